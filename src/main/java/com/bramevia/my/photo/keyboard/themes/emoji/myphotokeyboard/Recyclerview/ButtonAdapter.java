/*
 * Lists button images, each an Integer passed to Glide and shown in a card, and marks one selected
 * index with a tick overlay. lastclicked holds that index. The constructor seeds it and
 * setPosition moves it without a callback. A tap moves it, tells the Context through
 * onButtonClicked when the type is BUTTONS, and rebinds all rows.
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

public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.MyViewHolder> {
    private Context listener;
    private ArrayList<Integer> images;
    private LayoutInflater inflater;
    private Temp_values.FrameType type;
    private int lastclicked = 0;
    private DisplayMetrics displayMetrics;

    public ButtonAdapter(Context listener, ArrayList<Integer> images, Temp_values.FrameType type, int selected) {
        this.images = images;
        init(listener, type);
        // init zeroes lastclicked, so the caller's selection has to be applied after it.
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
        // Only the row equal to lastclicked shows the overlay; an index outside the list shows
        // none at all.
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
                // Only BUTTONS fires the callback, and then the Context must implement this
                // class's onRecyclerViewClicked_Button, or the cast throws ClassCastException.
                switch (type) {
                    case BUTTONS:
                        ((onRecyclerViewClicked_Button) listener).onButtonClicked(position);
                        break;
                }
                // A full rebind hides the overlay on the old row and shows it on the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.button_layout, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Changes the highlighted row from outside without calling onButtonClicked.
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
            imageView = itemView.findViewById(R.id.recycle_button_new);
            card_item = itemView.findViewById(R.id.card_item_new);
            select_ok = itemView.findViewById(R.id.select_ok_new);

            displayMetrics = listener.getResources().getDisplayMetrics();

            // Cards here are twice as wide as tall: a 1080-pixel-wide screen gives 540 by 270
            // pixels, half the width by a quarter.
            card_item.getLayoutParams().width = (displayMetrics.widthPixels / 2);
            card_item.getLayoutParams().height = (displayMetrics.widthPixels / 4);


        }

    }

    public interface onRecyclerViewClicked_Button {
        void onButtonClicked(int position);
    }
}
