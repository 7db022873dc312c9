/*
 * Lists text samples, each drawn in the typeface that getFont picks for its position, and
 * highlights one selected row. lastclicked holds that row. The constructor seeds it and
 * setPosition moves it quietly. A tap moves it, tells the Context through onTextClicked when the
 * type is TEXTS, and rebinds every row. The selected row gets white text on a blue card, the
 * others black text on white. getFont is public and static, so code outside the adapter can reuse
 * the same position-to-typeface mapping.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.MyViewHolder> {
    private Context listener;
    private String[] text;
    private LayoutInflater inflater;
    private Temp_values.FrameType type;
    private int lastclicked = 0;
    /**
     * Last typeface returned by getFont; it is passed back in on the next bind, so it carries over
     * to any position getFont has no case for.
     */
    private Typeface mFont;

    public TextAdapter(Context listener, String[] text, Temp_values.FrameType type, int selected) {
        this.text = text;
        init(listener, type);

        // Applied after init because init resets lastclicked to 0.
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
        return text.length;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The face depends on the position, not the text: positions 0 to 20 each get a fixed face.
        // For any other position getFont returns mFont unchanged, so that row keeps whatever face
        // the previous bind set.
        mFont = getFont(listener, position, mFont);
        holder.textView.setTypeface(mFont);

        if (lastclicked == position) {
            holder.textView.setTextColor(Color.WHITE);
            holder.text_card.setCardBackgroundColor(Color.parseColor("#1976D2"));
        } else {
            holder.textView.setTextColor(Color.BLACK);
            holder.text_card.setCardBackgroundColor(Color.WHITE);
        }
        // Every type shows text[position]; the type only changes what the click handler does.
        switch (type) {
            case TEXTS:
                holder.textView.setText(text[position]);
                break;
            default:
                holder.textView.setText(text[position]);
                break;
        }


        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastclicked = position;
                // Only TEXTS fires the callback, and then the Context must implement
                // onRecyclerViewClicked, or the cast throws ClassCastException.
                switch (type) {
                    case TEXTS:
                        ((onRecyclerViewClicked) listener).onTextClicked(position);
                        break;
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The typeface of the cell at this position, which the keyboard preview uses too.
     */
    public static Typeface getFont(Context listener, int position, Typeface mFont) {
        // Positions 0, 1 and 3 to 5 return built-in faces without touching listener; the rest load
        // a font file from listener's assets, so listener must be non-null for them. For example,
        // position 4 gives Typeface.SERIF and position 2 reads an asset.
        switch (position) {
            case 0:
                mFont = Typeface.DEFAULT;
                break;
            case 1:
                mFont = Typeface.DEFAULT_BOLD;
                break;
            case 2:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f6.ttf");
                break;
            case 3:
                mFont = Typeface.SANS_SERIF;
                break;
            case 4:
                mFont = Typeface.SERIF;
                break;
            case 5:
                mFont = Typeface.MONOSPACE;
                break;
            case 6:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f9.ttf");
                break;
            case 7:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f12.ttf");
                break;
            case 8:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f15.ttf");
                break;
            case 9:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f19.ttf");
                break;
            case 10:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f20.ttf");
                break;
            case 11:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f21.ttf");
                break;
            case 12:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f22.ttf");
                break;
            case 13:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f23.ttf");
                break;
            case 14:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f25.ttf");
                break;
            case 15:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f3.ttf");
                break;
            case 16:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f2.ttf");
                break;
            case 17:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f24.ttf");
                break;
            case 18:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f18.ttf");
                break;
            case 19:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f29.ttf");
                break;
            case 20:
                mFont = Typeface.createFromAsset(listener.getAssets(), "fonts_new/f30.ttf");
                break;
        }
        // A negative position or one above 20 matches no case and returns the mFont argument as
        // passed, which may be null.
        return mFont;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_layout, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Moves the highlight without calling onTextClicked.
     */
    public void setPosition(int last_position) {
        lastclicked = last_position;
        notifyDataSetChanged();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final CardView text_card;

        /**
         * Unlike the image adapters, this holder leaves the card size to the layout instead of the
         * screen width.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.effect);
            text_card = itemView.findViewById(R.id.text_card);
        }

    }

    public interface onRecyclerViewClicked {
        void onTextClicked(int position);
    }
}
