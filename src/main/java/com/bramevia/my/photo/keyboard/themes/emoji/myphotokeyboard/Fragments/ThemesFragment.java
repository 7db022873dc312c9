/*
 * Shows a two-column grid of 18 theme images and hands the adapter the theme value last stored in
 * shared preferences. onCreate builds the image list in a fixed order, and onCreateView passes
 * that list, the stored integer and a frame type to the adapter. No click callback is registered
 * here.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Fragments;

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

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.Temp_values;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview.ThemesAdapter;

import java.util.ArrayList;

public class ThemesFragment extends Fragment {

    /**
     * Holds drawable ids only, with no captions; it is filled once in onCreate before onCreateView
     * passes it on.
     */
    private ArrayList<Integer> themes = new ArrayList<>();
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids are added out of numeric order, so list index and drawable number differ: index
        // 1 holds theme18 and index 17 holds theme2.
        themes.add(R.drawable.theme1);themes.add(R.drawable.theme18);themes.add(R.drawable.theme13);themes.add(R.drawable.theme14);themes.add(R.drawable.theme5);themes.add(R.drawable.theme6);themes.add(R.drawable.theme7);themes.add(R.drawable.theme8);themes.add(R.drawable.theme9);themes.add(R.drawable.theme10);themes.add(R.drawable.theme11);themes.add(R.drawable.theme12);themes.add(R.drawable.theme3);themes.add(R.drawable.theme4);themes.add(R.drawable.theme15);themes.add(R.drawable.theme16);themes.add(R.drawable.theme17);themes.add(R.drawable.theme2);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.themes_fragment,container,false);

        // Read on each view creation, so a recreated view sees the currently stored value.
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        // Uses the value under the key "themes_keyboard", with 0 as the default when nothing is
        // stored.
        int position = pref.getInt("themes_keyboard",0);

        RecyclerView recyclerView = view.findViewById(R.id.themes_recycle);
        ThemesAdapter themesAdapter = new ThemesAdapter(getActivity(),themes, Temp_values.FrameType.THEMES,position);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity()); // For Vertical orientation
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Two spans per row, so the 18 themes make 9 rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(themesAdapter);
        return view;
    }

    @Override
    public void onResume() {
        // Runs only the framework's resume; nothing here refreshes the grid when the fragment
        // returns.
        super.onResume();

    }
}
