package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard;

import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.cacheFile;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.shown;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.waitUntil;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The host's part of the README's start command, not a test: Robolectric launches the app, whose
 * sync talks to the ads server that its settings name (the stand-in of stubs/ads-server, which the
 * command starts first), then this prints what the launch screen shows and where the cache is.
 * Run it with -Dtest=EnterActivityExample.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterActivityExample {

    @Test
    public void launch() throws Exception {
        GridView grid = TestAdsServer.launch().findViewById(R.id.launch_grid);
        // The adapter is set only once a main list is cached, at launch or after the sync's
        // notice.
        waitUntil(() -> grid.getAdapter() != null);

        System.out.println("The launch screen shows:");
        for (String name : shown(grid))
            System.out.println("  " + name);
        System.out.println("The cache, in " + cacheFile("").getAbsolutePath() + ":");
        for (String file : Arrays.asList("allapps.txt", "appsnumbers.txt", "mainAds.txt", "shareAds.txt", "exitAds.txt", "apps"))
            System.out.println("  " + cacheFile(file).getAbsolutePath() + (cacheFile(file).exists() ? "" : " (not there)"));
    }
}
