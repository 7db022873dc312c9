/*
 * Builds grid cells for AdsData entries using the same icon rules as the other grid adapter, but
 * it inflates the launch cell layout and, under theme 1 with bundled icons, turns the label white.
 * getView reads only the app name and the local icon path of each entry. The first entry's path
 * decides between bundled drawables keyed by position and per-entry image URIs. Views are reused
 * through convertView, so each call rewrites both the label and the image.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.data.AdsData;

import java.util.ArrayList;

public class GridAdapter_launch extends BaseAdapter {
    Context context;
    ArrayList<AdsData> adsList;
    /**
     * Theme 0 adds the tilt animation and the e1 to e9 icons, theme 1 uses the ll1 to ll6 icons,
     * and theme 2 uses e1 throughout; other values set only the label.
     */
    int theme;
    private Animation animation;

    public GridAdapter_launch(Context context, ArrayList<AdsData> adsList, int theme) {
        this.context = context;
        this.adsList = adsList;
        this.theme = theme;

    }

    @Override
    public int getCount() {
        // The cell count follows the list size, so an empty list produces no getView calls and no
        // get(0) lookups.
        return adsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so the id cannot be used to tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Loaded per call, so each cell gets its own animation instance.
        animation = AnimationUtils.loadAnimation(context, R.anim.rtilt);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The launch layout is used here, so it must contain the grid_text and grid_image ids
            // looked up below.
            convertView = inflater.inflate(R.layout.grid_item_launch, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.grid_text);
        ImageView imageView = convertView.findViewById(R.id.grid_image);
        textView.setText(adsList.get(position).getAppName());
        textView.setGravity(android.view.Gravity.CENTER);

        if(theme==0){
            imageView.setAnimation(animation);

            // A null path on entry 0 selects bundled icons for all positions; for example,
            // position 4 then gets e5.
            if(adsList.get(0).getPhonePathForAppIcon() ==null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.e2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.e3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.e4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.e5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.e6);
                } else if (position == 6) {
                    imageView.setImageResource(R.drawable.e7);
                } else if (position == 7) {
                    imageView.setImageResource(R.drawable.e8);
                } else if (position == 8) {
                    imageView.setImageResource(R.drawable.e9);
                }
            } else {
                // This URI branch parses the path of the entry at this position, not the first
                // entry's path.
                imageView.setImageURI(Uri.parse(adsList.get(position).getPhonePathForAppIcon()));
            }
        } else if(theme==1){
            if(adsList.get(0).getPhonePathForAppIcon() ==null) {
                // The white label applies only to theme 1 with bundled icons; the URI branch keeps
                // the layout's text colour.
                textView.setTextColor(Color.WHITE);
                if (position == 0) {
                    imageView.setImageResource(R.drawable.ll1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.ll2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.ll3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.ll4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.ll5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.ll6);
                }
            } else {
                imageView.setImageURI(Uri.parse(adsList.get(position).getPhonePathForAppIcon()));
            }
        } else if(theme==2){
            // With bundled icons, theme 2 maps each of positions 0 to 5 to e1.
            if(adsList.get(0).getPhonePathForAppIcon() ==null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.e1);
                }
            } else {
                imageView.setImageURI(Uri.parse(adsList.get(position).getPhonePathForAppIcon()));
            }
        }

        // The possibly recycled view goes back with its label and icon set for this position.
        return convertView;

    }

}
