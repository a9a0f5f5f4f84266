/*
 * Shows a start screen with a native ad, a three-column grid of ad app entries, and a start card
 * that leads to NavMainActivity through an interstitial ad. onCreate binds the views in initView
 * before init uses them. init then either reveals the grid and start card at once, when the ad
 * list is already filled, or leaves a ten-second Handler timeout to reveal them later. Storage
 * permission is requested with request code 92. On grant, the result callback shows a privacy
 * dialog and reruns init; on denial, it asks again or offers the app settings page. The pending
 * timeout is cleared in onDestroy.
 */
package sollebex.nikunj.karasava.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.nikads.view.adapter.AdsRecylerView;
import sollebex.nikunj.nikads.view.handling.Base_am_interstial_new;
import sollebex.nikunj.nikads.view.handling.Native;
import sollebex.nikunj.nikads.view.i.InterstialListner;
import sollebex.nikunj.nikads.view.model.AdsResponce;
import sollebex.nikunj.nikads.view.util.PrivacyDialog;
import sollebex.nikunj.nikads.view.util.Transition;
import sollebex.nikunj.nikads.view.util.Util;

public class SecondActivity extends Activity {
    /**
     * Carries the ten-second reveal posted in init; removing its callbacks cancels that reveal.
     */
    Handler handler;
    private RecyclerView recyler;
    private LinearLayout layLoading;
    private LinearLayout root;
    TextView tv_start;
    private CardView cardStart;
    private RelativeLayout amNative;
    final String PREFS_NAME = "MyPrefsFile";
    SharedPreferences settings;
    /**
     * Interstitial helper used by the start card click; it is replaced with a new instance on
     * every onResume.
     */
    Base_am_interstial_new base_am_interstial_new;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        tv_start = findViewById(R.id.tv_start);
        tv_start.setText("Lets Go");
        base_am_interstial_new = new Base_am_interstial_new(SecondActivity.this);
        amNative = findViewById(R.id.adcontainer);
        // Loads a native ad into the container looked up just above.
        Native.Admob(SecondActivity.this,amNative,true);
        // Must run before init, which reads recyler, layLoading and cardStart; those fields are
        // still null until initView assigns them.
        initView();
        handler = new Handler();
        init();
        isStoragePermissionGranted();
    }
    private void init() {
        // Show the start button after a timeout if the ad list is still empty
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layLoading.setVisibility(View.GONE);
                cardStart.setVisibility(View.VISIBLE);
                // The list is read again when the timeout fires, so apps that arrived during the
                // ten seconds are shown; the grid stays hidden if the list is still empty, but the
                // start card appears either way.
                List<AdsResponce> dataSet = Util.getallAdsApps(SecondActivity.this);
                if (dataSet.size() > 0) {
                    recyler.setVisibility(View.VISIBLE);

                }
                recyler.setAdapter(new AdsRecylerView(SecondActivity.this, dataSet));
            }
        }, 10000);
        // Immediate check. With, say, three ad apps already known, the pending timeout is
        // cancelled and the grid, loader and start card switch at once; with an empty list the
        // loader stays up until the timeout fires.
        final List<AdsResponce> dataSet = Util.getallAdsApps(SecondActivity.this);
        if (dataSet.size() > 0) {
            // Passing null drops every pending callback and message on this Handler, here the
            // timeout posted just above.
            handler.removeCallbacksAndMessages(null);
            recyler.setVisibility(View.VISIBLE);
            layLoading.setVisibility(View.GONE);
            cardStart.setVisibility(View.VISIBLE);
        }
        recyler.setNestedScrollingEnabled(false);
        recyler.setAdapter(new AdsRecylerView(SecondActivity.this, dataSet));

    }
    /**
     * Returns true when write storage is already granted or the platform is below Android M.
     * Otherwise it starts a request with code 92 and returns false, leaving the outcome to
     * onRequestPermissionsResult. onCreate does not use the returned value.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SecondActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {
                Log.v("permisson", "Permission is revoked");
                ActivityCompat.requestPermissions(SecondActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 92);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("permisson", "Permission is granted");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is checked again through ContextCompat rather than read from grantResults.
        if (requestCode == 92) {
            if (ContextCompat.checkSelfPermission(SecondActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                PrivacyDialog.show(SecondActivity.this);
                // On grant, init runs a second time: it posts another ten-second timeout and sets
                // a new adapter on the grid.
                init();
                Log.v("Permission", "Permission is granted");
            } else {
                Toast.makeText(getApplicationContext(), "Enable Permission for Editing", Toast.LENGTH_LONG).show();
                Log.v("Permission", "Permission is revoked");
                // The rationale check is true after a plain denial, so the request is repeated. It
                // is false once the user has chosen not to be asked again, and then only the
                // settings snackbar is offered.
                if (ActivityCompat.shouldShowRequestPermissionRationale(SecondActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(SecondActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 92);
                } else {
                    // The snackbar stays until dismissed. Its action opens this app's system
                    // details page, addressed by a package URI built from this app's package name.
                    final Snackbar snackbar = Snackbar.make(root, "Storage Permission is not Allowed. open setting and turn on Permission", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Setting", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", SecondActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    snackbar.show();
                }
            }
        }

    }

    private void initView() {
        root = findViewById(R.id.root);
        cardStart = findViewById(R.id.card_start);
        layLoading = findViewById(R.id.lay_loading);
        recyler = findViewById(R.id.recyler);
        recyler.setLayoutManager(new GridLayoutManager(this, 3));
        cardStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing and failing the interstitial both open NavMainActivity and finish this
                // screen, so the user moves on in either case; an install click leaves the user
                // here.
                base_am_interstial_new.ShowInterstial(new InterstialListner() {
                    @Override
                    public void onAdCloseClick() {
                        startActivity(new Intent(SecondActivity.this, NavMainActivity.class));
                        Transition.swipeLeft(SecondActivity.this);
                        finish();
                    }

                    @Override
                    public void onAdFailedClick() {
                        startActivity(new Intent(SecondActivity.this, NavMainActivity.class));
                        Transition.swipeLeft(SecondActivity.this);
                        finish();

                    }

                    @Override
                    public void onAdInstallClick() {

                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh helper is made on each resume, so the first resume already replaces the instance
        // built in onCreate.
        base_am_interstial_new = new Base_am_interstial_new(SecondActivity.this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A timeout still pending would show the start card on a screen that is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
