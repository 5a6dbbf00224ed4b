/*
 * Drives the main scene under Robolectric as a user would, with each test starting from a fresh
 * storage folder and first waiting out the logo. Taps go to positions in the 1280x720 window.
 * Results are read from GameVActivity's fields, the preview's visibility, pixel colours of the
 * drawn window, files on disk and the activities started. Recording goes through CameraRecorder,
 * which writes real clips with ffmpeg, and the clips are checked with ffprobe, so both must be on
 * the host.
 */
package com.renvafen.tv_producer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What the scene does, driven as a user would: launch, character, switches, recording, menu, keys. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest extends Host {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private GameVActivity game;

    @Before
    public void start() {
        launch(storage.getRoot());
        game = GameVActivity.getInstance();
    }

    private void scene() {
        // The logo is still shown after one second, and 2200 ms is enough to reach the scene.
        frames(2200);
        assertEquals(GameStatus.MAIN_MENU, GameStatus.getInstance().getStatus());
    }

    /** The screen's pixel is near that colour (the placeholders' colours shift a little in packing). */
    private void assertColour(int colour, int x, int y) {
        int pixel = screen().getPixel(x, y);
        // The red, green and blue differences are summed. A pixel off by 5 in each channel sums to
        // 15 and passes; one off by 6 in each sums to 18 and fails.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16);
    }

    private boolean previewShown() {
        return activity.findViewById(R.id.camera_preview).getVisibility() == View.VISIBLE;
    }

    /** Records for the given time, stops, and waits for the assembly's share chooser. */
    private Intent record(long ms) {
        // The same button starts and stops recording. After the stop, the status stays RECORDING
        // while the video is assembled.
        tap(1220, 50);
        assertTrue(game.recording);
        frames(ms);
        tap(1220, 50);
        assertEquals(GameStatus.RECORDING, GameStatus.getInstance().getStatus());
        // Polls every 100 ms for at most 600 rounds, which is one minute, until assembly ends.
        // started() then gives the share chooser, or null if none came.
        for (int i = 0; i < 600 && GameStatus.getInstance().getStatus() == GameStatus.RECORDING; i++) frames(100);
        return started();
    }

    private String probe(String entry) {
        File[] videos = new File(storage.getRoot(), "tv_producer").listFiles();
        assertEquals(1, videos.length);
        // The single video's name carries the date and time: Video_, then year_month_day, then
        // hours_minutes_seconds.
        assertTrue(videos[0].getName().matches("Video_\\d{4}_\\d\\d_\\d\\d \\d\\d_\\d\\d_\\d\\d\\.mp4"));
        // Returns the first CSV line, without a header, such as h264,640,360,20/1.
        return run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=" + entry, "-of", "csv=p=0", videos[0].getPath());
    }

    @Test
    public void launchShowsTheLogoThenTheSceneWithThePreview() {
        assertEquals(GameStatus.LOGO, GameStatus.getInstance().getStatus());
        assertEquals("1280 x 720", Constants.prefix);
        assertEquals(35, Constants.font_size);
        assertNull(activity.findViewById(R.id.camera_preview));
        assertNotEquals(null, Constants.audio_ad);
        frames(1000);
        assertEquals(GameStatus.LOGO, GameStatus.getInstance().getStatus());
        scene();
        assertTrue(previewShown());
        assertEquals(95, ((android.view.ViewGroup.MarginLayoutParams) activity.findViewById(R.id.camera_preview).getLayoutParams()).leftMargin);
        assertColour(0xFF3060FF, 115, 415);
    }

    @Test
    public void tapOnTheCharacterTurnsItAndBack() {
        scene();
        tap(950, 200);
        frames(700);
        // After 700 ms, the tap on the character has turned it to index 40, and the tap lower down
        // turns it back to 10.
        assertEquals(40, game.panda_index);
        tap(1000, 500);
        frames(700);
        assertEquals(10, game.panda_index);
    }

    @Test
    public void remoteAndCameraSwitchesHideThePreviewAndShowTheirStates() {
        scene();
        tap(760, 640);
        assertTrue(game.remote);
        assertFalse(previewShown());
        assertColour(Color.BLACK, 300, 200);
        assertColour(0xFFF0D020, 400, 40);
        assertColour(0xFF30E030, 115, 415);
        frames(600);
        tap(760, 640);
        assertFalse(game.remote);
        assertTrue(previewShown());
        frames(600);
        tap(500, 510);
        assertTrue(game.camera);
        assertFalse(previewShown());
        assertColour(0xFF7A8A9A, 300, 200);
        assertColour(0xFFE03030, 444, 484);
        frames(3000);
        assertEquals(0, game.msg_index);
        tap(500, 510);
        assertTrue(previewShown());
    }

    @Test
    public void touchesWithinHalfASecondAreDropped() {
        scene();
        tap(760, 640);
        // tap itself lets 40 ms pass, so this second tap falls inside the half second and is
        // dropped. The 500 ms wait then brings the total past the half second.
        tap(760, 640);
        assertTrue(game.remote);
        frames(500);
        tap(760, 640);
        assertFalse(game.remote);
    }

    @Test
    public void recordingAssemblesTheVideoAndOffersItForSharing() {
        scene();
        Intent chooser = record(3000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Constants.defaultMailSubject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The default, low quality, gives 640x360 at 20 frames a second.
        assertEquals("h264,640,360,20/1", probe("codec_name,width,height,r_frame_rate"));
        assertEquals(GameStatus.MAIN_MENU, GameStatus.getInstance().getStatus());
        assertFalse(new File(Constants.internal_directory, "video.mp4").exists());
    }

    @Test
    public void highQualityRecordsAtTheScreenSize() {
        scene();
        select("record_quality");
        tap(760, 640);
        frames(600);
        record(1000);
        assertEquals("1280,720", probe("width,height"));
    }

    @Test
    public void aRecorderThatCannotStartIsToldAndTheSceneGoesOn() {
        scene();
        // Removing every camcorder profile added at launch leaves the recorder unable to start.
        ShadowCamcorderProfile.reset();
        tap(1220, 50);
        assertFalse(game.recording);
        assertTrue(ShadowToast.showedToast("Cannot start recording."));
        frames(600);
        tap(760, 640);
        assertTrue(game.remote);
    }

    @Test
    public void aStopBeforeTheCamerasFirstFrameStillFreesTheRecorder() {
        scene();
        // 460 ms is under the second CameraRecorder needs before its first frame, so its stop
        // throws, and the recorder must still end up released.
        record(460);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, CameraRecorder.last.getState());
    }

    @Test
    public void closeStopsTheAssemblyAndDeletesTheWorkingFiles() {
        scene();
        tap(1220, 50);
        frames(5000);
        tap(1220, 50);
        frames(550);
        // The close button is tapped during assembly, 550 ms after the stop.
        tap(1200, 90);
        assertEquals(GameStatus.MAIN_MENU, GameStatus.getInstance().getStatus());
        frames(1500);
        // 1.5 s later, no recording is left, no chooser has been started, and only .dat files
        // remain in the internal directory.
        assertEquals(0, new File(storage.getRoot(), "tv_producer").list().length);
        assertNull(started());
        for (String name : new File(Constants.internal_directory).list()) assertTrue(name, name.endsWith(".dat"));
    }

    @Test
    public void menuSwitchesCameraAndQualityAndSavesThemForTheNextLaunch() {
        scene();
        assertEquals("High Quality for Record", menu().getItem(1).getTitle());
        int front = Constants.camera_index;
        select("camera_mode");
        assertNotEquals(front, Constants.camera_index);
        assertTrue(previewShown());
        select("record_quality");
        assertEquals("Low Quality for Record", menu().getItem(1).getTitle());
        select("more_app");
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", started().getDataString());
        // A second launch on the same storage must read back camera_mode off and record_quality
        // on.
        activity.finish();
        launch(storage.getRoot());
        assertFalse(Constants.config.camera_mode);
        assertTrue(Constants.config.record_quality);
        assertEquals("Low Quality for Record", menu().getItem(1).getTitle());
    }

    @Test
    public void backOnTheSceneFreesTheWorkingFilesOpensASisterAppAndFinishes() throws Exception {
        scene();
        // A working camera.mp4 and a saved config.dat are placed in the internal directory, so
        // back can be seen to delete the one and keep the other.
        new File(Constants.internal_directory, "camera.mp4").createNewFile();
        Constants.config.save_config();
        back();
        assertEquals("https://play.google.com/store/apps/details?id=com.renvafen.easycar_free", started().getDataString());
        assertTrue(activity.isFinishing());
        assertEquals("config.dat", String.join(",", new File(Constants.internal_directory).list()));
    }

    @Test
    public void bootHandsTheSectionIdToTheAdReceiver() {
        // No scene is needed, since the broadcast alone reaches the receiver whose log line is
        // checked.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
        frames(40);
        assertEquals("android.intent.action.BOOT_COMPLETED for section YOUR_SECTION_ID", ShadowLog.getLogsForTag("AdBootReceiver").get(0).msg);
    }
}
