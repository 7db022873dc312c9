/*
 * Turns a SeekBar's progress into a colour along a fixed chain of eight colours and hands that
 * colour to one outside listener. The bar registers itself as its own change listener, so each
 * progress change, whether from a touch or from setProgress, goes through colorAt before the
 * outside listener sees it. Touch start and stop events are passed on unchanged, and with no
 * outside listener set every event is dropped.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose track runs through the colours below, 256 steps from each one to the next; the
 * progress is turned into the colour at that point of the track. The first step is black and the
 * last, 1791, is white.
 */
public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final int[] COLORS = {Color.BLACK, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED, Color.MAGENTA, Color.WHITE};
    private OnColorSeekBarChangeListener colorListener;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven bands of 256 steps give 1792 positions, so the top progress is 1791.
        setMax((COLORS.length - 1) * 256 - 1);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
        // A SeekBar holds one change listener, so setting another one on this bar would stop the
        // colour callbacks.
        setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekBarChangeListener listener) {
        colorListener = listener;
    }

    private int colorAt(int progress) {
        // The min keeps from + 1 inside the array; at 1791, 1791 / 256 is 6, the last band,
        // magenta to white.
        int from = Math.min(progress / 256, COLORS.length - 2);
        int step = progress - from * 256;
        int start = COLORS[from], end = COLORS[from + 1];
        // Step runs 0 to 255 and is divided by 255, so a band's last step lands exactly on its end
        // colour. For example, progress 640 is band 2, step 128, cyan to green, so blue is 255 +
        // (-255 * 128) / 255 = 127.
        return Color.rgb(Color.red(start) + (Color.red(end) - Color.red(start)) * step / 255,
                Color.green(start) + (Color.green(end) - Color.green(start)) * step / 255,
                Color.blue(start) + (Color.blue(end) - Color.blue(start)) * step / 255);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (colorListener != null)
            colorListener.onColorChanged(seekBar, colorAt(progress), fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (colorListener != null)
            colorListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (colorListener != null)
            colorListener.onStopTrackingTouch(seekBar);
    }

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
