package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.modelclass;

/**
 * One keyboard background tile: the drawable it shows and its caption.
 */
public class Bg_Image {
    /**
     * imageId is a drawable resource id; txt is its caption.
     */
    public int imageId;
    public String txt;

    public Bg_Image(int imageId, String txt) {
        this.imageId = imageId;
        this.txt = txt;
    }
}
