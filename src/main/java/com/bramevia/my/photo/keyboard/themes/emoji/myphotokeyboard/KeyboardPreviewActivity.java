/*
 * Shows a keyboard preview and hosts one picker fragment at a time in fragment_container, chosen
 * by four tabs. The pickers' adapters call the four click methods with a list position. Each
 * method looks that position up in its own array of drawables, or passes it to
 * TextAdapter.getFont, then shows the result on the preview image or on every key of keys_row and
 * saves the position in the default SharedPreferences. onCreate reads back only the saved theme
 * and font, using 0 when nothing is saved.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments.ButtonStyleFragment;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments.FontStyleFragment;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments.KeyBgs;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments.ThemesFragment;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.Bgs_adapter;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.ButtonAdapter;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.TextAdapter;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.ThemesAdapter;

/**
 * Keyboard preview: a background image behind a row of keys, and four tabs that host the theme,
 * background, key style and font style pickers. The pickers' adapters call this activity; each
 * choice shows in the preview at once and a tapped position is saved under the key its fragment
 * reads back.
 */
public class KeyboardPreviewActivity extends FragmentActivity implements ThemesAdapter.onRecyclerViewClicked_Button,
        Bgs_adapter.onRecyclerViewClicked_Button, ButtonAdapter.onRecyclerViewClicked_Button, TextAdapter.onRecyclerViewClicked {

    // Each list keeps the order of its fragment's list, since the fragments pass positions.
    private final int[] themes = {R.drawable.theme1, R.drawable.theme18, R.drawable.theme13, R.drawable.theme14, R.drawable.theme5, R.drawable.theme6,
            R.drawable.theme7, R.drawable.theme8, R.drawable.theme9, R.drawable.theme10, R.drawable.theme11, R.drawable.theme12,
            R.drawable.theme3, R.drawable.theme4, R.drawable.theme15, R.drawable.theme16, R.drawable.theme17, R.drawable.theme2};
    /**
     * Twenty-eight backgrounds indexed by the background picker's position; any position outside 0
     * to 27 throws.
     */
    private final int[] bgs = {R.drawable.keyboard1, R.drawable.keyboard2, R.drawable.keyboard3, R.drawable.keyboard4, R.drawable.keyboard5,
            R.drawable.keyboard6, R.drawable.keyboard7, R.drawable.keyboard8, R.drawable.keyboard9, R.drawable.keyboard10,
            R.drawable.keyboard11, R.drawable.keyboard12, R.drawable.keyboard13, R.drawable.keyboard14, R.drawable.keyboard15,
            R.drawable.keyboard16, R.drawable.keyboard17, R.drawable.keyboard18, R.drawable.keyboard19, R.drawable.keyboard20,
            R.drawable.keyboard21, R.drawable.keyboard22, R.drawable.keyboard23, R.drawable.keyboard24, R.drawable.keyboard25,
            R.drawable.keyboard26, R.drawable.keyboard27, R.drawable.keyboard28};
    /**
     * Thirty key styles in the key picker's order; position 6, for example, is key9.
     */
    private final int[] buttons = {R.drawable.key10, R.drawable.key11, R.drawable.key12, R.drawable.key13, R.drawable.key14, R.drawable.key15,
            R.drawable.key9, R.drawable.key23, R.drawable.key21, R.drawable.key22, R.drawable.key26, R.drawable.key27,
            R.drawable.key6, R.drawable.key7, R.drawable.key8, R.drawable.key16, R.drawable.key17, R.drawable.key18,
            R.drawable.key4, R.drawable.key5, R.drawable.key24, R.drawable.key25, R.drawable.key19, R.drawable.key20,
            R.drawable.key29, R.drawable.key30, R.drawable.key28, R.drawable.key1, R.drawable.key2, R.drawable.key3};

    private ImageView keyboardBg;
    private TextView[] keys;
    private int keyAlpha = 255;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_preview);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        keyboardBg = findViewById(R.id.keyboard_bg);
        ViewGroup row = findViewById(R.id.keys_row);
        // Every child of keys_row must be a TextView, since each one is cast; the array is sized
        // to the child count read here.
        keys = new TextView[row.getChildCount()];
        for (int i = 0; i < keys.length; i++)
            keys[i] = (TextView) row.getChildAt(i);

        // The saved value indexes themes directly, so it must lie in 0 to 17; 17, for instance,
        // shows theme2.
        keyboardBg.setImageResource(themes[preferences.getInt("themes_keyboard", 0)]);
        showFont(preferences.getInt("numstyles", 0));

        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Any id other than the last three tabs, the themes tab included, opens the theme
                // picker.
                showPicker(id == R.id.tab_backgrounds ? new KeyBgs() : id == R.id.tab_keys ? new ButtonStyleFragment()
                        : id == R.id.tab_fonts ? new FontStyleFragment() : new ThemesFragment());
            }
        };
        for (int id : new int[]{R.id.tab_themes, R.id.tab_backgrounds, R.id.tab_keys, R.id.tab_fonts})
            findViewById(id).setOnClickListener(tabs);
        // On recreation the fragment manager restores the picker that was shown, so a first picker
        // is added only on a fresh start.
        if (savedInstanceState == null)
            showPicker(new ThemesFragment());
    }

    private void showPicker(Fragment picker) {
        // The commit is asynchronous: the picker appears only once the main looper runs the
        // transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, picker).commit();
    }

    @Override
    public void onImageClicked(int position) {
        // The position indexes themes and is saved under the key that onCreate reads back.
        keyboardBg.setImageResource(themes[position]);
        preferences.edit().putInt("themes_keyboard", position).apply();
    }

    @Override
    public void onBgClicked(int position) {
        // Backgrounds share the image view with themes, so whichever was picked last is the one
        // shown.
        keyboardBg.setImageResource(bgs[position]);
        preferences.edit().putInt("bgs_position", position).apply();
    }

    @Override
    public void onButtonClicked(int position) {
        setButtonStyles(position);
        preferences.edit().putInt("button_styles_position", position).apply();
    }

    /**
     * The new background resources replace the keys' drawables, so the alpha last given to
     * transparency is applied again to them.
     */
    public void setButtonStyles(int position) {
        for (TextView key : keys)
            key.setBackgroundResource(buttons[position]);
        transparency(keyAlpha);
    }

    public void transparency(int alpha) {
        // keyAlpha starts at 255 and keeps the last value so that setButtonStyles can reapply it;
        // Drawable alpha runs from 0 to 255.
        keyAlpha = alpha;
        // mutate gives each key its own drawable state, so the alpha does not spread to other
        // drawables loaded from the same resource.
        for (TextView key : keys)
            key.getBackground().mutate().setAlpha(alpha);
    }

    @Override
    public void onTextClicked(int position) {
        showFont(position);
        preferences.edit().putInt("numstyles", position).apply();
    }

    private void showFont(int position) {
        // Every key gets the typeface for the same position; onCreate passes the saved numstyles
        // value, or 0 when it is unset.
        for (TextView key : keys)
            key.setTypeface(TextAdapter.getFont(this, position, null));
    }

    /**
     * Sets the text colour of every key at once; unlike the click methods, it saves nothing.
     */
    public void textcolor(int color) {
        for (TextView key : keys)
            key.setTextColor(color);
    }
}
