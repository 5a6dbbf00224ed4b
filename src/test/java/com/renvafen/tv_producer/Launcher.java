/*
 * Runs the app under Robolectric as one long test and drives it from standard input until a quit
 * line or the end of input. Storage is the folder named by the tv.storage system property, or
 * target/storage. Before each command, new recordings are measured so that their rows show a
 * duration. The command is then echoed after a leading >, carried out, and followed by a report of
 * what appeared since the previous report, along with the game status.
 */
package com.renvafen.tv_producer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Starts TVActivity under Robolectric and drives it with the commands read from standard input,
 * one a line: tap X Y, wait MS, menu, menu NAME, back, tick N, list, ok, cancel, shot FILE, boot,
 * quit. It prints what a user sees besides the screen: toasts, dialogs and started activities.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends Host {

    /**
     * How many toasts have been printed so far; report counts up to the number shown.
     */
    private int toasts = 0;
    /**
     * The dialog seen at the last report, which is the one that ok and cancel press.
     */
    private AlertDialog dialog = null;

    @Test
    public void run() throws Exception {
        launch(new File(System.getProperty("tv.storage", "target/storage")).getAbsoluteFile());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The first report shows the state straight after launch, before any command.
        report();
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // Words are split on runs of whitespace, so extra spaces between the arguments do not
            // matter.
            String[] word = line.trim().split("\\s+");
            measure();
            System.out.println("> " + line.trim());
            switch (word[0]) {
            case "tap": tap(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
            case "wait": frames(Long.parseLong(word[1])); break;
            case "back": back(); break;
            case "tick": tick(Integer.parseInt(word[1])); break;
            case "ok": dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); frames(40); break;
            case "cancel": dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); frames(40); break;
            case "menu":
                if (word.length > 1) {
                    select(word[1]);
                } else {
                    RoboMenu items = menu();
                    for (int i = 0; i < items.size(); i++) System.out.println("menu item: " + items.getItem(i).getTitle());
                }
                break;
            case "list":
                ListView list = (ListView) activity.findViewById(R.id.lstFile);
                // Only the rows currently laid out are printed. On a screen without the list,
                // findViewById gives null and nothing is printed.
                for (int i = 0; list != null && i < list.getChildCount(); i++) System.out.println("row " + i + ": " + rowText(i));
                break;
            case "shot":
                try (FileOutputStream out = new FileOutputStream(word[1])) {
                    screen().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            case "boot":
                // The broadcast is limited to the app's own package. After one frame, every log
                // line under the AdBootReceiver tag is printed.
                activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
                frames(40);
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdBootReceiver")) System.out.println("ad sdk: " + item.msg);
                break;
            default: System.out.println("unknown command");
            }
            report();
        }
    }

    /** Prints the toasts, the dialog and the activities that came since the last report. */
    private void report() {
        for (; toasts < ShadowToast.shownToastCount(); toasts++) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog is printed only once, when a different one has become the latest.
        if (latest != dialog && latest != null) System.out.println("dialog: " + shadowOf(latest).getMessage());
        dialog = latest;
        // started() takes each started activity off the queue, so the loop empties it and no
        // activity is reported twice.
        for (Intent intent = started(); intent != null; intent = started()) {
            System.out.println("activity: " + describe(intent));
            // For a chooser, the wrapped intent's subject, stream and text are printed as well,
            // with the newlines in the text turned into spaces.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) System.out.println("  chooser for: " + describe(inner) + " subject=" + inner.getStringExtra(Intent.EXTRA_SUBJECT)
                    + " stream=" + inner.getParcelableExtra(Intent.EXTRA_STREAM) + " text=" + inner.getStringExtra(Intent.EXTRA_TEXT).replace("\n", " "));
        }
        System.out.println("status " + GameStatus.getInstance().getStatus());
    }

    private static String describe(Intent intent) {
        return intent.getAction() + " type=" + intent.getType() + " data=" + intent.getData();
    }
}
