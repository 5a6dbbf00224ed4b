/*
 * The launcher's camera: a Robolectric shadow of MediaRecorder that, when the recorder stops,
 * writes a clip of the recorded length at the output file that the app set, in the profile's size
 * and container: ffmpeg's test picture with a tone. As on a device, the camera's first frame comes
 * a second after the start, and a stop before it fails and leaves no clip.
 */
package com.renvafen.tv_producer;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class CameraRecorder extends ShadowMediaRecorder {

    /** The recorder that started last. */
    static CameraRecorder last;

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.nanoTime();
        last = this;
    }

    @Implementation
    @Override
    protected void stop() {
        // Seconds since start. A stop within the first second throws, as a camera with no first
        // frame yet does, and no clip is written.
        double seconds = (System.nanoTime() - started) / 1e9;
        if (seconds < 1) throw new RuntimeException("stop failed.");
        super.stop();
        // Size, frame rate and container come from what the app set on the recorder; any format
        // but THREE_GPP gives mp4.
        String size = getVideoWidth() + "x" + getVideoHeight();
        String format = getOutputFormat() == MediaRecorder.OutputFormat.THREE_GPP ? "3gp" : "mp4";
        // -t with three decimals makes the clip as long as the recording, e.g. 3.012 s; -y
        // overwrites a file already there.
        Host.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + getVideoFrameRate(),
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.format("%.3f", seconds), "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-f", format, getOutputPath());
    }
}
