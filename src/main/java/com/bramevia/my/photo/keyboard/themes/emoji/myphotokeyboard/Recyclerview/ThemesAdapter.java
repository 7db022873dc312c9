/*
 * Lists theme preview images, each an Integer loaded by Glide into a card, and shows a tick
 * overlay on one selected index. The constructor seeds lastclicked and setPosition moves it
 * without a callback. A tap moves it, calls onImageClicked on the Context when the type is THEMES,
 * and rebinds every row so the overlay follows.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.MyViewHolder> {
    private Context listener;
    private ArrayList<Integer> images;
    private LayoutInflater inflater;
    private Temp_values.FrameType type;
    private int lastclicked = 0;
    private DisplayMetrics displayMetrics;

    public ThemesAdapter(Context listener, ArrayList<Integer> images, Temp_values.FrameType type, int selected) {
        this.images = images;
        init(listener, type);
        // Must follow init, which resets lastclicked to 0.
        this.lastclicked = selected;
    }

    private void init(Context listener, Temp_values.FrameType type) {
        this.type = type;
        this.listener = listener;
        inflater = LayoutInflater.from(listener);
        lastclicked = 0;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only the row equal to lastclicked shows the overlay, so after a rebind at most one row
        // is ticked.
        if (lastclicked == position) {
            holder.select_ok.setVisibility(View.VISIBLE);
        } else {
            holder.select_ok.setVisibility(View.INVISIBLE);
        }
        Glide.with(listener).load(images.get(position)).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastclicked = position;
                // Other types change the selection but report nothing; for THEMES the Context must
                // implement this class's onRecyclerViewClicked_Button, or the cast throws
                // ClassCastException.
                switch (type) {
                    case THEMES:
                        ((onRecyclerViewClicked_Button) listener).onImageClicked(position);
                        break;
                }
                // Rebinds all rows so the previously ticked card loses its overlay.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_layout_button, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Sets the selection from outside without calling onImageClicked.
     */
    public void setPosition(int last_position) {
        lastclicked = last_position;
        notifyDataSetChanged();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final RelativeLayout select_ok;
        private final CardView card_item;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.recycle_button);
            card_item = itemView.findViewById(R.id.card_item);
            select_ok = itemView.findViewById(R.id.select_ok);

            // Stored in the adapter's shared displayMetrics field each time a holder is created.
            displayMetrics = listener.getResources().getDisplayMetrics();

            // Half the screen wide and a third of the screen width tall: a 1080-pixel-wide screen
            // gives a 540 by 360 card.
            card_item.getLayoutParams().width = (displayMetrics.widthPixels / 2);
            card_item.getLayoutParams().height = (displayMetrics.widthPixels / 3);


        }

    }

    public interface onRecyclerViewClicked_Button {
        void onImageClicked(int position);
    }
}
