/*
 * Copies float or short arrays into new direct, native-byte-order buffers, which are returned
 * positioned at the caller's offset.
 */
package com.quavidor.smartcamera.ads.omoshiroilib.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtils {

	public static final int FLOAT_SIZE_BYTES = 4;
	public static final int SHORT_SIZE_BYTES = 2;
	
	public static FloatBuffer getFloatBuffer(float[] array,int offset) {
		FloatBuffer bb = ByteBuffer.allocateDirect(array.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer().put(array);
		// put() leaves the position at the array's end, so it is moved here; an offset above the
		// array length throws IllegalArgumentException.
		bb.position(offset);
		return bb;
	}

	public static ShortBuffer getShortBuffer(short[] array,int offset) {
		ShortBuffer bb = ByteBuffer.allocateDirect(array.length * SHORT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asShortBuffer().put(array);
		bb.position(offset);
		return bb;
	}
	
}
