/*
 * Checks the launcher's own controls with no ads server running: the storage permission request,
 * the button that opens the keyboard preview, and the back key. The back key opens the exit screen
 * for a result and finishes the launcher only when that result is RESULT_OK.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.exit_adds.ExitAddsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

    @Test
    public void theLauncherOpensThePreviewAndLeavesOnlyWhenTheExitScreenSaysYes() {
        // Nothing listens there: the sync that the launch starts finds no server.
        TestAdsServer.pointAppAt("http://127.0.0.1:1/");
        EnterActivity activity = Robolectric.buildActivity(EnterActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric starts with the storage permission not granted, so onCreate requests it.
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        activity.findViewById(R.id.open_keyboard).performClick();
        assertEquals(KeyboardPreviewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        ShadowActivity.IntentForResult exit = shadow.getNextStartedActivityForResult();
        assertEquals(ExitAddsActivity.class.getName(), exit.intent.getComponent().getClassName());
        // A cancelled exit screen leaves the launcher running.
        shadow.receiveResult(exit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Pressing back again and answering OK finishes the launcher.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
