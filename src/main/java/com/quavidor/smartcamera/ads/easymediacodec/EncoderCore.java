/*
 * Lets several encoders share one muxer: the muxer is fixed when the encoder is constructed, while
 * mEncoder is left for the subclass to set.
 */
package com.quavidor.smartcamera.ads.easymediacodec;

import android.media.MediaCodec;

/**
 * Base of the encoders: the subclass creates and configures mEncoder; its output goes to the muxer
 * it was given.
 */
public abstract class EncoderCore {

    protected MediaCodec mEncoder;
    protected final MMediaMuxer mMuxer;

    public EncoderCore(MMediaMuxer muxer) {
        mMuxer = muxer;
    }
}
