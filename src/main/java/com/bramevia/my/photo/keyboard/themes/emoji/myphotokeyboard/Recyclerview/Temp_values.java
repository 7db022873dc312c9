/*
 * Holds FrameType, which each adapter checks to decide whether a tap fires its callback.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.Recyclerview;

public class Temp_values {
    public enum FrameType {
        TEXTS,
        BUTTONS,
        THEMES,
        BGS
    }


}
