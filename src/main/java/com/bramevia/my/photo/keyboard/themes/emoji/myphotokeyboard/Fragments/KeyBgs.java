/*
 * Shows a two-column grid of 28 keyboard background images, each paired with a caption, and passes
 * taps on them to the hosting preview activity. onAttach captures the host, and onCreate fills the
 * image list. onCreateView reads a saved integer from the default shared preferences and hands it,
 * the list and a frame type to the adapter. The adapter calls back into onBgClicked, which
 * forwards the position to the activity unchanged.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.KeyboardPreviewActivity;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.Bgs_adapter;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.Temp_values;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.modelclass.Bg_Image;

import java.util.ArrayList;

/**
 * Implements the adapter's click callback, so the adapter can report a tapped item without knowing
 * which activity hosts it.
 */
public class KeyBgs extends Fragment implements Bgs_adapter.onRecyclerViewClicked_Button{

    /**
     * Set in onAttach; onBgClicked relies on it to reach the host.
     */
    private KeyboardPreviewActivity keyactivity;
    private SharedPreferences pref ;
    private SharedPreferences.Editor editor;
    /**
     * Filled once per fragment instance in onCreate, before onCreateView passes it to the adapter;
     * each add puts its image at the next index.
     */
    private ArrayList<Bg_Image> bgs = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is some other activity type, the cast fails and the stack trace is
            // printed, so this field is not set.
            keyactivity = (KeyboardPreviewActivity) getActivity();
        } catch ( ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBgClicked(int position) {
        // Passes the adapter's position straight through, with no lookup in the list here.
        keyactivity.onBgClicked(position);
    }

    //flow of methods inside fragment is oncreate->oncreateview->onActivitycreated
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of these adds fixes each image's index: this first one is index 0, and the
        // last of the 28 is index 27.
        bgs.add(new Bg_Image(R.drawable.keyboard1,"White Flower"));
        bgs.add(new Bg_Image(R.drawable.keyboard2,"Sakura Flower"));
        bgs.add(new Bg_Image(R.drawable.keyboard3,"Rose Flower"));
        bgs.add(new Bg_Image(R.drawable.keyboard4,"Yellow Flower"));
        bgs.add(new Bg_Image(R.drawable.keyboard5,"pink Flower"));
        bgs.add(new Bg_Image(R.drawable.keyboard6,"Love"));
        bgs.add(new Bg_Image(R.drawable.keyboard7,"Red Heart"));
        bgs.add(new Bg_Image(R.drawable.keyboard8,"Love Chain"));
        bgs.add(new Bg_Image(R.drawable.keyboard9,"Flower Theme"));
        bgs.add(new Bg_Image(R.drawable.keyboard10,"Love Heart"));
        bgs.add(new Bg_Image(R.drawable.keyboard11,"Nature1"));
        bgs.add(new Bg_Image(R.drawable.keyboard12,"Nature2"));
        bgs.add(new Bg_Image(R.drawable.keyboard13,"Beach1"));
        bgs.add(new Bg_Image(R.drawable.keyboard14,"Sunset Beach"));
        bgs.add(new Bg_Image(R.drawable.keyboard15,"Beach2"));
        bgs.add(new Bg_Image(R.drawable.keyboard16,"Galaxy1"));
        bgs.add(new Bg_Image(R.drawable.keyboard17,"Galaxy2"));
        bgs.add(new Bg_Image(R.drawable.keyboard18,"Galaxy3"));
        bgs.add(new Bg_Image(R.drawable.keyboard19,"Moon"));
        bgs.add(new Bg_Image(R.drawable.keyboard20,"Galaxy4"));
        bgs.add(new Bg_Image(R.drawable.keyboard21,"Color circles"));
        bgs.add(new Bg_Image(R.drawable.keyboard22,"Color triangles"));
        bgs.add(new Bg_Image(R.drawable.keyboard23,"Color"));
        bgs.add(new Bg_Image(R.drawable.keyboard24,"Rain Wallpaper"));
        bgs.add(new Bg_Image(R.drawable.keyboard25,"Color Bg"));
        bgs.add(new Bg_Image(R.drawable.keyboard26,"Pink Velvet"));
        bgs.add(new Bg_Image(R.drawable.keyboard27,"Green Sparkle"));
        bgs.add(new Bg_Image(R.drawable.keyboard28,"Pink circles"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.keybgs_layout,container,false);
        // Preferences are read here rather than in onCreate, so each view creation picks up the
        // value stored at that moment.
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        // Uses the value stored under "bgs_position", or 0 when nothing has been saved yet, as the
        // adapter's starting position.
        int position = pref.getInt("bgs_position",0);

        RecyclerView recyclerView = view.findViewById(R.id.bgs_recycle);
        Bgs_adapter bgs_adapter = new Bgs_adapter(getActivity(),bgs,Temp_values.FrameType.BGS,position);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity()); // For Vertical orientation
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Two spans per row, so the 28 backgrounds fill 14 rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);

        // The grid manager is the one installed, and it lays items out vertically by default.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(bgs_adapter);

        return view;
    }
}
