/*
 * The test builds VideoEncoderCore against a registered "video/avc" encoder. It captures the
 * MediaFormat passed to configure and checks the mime type, size, bit rate and frame rate. A
 * MediaCodec shadow makes an input surface, and the test checks that the core returns that surface
 * and keeps the muxer it was given.
 */
package com.quavidor.smartcamera.ads.easymediacodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.quavidor.smartcamera.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;

@Config(shadows = VideoEncoderCoreTest.ShadowSurfaceCodec.class)
public class VideoEncoderCoreTest extends AppTestCase {

    /** Robolectric's codec makes no input surface: the device's encoder would. */
    @Implements(MediaCodec.class)
    public static class ShadowSurfaceCodec extends ShadowMediaCodec {
        /**
         * Holds the last surface the shadow created; it is static so the test can compare it with
         * what the core returns.
         */
        static Surface made;

        @Implementation
        protected Surface createInputSurface() {
            return made = new Surface(new SurfaceTexture(0));
        }
    }

    private MediaFormat configured;

    @Test
    public void configuresAnH264EncoderForTheSize() throws Exception {
        // Registers an encoder with 1024-byte buffers whose process copies input straight to
        // output.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // Keeps the configured format for the later assertions and checks that the codec
                // was set up for encoding.
                configured = format;
                assertEquals(MediaCodec.CONFIGURE_FLAG_ENCODE, flags);
            }
        }));
        MMediaMuxer muxer = new MMediaMuxer(new File(storage, "out.mp4").getPath());
        // The constructor alone configures the codec and asks for its input surface; nothing is
        // encoded.
        VideoEncoderCore core = new VideoEncoderCore(1280, 720, 0, muxer);
        assertSame(muxer, core.mMuxer);
        assertEquals("video/avc", configured.getString(MediaFormat.KEY_MIME));
        assertEquals(1280, configured.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(720, configured.getInteger(MediaFormat.KEY_HEIGHT));
        // 0.25 × 25 × 1280 × 720 gives 5,760,000 bits per second.
        assertEquals((int) (0.25f * 25 * 1280 * 720), configured.getInteger(MediaFormat.KEY_BIT_RATE));
        assertEquals(25, configured.getInteger(MediaFormat.KEY_FRAME_RATE));
        assertSame(ShadowSurfaceCodec.made, core.getInputSurface());
        // Checking for null as well keeps the assertSame above from passing with two nulls.
        assertNotNull(ShadowSurfaceCodec.made);
    }
}
