/*
 * Robolectric tests of the exit-ads screen. With no readable cache it lists nine built-in apps, a
 * tap on an item starts a view intent for that app's store link, and the yes and no buttons finish
 * the screen with OK or cancelled. A cached exit list on external storage replaces the built-in
 * list, but only once read permission is granted.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.exit_adds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExitAddsActivityTest {

    /**
     * Builds a fresh view for adapter position 0 and reads its label, so the activity must be set
     * up and its grid must have an adapter with at least one item.
     */
    private static String firstShown(ExitAddsActivity activity) {
        GridView grid = activity.findViewById(R.id.gridView);
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_text)).getText().toString();
    }

    @Test
    public void withNoCacheItListsTheBuiltInAppsOpensTheirLinksAndAnswersYesOrNo() {
        ExitAddsActivity activity = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("All Photo Frames", firstShown(activity));

        // Position 3 is the fourth built-in app, whose store link is checked below.
        grid.performItemClick(grid, 3, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=sampleapps.crazy_photo_editor", store.getDataString());

        activity.findViewById(R.id.btnyes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A second activity is built because the first is already finishing after yes.
        ExitAddsActivity other = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        other.findViewById(R.id.btnno).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }

    @Test
    public void theCachedExitListIsReadOnlyWithStoragePermission() throws Exception {
        File cache = new File(Environment.getExternalStorageDirectory(), ".AdCache/exitAds.txt");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), ("{\"exit_ads\":[{\"app_name\":\"Cached App\",\"app_icon_link\":\"1.webp\","
                + "\"app_play_store_link\":\"market://details?id=cached\",\"version_number\":1}]}").getBytes());

        // Without the permission, the file written above is ignored and the first built-in app
        // shows.
        assertEquals("All Photo Frames", firstShown(Robolectric.buildActivity(ExitAddsActivity.class).setup().get()));

        // The permission is granted before the next activity is built, so the cached list is the
        // one that shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("Cached App", firstShown(Robolectric.buildActivity(ExitAddsActivity.class).setup().get()));
    }
}
