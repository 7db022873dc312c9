package com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.adapter.GridAdapter_launch;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.data.AdsData;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.exit_adds.ExitAddsActivity;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.functionality.AdsFunctionality;
import com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard.exitads.listener.ThreadCompleteListener;

import java.util.ArrayList;

/**
 * The launcher: starts the ads sync, shows the cached promoted apps of the main list, opens the
 * keyboard preview, and asks on the exit screen before leaving.
 */
public class EnterActivity extends Activity implements ThreadCompleteListener {

    /**
     * The ads server. These are settings: they point at the stand-in that stubs/ads-server holds,
     * served on this machine, and a test may point them at a server of its own.
     */
    public static String URL_ADS_SERVER = "http://127.0.0.1:8642/";
    /**
     * Both URLs are built once, when the class loads. Assigning URL_ADS_SERVER later leaves these
     * two on the old server, so a test must set all three together.
     */
    public static String URL_SERVER = URL_ADS_SERVER + "allapps.json";
    public static String URL_NUMBERS_SERVER = URL_ADS_SERVER + "appsnumbers.json";

    private static final int REQUEST_EXIT = 1;
    /**
     * Static, so the flag outlives one activity. It is volatile because the notice that sets it
     * may come from the sync's thread.
     */
    private static volatile boolean exitThreadCompleted;

    private AdsFunctionality adsFunctionality;
    private GridView gridView;
    private ArrayList<AdsData> mainAds = new ArrayList<>();

    /**
     * True once the sync started by the last launch has reported the exit list saved.
     */
    public static boolean isExitThreadCompleted() {
        return exitThreadCompleted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);

        // Only write access is checked, but read is asked for with it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        gridView = findViewById(R.id.launch_grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes mainAds, so the grid's adapter must hold this same list.
                // showMainAds replaces both together.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainAds.get(position).getAppPlayStoreLink())));
            }
        });
        findViewById(R.id.open_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EnterActivity.this, KeyboardPreviewActivity.class));
            }
        });

        // Reset before the sync starts, so the flag speaks only for this launch's sync.
        exitThreadCompleted = false;
        adsFunctionality = new AdsFunctionality(getApplicationContext(), this);
        // The list cached by an earlier sync shows at once. The grid is reloaded when this sync's
        // notice comes.
        showMainAds();
        adsFunctionality.start();
    }

    private void showMainAds() {
        String json = adsFunctionality.getSelectedAdsDataFromPhone(1);
        // An empty string means no main list is cached: mainAds stays as it was and the grid gets
        // no adapter.
        if (json.length() > 0) {
            mainAds = adsFunctionality.getAdsArrayListData(json, 1);
            gridView.setAdapter(new GridAdapter_launch(this, mainAds, 0));
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes here directly. The exit screen decides, through its result.
        startActivityForResult(new Intent(this, ExitAddsActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK leaves. Any other result, or another request, keeps the launcher open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK)
            finish();
    }

    @Override
    public void notifyOfExitThreadComplete() {
        exitThreadCompleted = true;
    }

    @Override
    public void notifyOfMainThreadComplete() {
        // The sync writes the file on a thread of its own after this notice; the exit screen
        // waits the same half second before it reads its list.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainAds();
            }
        }, 500);
    }

    @Override
    public void notifyOfShareThreadComplete() {
        // No screen of this app shows the share list.
    }
}
