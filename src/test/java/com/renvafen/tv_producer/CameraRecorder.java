/*
 * The launcher's camera: a Robolectric shadow of MediaRecorder that, when the recorder stops,
 * writes a clip of the recorded length at the output file that the app set, in the profile's size
 * and container: ffmpeg's test picture with a tone.
 */
package com.renvafen.tv_producer;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class CameraRecorder extends ShadowMediaRecorder {

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.nanoTime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        double seconds = (System.nanoTime() - started) / 1e9;
        String size = getVideoWidth() + "x" + getVideoHeight();
        String format = getOutputFormat() == MediaRecorder.OutputFormat.THREE_GPP ? "3gp" : "mp4";
        Host.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + getVideoFrameRate(),
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.format("%.3f", seconds), "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-f", format, getOutputPath());
    }
}
