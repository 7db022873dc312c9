/*
 * Lets the user choose a key font from a three-column grid and a key text color from a
 * ColorPickerSeekBar, forwarding both to the hosting KeyboardPreviewActivity for preview. The host
 * activity is captured in onAttach before onCreateView uses it. onCreateView restores the saved
 * color and seek bar position from default shared preferences and applies the color at once, then
 * wires the seek bar and the font grid. Color changes are saved under "font_color" and
 * "valueseektext".
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.KeyboardPreviewActivity;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.Temp_values;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.TextAdapter;

public class FontStyleFragment
        extends Fragment
        implements TextAdapter.onRecyclerViewClicked {
    /**
     * Holds 21 identical sample labels, so each grid cell shows the same text in a different font,
     * and the array length sets the number of cells.
     */
    private String[] fontValues = {"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};
    private int font_color;

    private SharedPreferences.Editor editor;

    private KeyboardPreviewActivity keyactivity;

    ColorPickerSeekBar fontColorSeekBar;

    private int valueSeektext;

    /**
     * Pushes a color to the preview activity; both the restore step and the seek bar listener use
     * this path.
     */
    private void textcolor(int color) {
        this.keyactivity.textcolor(color);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            keyactivity = ((KeyboardPreviewActivity) getActivity());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("oncreate fontActivity");
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainFirstView = inflater.inflate(R.layout.fontstylefragment, container, false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        font_color = preferences.getInt("font_color", Color.WHITE);
        // The stored seek bar position is kept apart from the color so the thumb returns to where
        // the user left it.
        valueSeektext=preferences.getInt("valueseektext",1791);
        textcolor(font_color);

        fontColorSeekBar = mainFirstView.findViewById(R.id.font_color_seekbar);

        // Restored before the listener is registered, so this call does not run the save logic.
        fontColorSeekBar.setProgress(valueSeektext);

        fontColorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {



                // The preview always receives the new color, even when the thumb is then moved
                // back.
                font_color=color;
                textcolor(font_color);

                // For black and for one other specific color value, the remembered position is
                // left unchanged. The next check then moves the thumb back to that earlier
                // position while the color is still saved.
                if(font_color!=Color.BLACK&&font_color!=-16777116 ) {
                    valueSeektext=fontColorSeekBar.getProgress();

                }

                if (valueSeektext != seekBar.getProgress()) {
                    fontColorSeekBar.setProgress(valueSeektext);
                }

                    // Resynchronizes the remembered position with the thumb after any snap-back,
                    // so both saved values describe the same state.
                    valueSeektext=fontColorSeekBar.getProgress();



                editor.putInt("font_color", font_color).apply();
                editor.putInt("valueseektext", valueSeektext).apply();
                System.out.println("seekvalue" + font_color);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The saved font index defaults to 0 and is handed to the adapter as its initial
        // selection.
        int t = preferences.getInt("numstyles", 0);

        recyclers(mainFirstView, t);

        return mainFirstView;
    }

    private void recyclers(View mainFirstView, int settingFonts) {
        RecyclerView recycler = mainFirstView.findViewById(R.id.font_recycle);

        // Three columns give 7 rows for the 21 labels.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        TextAdapter textAdapter = new TextAdapter(getActivity(), fontValues, Temp_values.FrameType.TEXTS, settingFonts);

        recycler.setAdapter(textAdapter);
    }

    /**
     * Relays the tapped position from the adapter to the preview activity.
     */
    public void onTextClicked(int textPos) {
        this.keyactivity.onTextClicked(textPos);
    }

    public void onResume() {
        super.onResume();
    }

}
