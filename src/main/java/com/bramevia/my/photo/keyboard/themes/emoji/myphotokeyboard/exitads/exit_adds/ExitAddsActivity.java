/*
 * Shows a grid of advertised apps when the user is leaving, with yes and no buttons that close the
 * screen. On create it reads a JSON cache file from external storage, parses its exit_ads array
 * into AdsData entries and hands them to GridAdapter with theme 0. If no data can be read, it
 * falls back to nine built-in entries. A scheduled task polls EnterActivity every two seconds and,
 * once that reports completion, rereads the file on the UI thread and swaps in the new list. Both
 * the grid and the click handler read the shared list field, and each way of leaving stops the
 * scheduler.
 */
package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.exit_adds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.EnterActivity;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.R;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.adapter.GridAdapter;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.data.AdsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {

    /**
     * JSON keys read from each element of the exit_ads array; local_path_for_app_icon is the only
     * one whose absence an entry survives.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String appIconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localPathKey = "local_path_for_app_icon";
    /**
     * Built once when the activity object is created, from the external storage root.
     */
    String exitAdsFilePath = Environment.getExternalStorageDirectory() + "/.AdCache/exitAds.txt";
    ScheduledExecutorService scheduler;
    /**
     * Reassigned whenever new data is parsed; the click listener reads this field, so a click
     * indexes the list that the grid currently shows.
     */
    private ArrayList<AdsData> exitAdsDataFromPhoneArrayList;
    String adsJson;
    private Animation animation;

    /**
     * Returns the entries parsed before any failure. A missing required key or malformed text
     * raises JSONException, which ends the loop and returns the partial list, or an empty one if
     * the root fails to parse.
     */
    private ArrayList<AdsData> getAdsArrayListData(String adsJson) {
        ArrayList<AdsData> arrayList = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(adsJson);
            if (root != JSONObject.NULL) {
                // getJSONArray throws when the key is absent or not an array, which lands in the
                // outer catch and gives an empty list.
                JSONArray adsArray = root.getJSONArray("exit_ads");
                if (adsArray != null && adsArray.length() > 0) {
                    for (int i = 0; i < adsArray.length(); i++) {
                        JSONObject ads = adsArray.getJSONObject(i);
                        if (ads != JSONObject.NULL) {
                            AdsData adsData = new AdsData();
                            adsData.setAppName(ads.getString(appNameKey));
                            adsData.setAppIconServerLink(ads.getString(appIconLinkKey));

                            // Read in its own try, so an entry without a local path is still added
                            // with a null path; if it is the first entry, that steers the adapter
                            // to bundled drawables.
                            try {
                                String path = ads.getString(localPathKey);
                                if (path != null)
                                    adsData.setPhonePathForAppIcon(path);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            adsData.setAppPlayStoreLink(ads.getString(playStoreLinkKey));
                            // A non-integer version_number throws here and ends parsing before
                            // this entry is added.
                            adsData.setVersionNumber(ads.getInt(versionNumberKey));
                            arrayList.add(adsData);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    private void setGridViewContents(GridView gridView, ArrayList<AdsData> exitAdsDataFromPhoneArrayList) {
        // A fresh adapter replaces the old one on every call, always with theme 0.
        GridAdapter adapter = new GridAdapter(getApplicationContext(),exitAdsDataFromPhoneArrayList, 0);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }

    /**
     * Joins all lines with no separators, which JSON parsing tolerates. A missing file gives an
     * empty string, and on a read error the partial content is cleared, so callers never parse
     * half a file.
     */
    public String getSelectedAdsDataFromPhone() {
        StringBuilder sb = new StringBuilder();
        File adsFile = new File(exitAdsFilePath);
        if (adsFile.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(adsFile));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (sb.length() > 0)
                    sb.delete(0, sb.length());
            } finally {
                if (br != null)
                    try {
                        // Closed in finally so the reader is released on both the success and the
                        // error path.
                        br.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
            }
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the yes button: RESULT_OK is set before finishing, and the poller is
        // stopped so it does not outlive the screen.
        setResult(RESULT_OK);
        finish();
        if (scheduler != null)
            scheduler.shutdownNow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poller on any destruction, including ones that bypass the buttons and back
        // handling.
        if (scheduler != null)
            scheduler.shutdownNow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);

        final GridView gridView = findViewById(R.id.gridView);
        exitAdsDataFromPhoneArrayList = new ArrayList<AdsData>();

        // Either storage permission allows the read; without one, adsJson stays null and the
        // built-in list is used.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            adsJson = getSelectedAdsDataFromPhone();
        }

        if (adsJson != null && adsJson.length() > 0) {
            exitAdsDataFromPhoneArrayList = getAdsArrayListData(adsJson);
            setGridViewContents(gridView, exitAdsDataFromPhoneArrayList);
        } else {
            // i runs from 6 to 14, giving nine entries with names and store links but no icon
            // path, so GridAdapter's theme 0 shows e1 to e9 at positions 0 to 8.
            for (int i = 6; i < 15; i++) {
                AdsData dummyAds = new AdsData();
                if (i == 6) {
                    dummyAds.setAppPlayStoreLink("market://details?id=sampleapps.happy_new_year_2017_celebrations_photo_frames_greetings_and_messages");
                    dummyAds.setAppName("All Photo Frames");
                } else if (i == 7) {
                    dummyAds.setAppPlayStoreLink("market://details?id=sampleapps.photography.photo_collage_photo_editor");
                    dummyAds.setAppName("Collage Photo Editor");
                } else if (i == 8) {
                    dummyAds.setAppPlayStoreLink("market://details?id=sampleapps.live_wallpaper.face_projector_photo_editor");
                    dummyAds.setAppName("Face Projector Photo Editor");
                } else if (i == 9) {
                    dummyAds.setAppPlayStoreLink("market://details?id=sampleapps.crazy_photo_editor");
                    dummyAds.setAppName("Face Changer Photo Editor");
                } else if (i == 10) {
                    dummyAds.setAppPlayStoreLink("market://details?id=com.sampleapps.photo.name.art.photo.editor.live.wallpaper");
                    dummyAds.setAppName("Photo Art Editor");
                } else if (i == 11) {
                    dummyAds.setAppPlayStoreLink("market://details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    dummyAds.setAppName("Cell Phone Location Tracker");
                } else if (i == 12) {
                    dummyAds.setAppPlayStoreLink("market://details?id=sampleapps.my_android_mobile_sim_location_information");
                    dummyAds.setAppName("My Mobile Information");
                } else if (i == 13) {
                    dummyAds.setAppPlayStoreLink("market://details?id=com.sampleapps.my.photo.keyboard.themes.emoji.myphotokeyboard");
                    dummyAds.setAppName("Hindu Clock photo editor Live Wallpaper");
                } else if (i == 14) {
                    dummyAds.setAppPlayStoreLink("market://details?id=com.sampleapps.photo.analog.clock.digital.clock.photo.editor");
                    dummyAds.setAppName("Clock Photo Editor");
                }
                exitAdsDataFromPhoneArrayList.add(dummyAds);
            }
            setGridViewContents(gridView, exitAdsDataFromPhoneArrayList);
        }

        // Five threads for one periodic task, which runs at once and then every 2 seconds until it
        // is shut down.
        scheduler = Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                try {
                    // Polls a flag owned by EnterActivity; until that flag is true, each tick only
                    // logs.
                    if (EnterActivity.isExitThreadCompleted()) {
                        System.out.println("AAAA loaded exit");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The UI-thread Handler waits 500 ms, rereads the file and
                                // replaces the grid only if text came back. The scheduler stops
                                // afterwards even when the file was empty, so polling ends after
                                // the first completion.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String json = getSelectedAdsDataFromPhone();
                                        System.out.println("AAAA  length=" + json.length());
                                        if (json.length() > 0) {
                                            System.out.println("AAAA  length>0");
                                            exitAdsDataFromPhoneArrayList = getAdsArrayListData(json);
                                            setGridViewContents(gridView, exitAdsDataFromPhoneArrayList);
                                        }
                                        scheduler.shutdownNow();
                                    }
                                }, 500);

                            }
                        });
                    } else
                        System.out.println("AAAA  run exit");
                } catch (Exception e) {
                    // Catching here keeps an exception from cancelling later runs, which an
                    // uncaught one would do under scheduleAtFixedRate.
                    e.printStackTrace();
                }
            }
        }, 0, 2, TimeUnit.SECONDS);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens the entry's store link with ACTION_VIEW; position indexes the current
                // field, which matches the adapter built from it.
                Uri uri = Uri.parse(exitAdsDataFromPhoneArrayList.get(position).getAppPlayStoreLink());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        Button yes = findViewById(R.id.btnyes);
        Button no = findViewById(R.id.btnno);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes reports RESULT_OK to the caller, as the back key does.
                setResult(RESULT_OK);
                finish();
                if (scheduler != null)
                    scheduler.shutdownNow();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No finishes without setResult, so the caller receives RESULT_CANCELED, Android's
                // default result.
                finish();
                if (scheduler != null)
                    scheduler.shutdownNow();
            }
        });
    }
}
