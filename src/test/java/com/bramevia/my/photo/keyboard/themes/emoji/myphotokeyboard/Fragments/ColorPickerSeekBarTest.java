/*
 * Checks the colour bar's range and three colours along it, catching each colour through the bar's
 * colour listener.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerSeekBarTest {
    private int color;

    @Test
    public void theBarRunsFromBlackThroughBlueToWhiteAtItsEnd() {
        ColorPickerSeekBar bar = new ColorPickerSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            public void onColorChanged(SeekBar seekBar, int picked, boolean fromUser) {
                color = picked;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Seven bands of 256 steps end at 1791.
        assertEquals(1791, bar.getMax());

        // The bar starts at 0, and SeekBar reports only real changes, so the top end is set first;
        // setting 0 first would fire nothing. After that, 100 lies in the black-to-blue band,
        // where blue is 255 * 100 / 255 = 100.
        bar.setProgress(1791);
        assertEquals(Color.WHITE, color);
        bar.setProgress(100);
        assertEquals(Color.rgb(0, 0, 100), color);
        bar.setProgress(0);
        assertEquals(Color.BLACK, color);
    }
}
