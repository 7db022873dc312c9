/*
 * Shows background choices as cards, each with a Glide-loaded image and a caption, and marks one
 * index as selected. That index lives in lastclicked. The constructor seeds it, setPosition moves
 * it from outside, and a tap moves it from inside. On a tap, an adapter of type BGS also reports
 * the index to the hosting Context through onBgClicked. The whole list is then rebound, so only
 * the new index shows its tick overlay.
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
import android.widget.TextView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.modelclass.Bg_Image;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

public class Bgs_adapter extends RecyclerView.Adapter<Bgs_adapter.MyViewHolder> {
    private Context listener;
    private List<Bg_Image> images = Collections.emptyList();
    private LayoutInflater inflater;
    private Temp_values.FrameType type;
    /**
     * Index of the item whose select_ok overlay is visible; nothing checks its range, so a value
     * outside 0..size-1 leaves every overlay hidden.
     */
    private int lastclicked = 0;
    private DisplayMetrics displayMetrics;

    public Bgs_adapter(Context listener, List<Bg_Image> images, Temp_values.FrameType type, int selected) {
        this.images = images;
        init(listener, type);
        // Assigned after init because init resets lastclicked to 0 and would otherwise wipe out
        // the caller's selection.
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

        if (lastclicked == position) {
            holder.select_ok.setVisibility(View.VISIBLE);
        } else {
            holder.select_ok.setVisibility(View.INVISIBLE);
        }


        holder.bg_text.setText(images.get(position).txt);
        Glide.with(listener).load(images.get(position).imageId).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastclicked = position;
                // Only type BGS fires the callback; any other type just moves the selection. When
                // it fires, the Context given to the constructor must implement
                // onRecyclerViewClicked_Button, or the cast throws ClassCastException.
                switch (type) {
                    case BGS:
                        ((onRecyclerViewClicked_Button) listener).onBgClicked(position);
                        break;
                }
                // Rebinds every row so the overlay leaves the old index and appears on the new
                // one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bg_recycle_layout, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Moves the selection without a tap and without calling onBgClicked.
     */
    public void setPosition(int last_position) {
        lastclicked = last_position;
        notifyDataSetChanged();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView bg_text;
        private final ImageView imageView;
        private final RelativeLayout select_ok;
        private final CardView card_item;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bg_button);
            bg_text = itemView.findViewById(R.id.bg_text);
            card_item = itemView.findViewById(R.id.card_item_bg);
            select_ok = itemView.findViewById(R.id.select_ok_bg);

            // Written into the adapter's shared displayMetrics field each time a holder is built.
            displayMetrics = listener.getResources().getDisplayMetrics();

            // Card size follows the screen width, not the parent view: on a 1080-pixel-wide screen
            // each card is 540 by 360 pixels.
            card_item.getLayoutParams().width = (displayMetrics.widthPixels / 2);
            card_item.getLayoutParams().height = (displayMetrics.widthPixels / 3);


        }

    }

    public interface onRecyclerViewClicked_Button {
        void onBgClicked(int position);
    }
}
