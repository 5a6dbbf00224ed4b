package com.renvafen.tv_producer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The phone's part for TVActivity under Robolectric: a 1280x720 landscape screen, two cameras,
 * external storage, the media store, frames drawn as time passes, the finger, the keys and the
 * menu. The launcher and the tests share it.
 */
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = CameraRecorder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {

    protected TVActivity activity;
    private RoboMenu menu;
    private final Set<String> measured = new HashSet<String>();

    /** Sets up the device with external storage in the given folder and starts the app. */
    protected void launch(File storage) {
        // Drops the instances left by an earlier launch in the same JVM.
        GameStatus.hInstance = null;
        GameVActivity.hInstance = null;
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Camera 0 faces back and camera 1 front. Each gets a high-quality profile: MPEG-4 file,
        // H.264 at 20 fps and 320x240, AAC mono at 44.1 kHz.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
            ShadowCamcorderProfile.addProfile(facing, CamcorderProfile.QUALITY_HIGH,
                    ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 20, 320, 240, 3, 96000, 44100, 1));
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        activity = Robolectric.buildActivity(TVActivity.class).setup().get();
        // A new activity needs a new menu, built on first use.
        menu = null;
    }

    /** Lets the given time pass, drawing the window about every 40 ms as the phone would. */
    protected void frames(long ms) {
        // Both the real clock and the looper's clock move about 40 ms per step, since
        // CameraRecorder times a recording with System.nanoTime. At least one step runs even for 0
        // ms.
        long end = System.nanoTime() + ms * 1000000;
        do {
            long next = System.nanoTime() + 40000000;
            draw(0.25f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                // Sleeps only what is left of the 40 ms after drawing and idling, never a negative
                // time.
                Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1000000));
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        } while (System.nanoTime() < end);
    }

    /** Draws the window as it is now. */
    protected Bitmap screen() {
        return draw(1);
    }

    /** Draws the window at that scale: a small picture is enough to keep the app's time going. */
    private Bitmap draw(float scale) {
        View decor = activity.getWindow().getDecorView();
        // The window is laid out at exactly 1280x720 the first time and whenever a layout was
        // requested.
        if (decor.isLayoutRequested() || decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1280, 720);
        }
        // At scale 0.25 the bitmap is 320x180; the canvas scale keeps the views' coordinates at
        // 1280x720.
        Bitmap bitmap = Bitmap.createBitmap((int) (1280 * scale), (int) (720 * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        decor.draw(canvas);
        return bitmap;
    }

    /** A finger down and up at that screen pixel. */
    protected void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time; the up is stamped 50 ms later.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(40);
    }

    protected void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(40);
    }

    /** Opens the options menu as the Menu key does. */
    protected RoboMenu menu() {
        // Built once per launch but prepared on every call, so titles follow the current settings.
        if (menu == null) {
            menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
        }
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Selects the item with that resource name through the options menu. */
    protected void select(String name) {
        // The id is looked up by resource name, so a caller passes a name such as record_quality.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu().findItem(id));
        frames(40);
    }

    /** Row N of the file list as shown. */
    protected View row(int n) {
        ListView list = (ListView) activity.findViewById(R.id.lstFile);
        // Children are only the visible rows, so N is offset by the first visible position.
        return list.getChildAt(n - list.getFirstVisiblePosition());
    }

    protected String rowText(int n) {
        View row = row(n);
        return ((TextView) row.findViewById(R.id.txtFile)).getText() + " " + ((TextView) row.findViewById(R.id.txtSize)).getText()
                + " " + ((TextView) row.findViewById(R.id.txtTime)).getText()
                + (((android.widget.CheckBox) row.findViewById(R.id.chkSelect)).isChecked() ? " [x]" : " [ ]");
    }

    protected void tick(int n) {
        row(n).findViewById(R.id.chkSelect).performClick();
        frames(40);
    }

    /**
     * Tells the media retriever the duration, as ffprobe measures it, of each new recording; a
     * file that ffprobe can't read fails to open, as on a device.
     */
    protected void measure() {
        // With no folder, listFiles gives null and nothing is measured.
        File[] files = new File(Constants.root_directory).listFiles();
        if (files == null) return;
        for (File file : files) {
            // Each mp4 is measured once; paths already seen are skipped.
            if (!file.getName().endsWith(".mp4") || measured.contains(file.getPath())) continue;
            String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath());
            // Empty output means ffprobe failed or printed nothing.
            if (seconds.isEmpty()) {
                ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(file.getPath()), new RuntimeException("setDataSource failed"));
            } else {
                ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(Math.round(Double.parseDouble(seconds) * 1000)));
            }
            measured.add(file.getPath());
        }
    }

    /** The next activity that the app started, or null. */
    protected Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs a command and answers the first line it prints ("" where there is none). */
    static String run(String... command) {
        try {
            // stderr joins stdout, so an error message can be the line returned; it is dropped
            // only when the exit code is not 0.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            // Reading the output to the end keeps the process from blocking on a full pipe before
            // waitFor.
            while (reader.readLine() != null) {
            }
            return process.waitFor() == 0 && line != null ? line.trim() : "";
        } catch (Exception e) {
            // A command that can't start, such as a missing ffprobe, fails the run.
            throw new RuntimeException(e);
        }
    }
}
