package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.listener;

/**
 * Told by AdsFunctionality when it has saved the exit, main or share list of promoted apps.
 */
public interface ThreadCompleteListener {
    /**
     * EnterActivity only records this one, in the flag isExitThreadCompleted reads.
     */
    void notifyOfExitThreadComplete();

    void notifyOfMainThreadComplete();

    void notifyOfShareThreadComplete();
}
