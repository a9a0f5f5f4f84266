/*
 * Shows a full-screen launch menu with a horizontal ad app list and buttons for start, more apps,
 * rate and share; the static NUMBER chooses its layout. onCreate must request no title and full
 * screen before setcontent inflates the layout. initView then binds views by id, so every
 * start_screen layout must contain all the ids it looks up. Start opens MainActivity and finishes
 * this screen, more opens the ad list screen, and share sends a store link.
 */
package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.nikads.view.adapter.AdsAdapter_start_1;
import sollebex.nikunj.nikads.view.model.AdsResponce;
import sollebex.nikunj.nikads.view.ui.NativeAdListActivity;
import sollebex.nikunj.nikads.view.util.Transition;
import sollebex.nikunj.nikads.view.util.Util;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView start, more, rate, share;
    /**
     * Picks layout start_screen_N and is also passed to the ad adapter; any value outside 1 to 7
     * falls back to layout 1. Being public and static, a change applies to every later
     * StartActivity in the process.
     */
    public static int NUMBER = 2;
    private RelativeLayout adContainer;
    private RecyclerView adRecyler;
    private ImageView bg;

    /**
     * Builds a plain-text ACTION_SEND intent whose text ends with a store details link made from
     * this app's package name, and starts it with the given context.
     */
    public static void shareApp(Context context) {
        String app_url = context.getPackageName();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Check out the App at: " + "https://play.google.com/store/apps/details?id=" + app_url);
        share.setType("text/plain");
        context.startActivity(share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, which runs in setcontent; requesting
        // a feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setcontent();
        initView();
    }

    private void setcontent() {
        // For example, NUMBER 2 inflates start_screen_2, while 0 or 8 reaches the default branch
        // and inflates start_screen_1.
        switch (NUMBER) {
            case 1:
                setContentView(R.layout.start_screen_1);
                break;
            case 2:
                setContentView(R.layout.start_screen_2);
                break;
            case 3:
                setContentView(R.layout.start_screen_3);
                break;
            case 4:
                setContentView(R.layout.start_screen_4);
                break;
            case 5:
                setContentView(R.layout.start_screen_5);
                break;
            case 6:
                setContentView(R.layout.start_screen_6);
                break;
            case 7:
                setContentView(R.layout.start_screen_7);
                break;
            default:
                setContentView(R.layout.start_screen_1);
                break;
        }
    }

    private void initView() {
        bg = findViewById(R.id.bg);
        start = findViewById(R.id.start);
        more = findViewById(R.id.more);
        rate = findViewById(R.id.rate);
        share = findViewById(R.id.share);
        adContainer = findViewById(R.id.ad_container);
        adRecyler = findViewById(R.id.ad_recyler);
        adRecyler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<AdsResponce> dataSet = Util.getallAdsApps(this);
        // The list stays hidden unless at least one ad app is known; the adapter is set even when
        // the list is empty.
        if (dataSet.size() > 0) {
            adRecyler.setVisibility(View.VISIBLE);
        }
        // The adapter gets NUMBER along with the data.
        adRecyler.setAdapter(new AdsAdapter_start_1(this, dataSet, NUMBER));
        start.setOnClickListener(this);
        rate.setOnClickListener(this);
        more.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                shareApp(StartActivity.this);
                break;
            case R.id.rate:
                break;
            case R.id.more:
                startActivity(new Intent(this, NativeAdListActivity.class));

                break;
            case R.id.start:
                // finish removes this screen, so pressing back from MainActivity does not return
                // to the launch menu.
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                Transition.swipeLeft(StartActivity.this);
                finish();
                break;
            default:
                break;
        }
    }
}
