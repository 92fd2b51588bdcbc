/*
 * Wraps one MediaMuxer with MPEG-4 output; the constructor opens the output at the path and throws
 * IOException if that fails.
 */
package com.quavidor.smartcamera.ads.easymediacodec;

import android.media.MediaMuxer;

import java.io.IOException;

/**
 * Holds the MediaMuxer that writes the encoders' output into one MP4 file at the given path.
 */
public class MMediaMuxer {

    protected final MediaMuxer mMuxer;

    public MMediaMuxer(String path) throws IOException {
        mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }
}
