/*
 * Checks that BufferUtils copies float and short arrays into direct buffers in the platform's byte
 * order, positioned at the given offset while the capacity stays the full array length. For
 * example, from {1,2,3,4} at offset 2 the next float read is 3, and from {7,8,9} at offset 1 the
 * next short read is 8.
 */
package com.quavidor.smartcamera.ads.omoshiroilib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtilsTest {

    @Test
    public void buffersAreDirectNativeAndPositionedAtTheOffset() {
        FloatBuffer floats = BufferUtils.getFloatBuffer(new float[]{1f, 2f, 3f, 4f}, 2);
        assertTrue(floats.isDirect());
        assertEquals(ByteOrder.nativeOrder(), floats.order());
        assertEquals(2, floats.position());
        assertEquals(4, floats.capacity());
        assertEquals(3f, floats.get(), 0f);

        ShortBuffer shorts = BufferUtils.getShortBuffer(new short[]{7, 8, 9}, 1);
        assertTrue(shorts.isDirect());
        assertEquals(ByteOrder.nativeOrder(), shorts.order());
        assertEquals(1, shorts.position());
        assertEquals(8, shorts.get());
    }
}
