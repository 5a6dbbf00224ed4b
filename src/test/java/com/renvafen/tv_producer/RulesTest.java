/*
 * Checks, without Robolectric, how Constants.getResolution picks a screen's label and font sizes,
 * and how ConfigManager saves and reloads config.dat. Both work on static fields of Constants,
 * which each helper sets before the call and reads after it.
 */
package com.renvafen.tv_producer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

/** The rules the screens rest on: the screen's asset folder and font sizes, and config.dat. */
public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Width, height and density go in through Constants, and the label, font size and combo text
     * size come back in that order.
     */
    private Object[] resolution(int width, int height, double density) {
        Constants.screen_width = width;
        Constants.screen_height = height;
        Constants.density = density;
        Constants.getResolution();
        return new Object[] {Constants.prefix, Constants.font_size, Constants.combo_text_size};
    }

    @Test
    public void theNearestLabelAndTheFontSizesFollowTheScreen() {
        assertArrayEquals(new Object[] {"1280 x 720", 35, 35}, resolution(1280, 720, 1.0));
        // Doubling the density changes only the combo size, from 35 to 17, and leaves the font
        // size at 35.
        assertArrayEquals(new Object[] {"1280 x 720", 35, 17}, resolution(1280, 720, 2.0));
        assertArrayEquals(new Object[] {"1024 x 600", 32, 28}, resolution(1024, 600, 1.0));
        assertArrayEquals(new Object[] {"800 x 480", 16, 14}, resolution(800, 480, 1.0));
        // A 2560x1440 screen takes the 1920 x 1080 label.
        assertArrayEquals(new Object[] {"1920 x 1080", 50, 70}, resolution(2560, 1440, 1.0));
    }

    private boolean[] load() {
        // Values opposite to the defaults are set first, so the result shows what load_config
        // actually read.
        Constants.config.camera_mode = false;
        Constants.config.record_quality = true;
        Constants.config.load_config();
        return new boolean[] {Constants.config.camera_mode, Constants.config.record_quality};
    }

    @Test
    public void configIsReadBackAfterSaveAndDefaultsWhenMissingOrShort() throws Exception {
        Constants.internal_directory = folder.getRoot().getPath();
        assertArrayEquals(new boolean[] {true, false}, load());
        Constants.config.camera_mode = false;
        Constants.config.record_quality = true;
        Constants.config.save_config();
        // A fresh ConfigManager holds nothing from the save, so the values must come from the
        // file.
        Constants.config = new ConfigManager();
        assertArrayEquals(new boolean[] {false, true}, load());
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "config.dat"))) {
            // A one-byte config.dat is too short, and loading falls back to the defaults, true and
            // false.
            out.write(0);
        }
        assertArrayEquals(new boolean[] {true, false}, load());
    }
}
