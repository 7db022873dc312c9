/*
 * Serializable holder for a single string, read and written through its one getter and setter.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.data;

import java.io.Serializable;

public class AdsNumbers implements Serializable {
    String numbersString;

    public String getNumbersString() {
        return numbersString;
    }

    public void setNumbersString(String numbersString) {
        this.numbersString = numbersString;
    }
}
