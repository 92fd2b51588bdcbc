/*
 * Sets up an H.264 MediaCodec encoder whose input frames come from a Surface rather than from
 * buffers. The bit rate is derived from the frame size, frames are set to 25 per second with a key
 * frame every 5 seconds, and the muxer goes to the parent class. The codec is started in the
 * constructor, so callers can draw into getInputSurface as soon as construction returns.
 */
package com.quavidor.smartcamera.ads.easymediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

@TargetApi(18)
public class VideoEncoderCore extends EncoderCore {

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int FRAME_RATE = 25;               // 25fps
    private static final int IFRAME_INTERVAL = 5;           // 5 seconds between I-frames
    private static final float BPP = 0.25f;
    public static final int VIDEO_BIT_RATE = 5000000;
    /**
     * Bits per second are BPP × fps × pixels. For example, 1280×720 gives 0.25 × 25 × 921600 =
     * 5,760,000, which is logged as about 5.49 Mbps.
     */
    private int calcBitRate(int mWidth,int mHeight)
    {
        final int bitrate = (int)(BPP*FRAME_RATE*mWidth*mHeight);
        Log.i("EasyMediacodec", String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f));
        return bitrate;
    }

    private Surface mInputSurface;

    /**
     * Configures encoder and muxer state, and prepares the input Surface.
     */
    public VideoEncoderCore(int width, int height,int bitRate, MMediaMuxer muxer) throws IOException {
        super(muxer);
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

        // Set some properties.  Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The bit rate comes from calcBitRate on the frame size.
        format.setInteger(MediaFormat.KEY_BIT_RATE, calcBitRate(width,height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        // MediaCodec needs configure, then createInputSurface, then start. The surface can't be
        // created before configure or after start.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();
    }

    /**
     * Frames rendered onto this surface become the encoder's input. The surface exists once the
     * constructor has returned.
     */
    public Surface getInputSurface(){
        return mInputSurface;
    }

}
