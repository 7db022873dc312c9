/*
 * Each test builds KeyboardPreviewActivity, opens one picker through its tab, taps a list item or
 * moves a slider, and then checks which item is marked, what the preview shows and what was saved
 * in the default SharedPreferences. The helpers idle the main looper after each click, so fragment
 * transactions and list rebinds have run before anything is read.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The four pickers as a user reaches them: a tab of the preview screen, then a tap or a slider.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPreviewActivityTest {

    private KeyboardPreviewActivity open(int tab) {
        KeyboardPreviewActivity activity = Robolectric.buildActivity(KeyboardPreviewActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        // The tab's fragment commit runs only when the main looper is idled.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private SharedPreferences preferences(KeyboardPreviewActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private View item(KeyboardPreviewActivity activity, int recycler, int position) {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so only
        // positions already on screen can be used.
        return ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view of the item at that position, then returns the item as it is shown afterwards. */
    private View tap(KeyboardPreviewActivity activity, int recycler, int position, int view) {
        item(activity, recycler, position).findViewById(view).performClick();
        shadowOf(getMainLooper()).idle();
        // The item is looked up again after idling, because the list may bind a different view for
        // it once the tap redraws it.
        return item(activity, recycler, position);
    }

    private TextView key(KeyboardPreviewActivity activity) {
        return (TextView) ((ViewGroup) activity.findViewById(R.id.keys_row)).getChildAt(0);
    }

    private static int resourceOf(Drawable drawable) {
        // Robolectric's shadow records the resource id a drawable was loaded from, which lets the
        // tests compare drawables by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void pickingAThemeMarksItShowsItAndSavesIt() {
        KeyboardPreviewActivity activity = open(R.id.tab_themes);
        // With nothing saved, theme 0 is the one marked.
        assertEquals(View.VISIBLE, item(activity, R.id.themes_recycle, 0).findViewById(R.id.select_ok).getVisibility());

        View picked = tap(activity, R.id.themes_recycle, 1, R.id.recycle_button);

        assertEquals(View.VISIBLE, picked.findViewById(R.id.select_ok).getVisibility());
        assertEquals(View.INVISIBLE, item(activity, R.id.themes_recycle, 0).findViewById(R.id.select_ok).getVisibility());
        // Position 1 of the themes array is theme18.
        assertEquals(R.drawable.theme18, resourceOf(((ImageView) activity.findViewById(R.id.keyboard_bg)).getDrawable()));
        assertEquals(1, preferences(activity).getInt("themes_keyboard", -1));
    }

    @Test
    public void pickingABackgroundMarksItShowsItAndSavesIt() {
        KeyboardPreviewActivity activity = open(R.id.tab_backgrounds);
        assertEquals("Sakura Flower", ((TextView) item(activity, R.id.bgs_recycle, 1).findViewById(R.id.bg_text)).getText().toString());

        View picked = tap(activity, R.id.bgs_recycle, 3, R.id.bg_button);

        assertEquals(View.VISIBLE, picked.findViewById(R.id.select_ok_bg).getVisibility());
        // bgs[3] is keyboard4.
        assertEquals(R.drawable.keyboard4, resourceOf(((ImageView) activity.findViewById(R.id.keyboard_bg)).getDrawable()));
        assertEquals(3, preferences(activity).getInt("bgs_position", -1));
    }

    @Test
    public void pickingAKeyStyleMarksItStylesTheKeysAndSavesIt() {
        KeyboardPreviewActivity activity = open(R.id.tab_keys);
        // Nothing saved: position 3 is marked and the keys show it.
        assertEquals(View.VISIBLE, item(activity, R.id.buttons_recycler, 3).findViewById(R.id.select_ok_new).getVisibility());
        // key13 is buttons[3], so with nothing saved the keys already carry style 3.
        assertEquals(R.drawable.key13, resourceOf(key(activity).getBackground()));

        View picked = tap(activity, R.id.buttons_recycler, 6, R.id.recycle_button_new);

        assertEquals(View.VISIBLE, picked.findViewById(R.id.select_ok_new).getVisibility());
        // buttons[6] is key9.
        assertEquals(R.drawable.key9, resourceOf(key(activity).getBackground()));
        assertEquals(6, preferences(activity).getInt("button_styles_position", -1));
    }

    @Test
    public void theTransparencySliderSetsTheKeysAlphaAndKeepsItAcrossKeyStyles() {
        KeyboardPreviewActivity activity = open(R.id.tab_keys);
        SeekBar slider = activity.findViewById(R.id.key_transparency_seekbar);
        assertEquals(255, slider.getMax());
        assertEquals(255, slider.getProgress());

        slider.setProgress(90);
        assertEquals(90, key(activity).getBackground().getAlpha());
        assertEquals(90, preferences(activity).getInt("transparency", -1));

        tap(activity, R.id.buttons_recycler, 0, R.id.recycle_button_new);
        // Picking a new style replaces the key drawables, and setButtonStyles reapplies the stored
        // alpha of 90.
        assertEquals(90, key(activity).getBackground().getAlpha());
    }

    @Test
    public void pickingAFontStyleMarksItSetsTheKeysTypefaceAndSavesIt() {
        KeyboardPreviewActivity activity = open(R.id.tab_fonts);

        View picked = tap(activity, R.id.font_recycle, 1, R.id.effect);

        // The tapped font cell is marked by its card colour.
        assertEquals(Color.parseColor("#1976D2"), ((CardView) picked.findViewById(R.id.text_card)).getCardBackgroundColor().getDefaultColor());
        // Font position 1 gives the default bold typeface.
        assertSame(Typeface.DEFAULT_BOLD, key(activity).getTypeface());
        assertEquals(1, preferences(activity).getInt("numstyles", -1));

        // A cell whose typeface is a font file of the app's assets.
        tap(activity, R.id.font_recycle, 2, R.id.effect);
        assertNotSame(Typeface.DEFAULT_BOLD, key(activity).getTypeface());
        assertEquals(2, preferences(activity).getInt("numstyles", -1));
    }

    @Test
    public void theFontColourSliderColoursTheKeysTextAndSavesColourAndPosition() {
        KeyboardPreviewActivity activity = open(R.id.tab_fonts);
        SeekBar slider = activity.findViewById(R.id.font_color_seekbar);
        // The slider starts at the top, 1791, which is white.
        assertEquals(1791, slider.getProgress());
        assertEquals(Color.WHITE, key(activity).getCurrentTextColor());

        // Half way from cyan to green.
        slider.setProgress(640);
        // Progress 640 is band 2, step 128: blue falls from 255 by 255 * 128 / 255 = 128 to 127,
        // while red stays 0 and green stays 255.
        int colour = Color.rgb(0, 255, 127);
        assertEquals(colour, key(activity).getCurrentTextColor());
        assertEquals(colour, preferences(activity).getInt("font_color", 0));
        // Both the colour and the slider position are saved, under separate keys.
        assertEquals(640, preferences(activity).getInt("valueseektext", 0));

        // Black is not taken: the bar goes back to where it was, and so does the colour.
        slider.setProgress(0);
        assertEquals(640, slider.getProgress());
        assertEquals(colour, key(activity).getCurrentTextColor());
        assertEquals(640, preferences(activity).getInt("valueseektext", 0));
    }

    @Test
    public void theSavedThemeAndFontStyleShowWhenThePreviewOpens() {
        // commit finishes the write before the activity is built, so onCreate reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("themes_keyboard", 17).putInt("numstyles", 5).commit();

        KeyboardPreviewActivity activity = open(R.id.tab_themes);

        // Saved position 17 indexes the last theme, theme2, and font style 5 gives the monospace
        // face.
        assertEquals(R.drawable.theme2, resourceOf(((ImageView) activity.findViewById(R.id.keyboard_bg)).getDrawable()));
        assertSame(Typeface.MONOSPACE, key(activity).getTypeface());
    }
}
