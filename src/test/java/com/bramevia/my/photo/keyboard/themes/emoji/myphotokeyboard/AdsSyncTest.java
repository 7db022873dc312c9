/*
 * Each test starts a TestAdsServer whose catalogue and number lists it can change, runs the sync
 * by launching EnterActivity, and then checks the files left in the cache, the downloads the
 * server counted and the grids that show the lists. The sync runs on threads of its own, so checks
 * on its outcome wait with waitUntil. Checks that nothing changed are made right after a launch.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard;

import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.cacheFile;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.cached;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.cachedNames;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.catalogue;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.launch;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.numbers;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.shown;
import static com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.TestAdsServer.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.exit_adds.ExitAddsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads sync as the launcher starts it, against the test's own server, and the screens that show
 * what it saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsSyncTest {
    private TestAdsServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestAdsServer();
        // A catalogue at version 1 whose app names begin with "App ", so the apps are named App 1,
        // App 2 and so on.
        server.catalogue = catalogue(1, "App ", 1, 1, 1, 1, 1);
        // The three lists are, in order, the exit, main and share app numbers: the main list is
        // asserted below as "1,2", and the share list holds App 3.
        server.numbers = numbers("1,2", "1,2", "3");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A first sync, waited for until all that it writes is there. */
    private EnterActivity firstSync() throws Exception {
        EnterActivity activity = launch();
        // Waits for all five cache files: both server answers, plus the three lists at their
        // expected sizes of two, two and one.
        waitUntil(() -> cached("appsnumbers.txt") != null && cached("allapps.txt") != null
                && cachedNames("mainAds.txt", "main_ads").size() == 2 && cachedNames("exitAds.txt", "exit_ads").size() == 2
                && cachedNames("shareAds.txt", "share_ads").size() == 1);
        return activity;
    }

    @Test
    public void aFirstSyncFillsTheCacheAndTheLaunchGrid() throws Exception {
        EnterActivity activity = firstSync();

        assertEquals(asList("App 1", "App 2"), cachedNames("exitAds.txt", "exit_ads"));
        assertEquals(asList("App 3"), cachedNames("shareAds.txt", "share_ads"));
        assertEquals("1,2", cached("appsnumbers.txt").getJSONObject("main_ads").getString("app_numbers"));
        assertEquals(1, cached("allapps.txt").getJSONObject("version").getInt("number"));
        // Every app named by any list has its icon saved under apps/ in the cache, and the main
        // list's slot points at that saved file.
        for (String icon : asList("1.webp", "2.webp", "3.webp"))
            assertTrue(icon, cacheFile("apps/" + icon).length() > 0);
        assertEquals(cacheFile("apps/1.webp").getAbsolutePath(),
                cached("mainAds.txt").getJSONArray("main_ads").getJSONObject(0).getString("local_path_for_app_icon"));
        // The flag is true because this launch's sync saved the exit list; onCreate clears it at
        // every launch.
        assertTrue(EnterActivity.isExitThreadCompleted());

        GridView grid = activity.findViewById(R.id.launch_grid);
        // The grid fills only after the delayed refresh that EnterActivity posts once the main
        // list is saved, hence the wait.
        waitUntil(() -> shown(grid).equals(asList("App 1", "App 2")));
        // Position 1 is App 2, and its store link opens as an ACTION_VIEW intent.
        grid.performItemClick(grid, 1, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=app.2", store.getDataString());
    }

    @Test
    public void theExitScreenShowsTheSyncedExitListOnceTheSyncSavesIt() throws Exception {
        // A launch while the server answers nothing: no sync has saved the exit list yet.
        String catalogue = server.catalogue, numbers = server.numbers;
        server.catalogue = server.numbers = "";
        launch();
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gridView);
        // Before any exit list is saved, the exit screen's grid holds nine items.
        assertEquals(9, grid.getAdapter().getCount());

        server.catalogue = catalogue;
        server.numbers = numbers;
        // The exit screen stays open through this sync, and the same grid must change to the
        // synced list without being rebuilt.
        firstSync();

        waitUntil(() -> shown(grid).equals(asList("App 1", "App 2")));
        grid.performItemClick(grid, 0, 0);
        assertEquals("market://details?id=app.1", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCatalogueIsReplacedOnlyByAHigherVersion() throws Exception {
        firstSync();

        // Same version number but new names: the cached names must stay those of version 1, so
        // this is checked at once.
        server.catalogue = catalogue(1, "Same version ", 1, 1, 1, 1, 1);
        launch();
        assertEquals("App 1", cached("allapps.txt").getJSONArray("all_ads").getJSONObject(0).getString("app_name"));

        server.catalogue = catalogue(2, "Newer ", 1, 1, 1, 1, 1);
        launch();
        // A higher version replaces the cached catalogue; the test waits because the sync writes
        // it in the background.
        waitUntil(() -> cached("allapps.txt").getJSONObject("version").getInt("number") == 2);
        assertEquals("Newer 1", cached("allapps.txt").getJSONArray("all_ads").getJSONObject(0).getString("app_name"));
    }

    @Test
    public void changedNumbersGrowTrimOrUpdateTheCachedLists() throws Exception {
        firstSync();

        // The exit list grows from two apps to three, the main list shrinks from two to one, and
        // the share list swaps App 3 for App 4.
        server.numbers = numbers("1,2,3", "1", "4");
        launch();

        waitUntil(() -> cachedNames("exitAds.txt", "exit_ads").equals(asList("App 1", "App 2", "App 3"))
                && cachedNames("mainAds.txt", "main_ads").equals(asList("App 1"))
                && cachedNames("shareAds.txt", "share_ads").equals(asList("App 4"))
                && "1".equals(cached("appsnumbers.txt").getJSONObject("main_ads").getString("app_numbers")));
        // App 4 is new to the cache, so its icon must have been fetched.
        assertTrue(cacheFile("apps/4.webp").length() > 0);
    }

    @Test
    public void aHigherAppVersionDownloadsItsIconAgainUntilItGetsOne() throws Exception {
        firstSync();
        String path = cacheFile("apps/1.webp").getAbsolutePath();
        // Per-path download counts let the test tell which icons were fetched again.
        int second = server.downloads.get("/WebpImages/2.webp");
        byte[] icon = server.icon;

        // Raises app 1's version while the server has no icon to serve.
        server.catalogue = catalogue(2, "App ", 2, 1, 1, 1, 1);
        server.icon = null;
        launch();
        JSONObject slot = cached("mainAds.txt").getJSONArray("main_ads").getJSONObject(0);
        // Without a new icon, the slot keeps version 1 and its old path, so the next launch tries
        // again.
        assertEquals(1, slot.getInt("version_number"));
        assertEquals(path, slot.getString("local_path_for_app_icon"));

        server.icon = icon;
        int first = server.downloads.get("/WebpImages/1.webp");
        launch();

        waitUntil(() -> cached("mainAds.txt").getJSONArray("main_ads").getJSONObject(0).getInt("version_number") == 2);
        // With the icon back, app 1's icon is downloaded again into the same path, while app 2's
        // count stays as it was.
        assertTrue(server.downloads.get("/WebpImages/1.webp") > first);
        assertEquals(path, cached("mainAds.txt").getJSONArray("main_ads").getJSONObject(0).getString("local_path_for_app_icon"));
        assertEquals(second, (int) server.downloads.get("/WebpImages/2.webp"));
    }

    @Test
    public void noServerOrAnEmptyAnswerLeavesTheCacheAndTellsNobody() throws Exception {
        firstSync();
        List<byte[]> saved = new ArrayList<>();
        List<String> files = asList("allapps.txt", "appsnumbers.txt", "mainAds.txt", "shareAds.txt", "exitAds.txt");
        for (String file : files)
            saved.add(Files.readAllBytes(cacheFile(file).toPath()));

        server.catalogue = "";
        server.numbers = "";
        launch();
        // onCreate clears the flag at each launch, and an empty answer leaves it cleared.
        assertFalse(EnterActivity.isExitThreadCompleted());

        // Stopping the server makes the next sync find no server at all.
        server.stop();
        launch();
        assertFalse(EnterActivity.isExitThreadCompleted());

        // Every cache file must match, byte for byte, what the first sync wrote.
        for (int i = 0; i < files.size(); i++)
            assertEquals(files.get(i), new String(saved.get(i)), new String(Files.readAllBytes(cacheFile(files.get(i)).toPath())));
    }
}
