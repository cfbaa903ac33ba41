/*
 * Home screen that hosts the tabbed pager, an ad banner and a card that steps through the
 * installed apps one at a time. A battery-change receiver, registered in onCreate and removed in
 * onDestroy, watches for charging; the first broadcast seen while charging or full shows the card
 * and starts that walkthrough. The floating button does the same and also starts the
 * background-process kill. The walkthrough runs on its own thread and posts each app's label,
 * package name and icon back to the main thread through a Handler, then hides the card and shows a
 * snackbar after the last app.
 */
package com.lanvefen.me.fastcharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private CoordinatorLayout mCLayout;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Bundle mBundle;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Activity mActivity;
    private Context mContext;
    private String mActivityName = "Home Screen";
    private FloatingActionButton mFAB;
    private CardView mAppCardView;
    private TextView mTVAppLabel, mTVAppPackageName;
    private ImageView mIVAppIcon;
    private ProgressDialog mProgressDialog;
    private Snackbar mSnackbar;
    private GradientManager mGradientManager;
    private GradientDrawableManager mGradientDrawableManager;
    private HashMap colorsHashMap = new ColorManager().getHashMap();
    private Point mSize = new Point();
    private int mProgressStatus = 0;
    private Handler mHandler = new Handler();
    /**
     * Set false on the first charging broadcast and never reset, so the automatic walkthrough runs
     * at most once per activity instance.
     */
    private boolean mFirstTimeChargingStateReceived = true;
    private AppsManager mAppsManager;

    private BroadcastReceiver mMainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing, and it matches neither status, so such
            // a broadcast counts as not charging.
            int statusMain = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = statusMain == BatteryManager.BATTERY_STATUS_CHARGING ||
                    statusMain == BatteryManager.BATTERY_STATUS_FULL;

            if (isCharging) {
                if (mFirstTimeChargingStateReceived) {
                    mFirstTimeChargingStateReceived = false;
                    mAppCardView.setVisibility(View.VISIBLE);

                    OptimizeApps();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = getApplicationContext();
        mActivity = this;
        IntentFilter mainIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registered on the application context, so onDestroy must unregister it on that same
        // context; ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery
        // state right after registering.
        mContext.registerReceiver(mMainBroadcastReceiver, mainIntentFilter);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        mAppsManager = new AppsManager(mContext);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mCLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mBundle = new Bundle();

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        mFAB = (FloatingActionButton) findViewById(R.id.fab);
        mTVAppLabel = (TextView) findViewById(R.id.app_label);
        mTVAppPackageName = (TextView) findViewById(R.id.app_package);
        mIVAppIcon = (ImageView) findViewById(R.id.iv_icon);
        mAppCardView = (CardView) findViewById(R.id.card_view);

        PagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(),
                mContext);

        mViewPager.setAdapter(pagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);

        // One snackbar is created here with empty text and reused; its text is set when a
        // walkthrough ends.
        mSnackbar = Snackbar.make(mCLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary));

        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts another walkthrough and kill task even if one is already
                // running, and all walkthroughs update the same card views.
                mAppCardView.setVisibility(View.VISIBLE);
                OptimizeApps();
                BoostCharge boost = new BoostCharge(mContext);
                boost.killProcesses();
            }
        });
    }

    /**
     * Reads the package list on the calling thread, then walks it on a new thread at one app per
     * 1.2 s, so 10 apps take about 12 seconds. An empty list posts nothing, and the card stays
     * visible.
     */
    protected void OptimizeApps() {
        final List<String> installedApps = mAppsManager.getInstalledPackages();

        final int totalApps = installedApps.size();
        Thread thread = new Thread(new Runnable() {
            // Each walkthrough keeps its own count, so one started meanwhile can't move it.
            private int counter = 0;

            @Override
            public void run() {
                while (counter < totalApps) {
                    // Icon and label are looked up on the worker thread, so only finished values
                    // are handed to the main thread.
                    final String packageName = installedApps.get(counter);
                    final Drawable appIcon = mAppsManager.getAppIconByPackageName(packageName);
                    final String appLabel = mAppsManager.getApplicationLabelByPackageName(packageName);

                    counter++;
                    // Computed before posting and captured as final, because counter keeps
                    // changing after the post; with 3 apps, only the third post sees true.
                    final boolean isLastApp = counter == totalApps;

                    try {
                        // Pause so each app stays on screen for a moment
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts this pause short; the loop goes on with the next
                        // app.
                        e.printStackTrace();
                    }

                    // Show the current app on the card
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTVAppLabel.setText(appLabel);
                            mTVAppPackageName.setText(packageName);
                            mIVAppIcon.setImageDrawable(appIcon);


                            // The card hides once the last app has been shown.
                            if (isLastApp) {
                                mAppCardView.setVisibility(View.GONE);
                                mSnackbar.setText("Charging boosted.").show();
                            }
                        }
                    });
                }

            }
        });

        thread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only writes the screen name to the log.
        Log.i("TAG", "Setting screen name: " + mActivityName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from mContext, the same application context used in onCreate; without this,
        // that context would keep a receiver that references this destroyed activity.
        mContext.unregisterReceiver(mMainBroadcastReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keep the screen in portrait
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A landscape configuration triggers a request for portrait, and portrait
            // configurations are left alone.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
