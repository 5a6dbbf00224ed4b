/*
 * Drives the file screen through the whole app under Robolectric. Before each test, three files
 * are created with set sizes and modification times in the tv_producer directory of a fresh
 * storage folder. The metadata retriever is given one video's duration and told to fail on the
 * other. The app is then launched, left past its logo and tapped into the file view. Each test
 * presses buttons by screen position and checks the listed rows, the dialog shown, the activity
 * started and the files left on disk.
 */
package com.renvafen.tv_producer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;

/** What the file screen does: list, back and more, send, play and delete. */
@RunWith(RobolectricTestRunner.class)
public class FileScreenTest extends Host {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private File older;
    private File newer;

    /**
     * setLength gives the file its byte size without writing data, and the modification time set
     * here decides its place in the list.
     */
    private File recording(String name, long bytes, long modified) throws Exception {
        File file = new File(storage.getRoot(), "tv_producer/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(bytes);
        }
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void openTheFileScreen() throws Exception {
        // 5242880 bytes is 5 x 1048576, listed as 5.00MB, and 1572864 is 1.5 x 1048576, listed as
        // 1.50MB. new.mp4 is ten seconds newer, so it comes first.
        older = recording("old.mp4", 5242880, 1000000000000L);
        newer = recording("new.mp4", 1572864, 1000000010000L);
        // note.txt is not a .mp4, and the list's count of two shows that it is left out.
        recording("note.txt", 10, 1000000020000L);
        // 125000 ms shows as 02:05 in the row.
        ShadowMediaMetadataRetriever.addMetadata(older.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        // new.mp4 holds no video, so the retriever can't open it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(newer.getPath()), new RuntimeException("setDataSource failed"));
        launch(storage.getRoot());
        frames(2200);
        tap(70, 650);
        assertEquals(GameStatus.FILE_VIEW, GameStatus.getInstance().getStatus());
    }

    /** A tap after the half second in which the app drops touches. */
    private void press(int x, int y) {
        frames(550);
        tap(x, y);
    }

    private String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was made or the latest one is no longer showing, so a test can
        // assert that none appeared.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        frames(40);
    }

    @Test
    public void listsTheRecordingsNewestFirstAndGoesBack() {
        assertEquals(2, ((ListView) activity.findViewById(R.id.lstFile)).getCount());
        // The retriever fails on new.mp4, so its time shows as 00:00.
        assertEquals("new.mp4 1.50MB 00:00 [ ]", rowText(0));
        assertEquals("old.mp4 5.00MB 02:05 [ ]", rowText(1));
        press(1190, 45);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", started().getDataString());
        press(70, 45);
        assertEquals(GameStatus.MAIN_MENU, GameStatus.getInstance().getStatus());
    }

    @Test
    public void aMissingRecordingsFolderListsNothing() {
        // The folder is emptied and removed while the scene is shown, and then the file view is
        // opened again.
        press(70, 45);
        for (File file : older.getParentFile().listFiles()) file.delete();
        older.getParentFile().delete();
        press(70, 650);
        assertEquals(GameStatus.FILE_VIEW, GameStatus.getInstance().getStatus());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lstFile)).getCount());
    }

    @Test
    public void backKeyReturnsToTheScene() {
        back();
        assertEquals(GameStatus.MAIN_MENU, GameStatus.getInstance().getStatus());
    }

    @Test
    public void sendSharesExactlyOneTickedFile() {
        press(820, 685);
        assertEquals("Please select one file.", dialog());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Row 1 is old.mp4. With exactly one file ticked, send starts a chooser whose inner send
        // intent carries a media store content URI.
        tick(1);
        press(820, 685);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
        // Ticking row 0 as well leaves two files ticked, so send refuses again and starts nothing.
        tick(0);
        press(820, 685);
        assertEquals("Please select one file.", dialog());
        assertNull(started());
    }

    @Test
    public void playOpensAViewerForExactlyOneTickedFile() {
        tick(1);
        press(1000, 685);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // Play opens the file itself through a file URI rather than through the media store.
        assertEquals(Uri.fromFile(older), view.getData());
        tick(0);
        press(1000, 685);
        assertEquals("Please select one file.", dialog());
        assertNull(started());
    }

    @Test
    public void deleteAsksThenDeletesOnlyTheTickedFiles() {
        // With nothing ticked, delete shows no dialog at all.
        press(1180, 685);
        assertNull(dialog());
        tick(0);
        press(1180, 685);
        assertEquals("Are you sure to delete these files?", dialog());
        // Cancel keeps the file. The same press followed by ok then deletes only new.mp4, and the
        // list shrinks to one row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        press(1180, 685);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, ((ListView) activity.findViewById(R.id.lstFile)).getCount());
    }
}
