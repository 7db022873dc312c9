/*
 * Lets the user pick a key button style from a three-column grid of drawables and set key
 * transparency with a seek bar, pushing each choice to the hosting KeyboardPreviewActivity so the
 * preview updates. The host activity is captured in onAttach, and every later step calls into it,
 * so onAttach must run before onCreateView. onCreateView reads the saved transparency and style
 * position from default shared preferences, applies both to the preview, and then wires the grid
 * and seek bar. Seek bar changes are written back to preferences under "transparency".
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.KeyboardPreviewActivity;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.ButtonAdapter;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.Temp_values;

import java.util.ArrayList;

/**
 * Receives style clicks through the ButtonAdapter callback interface and relays them to the
 * preview activity.
 */
public class ButtonStyleFragment
        extends Fragment
        implements ButtonAdapter.onRecyclerViewClicked_Button {
    /**
     * Drawable ids in grid order, filled in onCreate before onCreateView hands the list to the
     * adapter.
     */
    private ArrayList<Integer> buttons_id = new ArrayList<>();
    public SeekBar key_transparency_seekbar;
    private int alpha;
    private KeyboardPreviewActivity keyactivity;
    /**
     * Mirrors the latest seek bar progress; it is written here but never read in this class.
     */
    public int trans_seekbar_progress;
    private SharedPreferences.Editor editor;


    /**
     * Casts the host to KeyboardPreviewActivity because onButtonClicked, onCreateView and the seek
     * bar listener all call into it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        try {

            keyactivity = ((KeyboardPreviewActivity) getActivity());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards the clicked id unchanged, so the activity decides what the id means.
     */
    public void onButtonClicked(int id) {
        keyactivity.onButtonClicked(id);
    }

    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The list holds 30 entries, and their order sets each style's cell in the grid, not their
        // numeric resource suffix.
        buttons_id.add(R.drawable.key10);
        buttons_id.add(R.drawable.key11);
        buttons_id.add(R.drawable.key12);
        buttons_id.add(R.drawable.key13);
        buttons_id.add(R.drawable.key14);
        buttons_id.add(R.drawable.key15);
        buttons_id.add(R.drawable.key9);
        buttons_id.add(R.drawable.key23);
        buttons_id.add(R.drawable.key21);
        buttons_id.add(R.drawable.key22);
        buttons_id.add(R.drawable.key26);
        buttons_id.add(R.drawable.key27);
        buttons_id.add(R.drawable.key6);
        buttons_id.add(R.drawable.key7);
        buttons_id.add(R.drawable.key8);
        buttons_id.add(R.drawable.key16);
        buttons_id.add(R.drawable.key17);
        buttons_id.add(R.drawable.key18);
        buttons_id.add(R.drawable.key4);
        buttons_id.add(R.drawable.key5);
        buttons_id.add(R.drawable.key24);
        buttons_id.add(R.drawable.key25);
        buttons_id.add(R.drawable.key19);
        buttons_id.add(R.drawable.key20);
        buttons_id.add(R.drawable.key29);
        buttons_id.add(R.drawable.key30);
        buttons_id.add(R.drawable.key28);
        buttons_id.add(R.drawable.key1);
        buttons_id.add(R.drawable.key2);
        buttons_id.add(R.drawable.key3);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstance) {
        View main = inflater.inflate(R.layout.buttonstylefragment, parent, false);



        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor=preferences.edit();


        // A missing value defaults to 255, the top of the alpha range.
        alpha = preferences.getInt("transparency",255);

        keyactivity.transparency(alpha);

        // Defaults to 3 when nothing is saved, and the same value goes to both the preview and the
        // adapter so they agree on the current style.
        int button_position = preferences.getInt("button_styles_position", 3);

        keyactivity.setButtonStyles(button_position);

        RecyclerView recycler = main.findViewById(R.id.buttons_recycler);

        // The grid is three columns wide, so the 30 styles fill 10 rows.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);

        recycler.setLayoutManager(manager);

        ButtonAdapter buttonAdapter = new ButtonAdapter(getActivity(), buttons_id, Temp_values.FrameType.BUTTONS, button_position);


        recycler.setItemAnimator(new DefaultItemAnimator());

        recycler.setAdapter(buttonAdapter);

        key_transparency_seekbar = main.findViewById(R.id.key_transparency_seekbar);

        // Set before the listener is attached, so restoring the saved value does not trigger a
        // redundant preference write.
        key_transparency_seekbar.setProgress(alpha);

        key_transparency_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for every progress change, so the preview and the stored "transparency" value
            // follow the seek bar continuously; apply() saves asynchronously.
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                alpha = seek.getProgress();
                trans_seekbar_progress = seek.getProgress();
                keyactivity.transparency(alpha);
                editor.putInt("transparency", alpha).apply();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return main;
    }

    public void onDetach() {
        // Drops the activity reference on detach so the fragment does not hold the activity after
        // it leaves.
        this.keyactivity = null;
        super.onDetach();
    }

    public void onResume() {

        super.onResume();
    }
}
