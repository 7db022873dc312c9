package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.functionality.AdsFunctionality;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A test's own ads server on 127.0.0.1, which the app's server settings point at: it answers with
 * the catalogue and numbers a test sets (an empty body while they are empty) and a PNG for every
 * icon (not found while a test sets it to null), and counts the icon downloads. Also the waits
 * that the sync tests share.
 */
class TestAdsServer {
    /**
     * Keyed by request path and counted on the server thread, 404s included, so a test reads it
     * while the server writes to it.
     */
    final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    /**
     * Volatile because the test thread sets these and the server thread reads them.
     */
    volatile String catalogue = "";
    volatile String numbers = "";
    volatile byte[] icon;
    private final HttpServer server;

    TestAdsServer() throws IOException {
        // The path is relative to the working directory, so tests must run from the module folder.
        icon = Files.readAllBytes(Paths.get("src/main/res/drawable/e1.png"));
        // Port 0 takes any free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every path but the two JSON names gets the icon, so the icon links need no fixed
            // names.
            byte[] body = path.equals("/allapps.json") ? catalogue.getBytes() : path.equals("/appsnumbers.json") ? numbers.getBytes() : icon;
            // Counted before the null check, so a request answered 404 still counts as a download.
            downloads.merge(path, 1, Integer::sum);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                // No body stream is opened on this branch, so the exchange must be closed here.
                exchange.close();
                return;
            }
            // With HttpServer a length of 0 means a chunked body of any length, while -1 means no
            // body, so an empty body has to be sent as -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The port is known only once the server is bound.
        pointAppAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * The base must end in "/", since the file names are appended straight after it.
     */
    static void pointAppAt(String base) {
        EnterActivity.URL_ADS_SERVER = base;
        EnterActivity.URL_SERVER = base + "allapps.json";
        EnterActivity.URL_NUMBERS_SERVER = base + "appsnumbers.json";
    }

    void stop() {
        server.stop(0);
    }

    /** A catalogue of apps named prefix + number, the Nth with the Nth of the given versions. */
    static String catalogue(int version, String prefix, int... appVersions) throws Exception {
        JSONArray apps = new JSONArray();
        // Numbering starts at 1: catalogue(3, "A", 5, 7) gives A1 with icon link "1" and version
        // 5, and A2 with icon link "2" and version 7.
        for (int i = 1; i <= appVersions.length; i++)
            apps.put(new JSONObject().put("app_name", prefix + i).put("app_icon_link", "" + i)
                    .put("app_play_store_link", "market://details?id=app." + i).put("version_number", appVersions[i - 1]));
        return new JSONObject().put("version", new JSONObject().put("number", version)).put("all_ads", apps).toString();
    }

    static String numbers(String exit, String main, String share) throws Exception {
        return new JSONObject().put("exit_ads", new JSONObject().put("app_numbers", exit))
                .put("main_ads", new JSONObject().put("app_numbers", main))
                .put("share_ads", new JSONObject().put("app_numbers", share)).toString();
    }

    /** Launches the app with storage granted and waits for the sync thread that it starts. */
    static EnterActivity launch() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EnterActivity activity = Robolectric.buildActivity(EnterActivity.class).setup().get();
        // Joins only the sync threads alive at this moment, each for up to 20 seconds; if none is
        // running it returns at once.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof AdsFunctionality)
                thread.join(20000);
        return activity;
    }

    static File cacheFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), ".AdCache/" + name);
    }

    /** The cached file as JSON once a writer thread has written it whole, or null. */
    static JSONObject cached(String name) {
        try {
            return new JSONObject(new String(Files.readAllBytes(cacheFile(name).toPath())));
        } catch (Exception e) {
            return null;
        }
    }

    /** The app names of a cached list, or an empty list while it is not written. */
    static List<String> cachedNames(String file, String list) throws Exception {
        List<String> names = new ArrayList<>();
        JSONObject cache = cached(file);
        // getJSONArray throws if the written file lacks this list.
        JSONArray apps = cache == null ? new JSONArray() : cache.getJSONArray(list);
        for (int i = 0; i < apps.length(); i++)
            names.add(apps.getJSONObject(i).getString("app_name"));
        return names;
    }

    /** The app names that a grid of promoted apps shows, none while it has no adapter. */
    static List<String> shown(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text)).getText().toString());
        return names;
    }

    /**
     * Runs the main looper half a second at a time until the condition holds, for ten seconds at
     * most; a condition that throws, such as on a file that a writer thread has not written yet,
     * does not hold.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Only Exception is caught, so an AssertionError thrown inside the condition ends the wait
        // at once.
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end)
                fail("still not so after ten seconds");
            // The real-time sleep lets background threads progress, and idleFor advances the
            // paused main looper so that posted callbacks run.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }
}
