/*
 * Fragment that shows the battery level as a vertical battery-shaped bar, with a percentage title
 * and a charging timer. Every update comes from a battery-change receiver, registered on the
 * application context in onCreate and removed in onDestroy. On each broadcast it converts level
 * and scale to a percentage, sets the bar and title, rebuilds the bar drawable, and tracks
 * charging and discharging sessions. A pair of first-state flags makes each switch between
 * charging and not charging record a new start time and starting percentage, show or hide the
 * timer, and start or clear the secondary-progress sweep.
 */
package com.lanvefen.me.fastcharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

public class ProgressFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private ProgressManager mProgressManager;
    private Activity mActivity;
    private Typeface mTitleFont;
    private TextView mTVActivityTitle, mTVTimer;
    private Context mContext;
    private GradientManager mGradientManager;
    private GradientDrawableManager mGradientDrawableManager;
    private Point mSize = new Point();
    private ProgressBar mProgressBar;
    private int  mProgressColor, mSecondaryProgressColor, mProgressStatus = 0;
    /**
     * After the first broadcast, exactly one of these flags is false: entering a state clears its
     * own flag and sets the other, so the next opposite broadcast starts a new session.
     */
    private boolean mFirstChargingStateReceived = true, mFirstDischargingStateReceived = true;
    private int mChargingStateStartingChargedPercentage = 0,
            mDischargingStateStartingChargedPercentage = 0, mCurrentChargedPercentage = 0;
    private Date mChargingStateStartingTime = new Date(System.currentTimeMillis()), mDischargingStateStartingTime = new Date(System.currentTimeMillis());

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.pb);

        // mContext is set in onCreate, which runs before onCreateView, so it is already available
        // here.
        mSize.x = ScreenManager.getScreenWidthInPixels(mContext);
        mSize.y = ScreenManager.getScreenHeightInPixels(mContext);

        mGradientManager = new GradientManager(mContext, mSize);
        mGradientDrawableManager = new GradientDrawableManager(mContext, mSize);
        mProgressManager = new ProgressManager();

        int screenWidth = ScreenManager.getScreenWidthInPixels(mContext);

        // Height is 60% and width 30% of the screen width, so a 1080 px screen gives a 324 x 648
        // px bar.
        int barHeight = screenWidth * 60 / 100;
        int barWidth = screenWidth * 30 / 100;

        mProgressColor = Color.parseColor("#c8ff0000");
        mSecondaryProgressColor = Color.parseColor("#3500ff00");
        mProgressBar.getLayoutParams().width = barWidth;
        mProgressBar.getLayoutParams().height = barHeight;
        mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(mContext, mProgressColor, mSecondaryProgressColor));

        mTVTimer = (TextView) view.findViewById(R.id.tv_timer);

        mTVActivityTitle = (TextView) view.findViewById(R.id.tv_activity_title);
        mTitleFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/FrederickatheGreatRegular.ttf");
        mTVActivityTitle.setTypeface(mTitleFont);

        return view;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // The receiver goes on the application context, so onDestroy must unregister it from that
        // same context.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, ifilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadcastReceiver);
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Float division keeps the fraction: level 57 of scale 100 gives 0.57, which becomes
            // 57 percent after truncation. Missing extras give -1 / -1 = 1.0, which shows as 100.
            float batteryPercent = currentLevel / (float) scale;
            mCurrentChargedPercentage = (int) (batteryPercent * 100);
            mProgressStatus = mCurrentChargedPercentage;

            mTVActivityTitle.setText(mProgressStatus + "%");
            mProgressBar.setProgress(mProgressStatus);

            // At 15 percent or less the low-battery colour pair is chosen; the drawable is rebuilt
            // on every broadcast in both cases.
            if (mCurrentChargedPercentage <= 15) {
                mProgressColor = Color.parseColor("#c8ff0000");
                mSecondaryProgressColor = Color.parseColor("#35F8F5C9");
                mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(mContext, mProgressColor, mSecondaryProgressColor));
            } else {
                mProgressColor = Color.parseColor("#5F8965");
                mSecondaryProgressColor = Color.parseColor("#35F8F5C9");
                mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(mContext, mProgressColor, mSecondaryProgressColor));
            }

            int statusSecondary = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            boolean isCharging = statusSecondary == BatteryManager.BATTERY_STATUS_CHARGING ||
                    statusSecondary == BatteryManager.BATTERY_STATUS_FULL;
            boolean isFullCharged = statusSecondary == BatteryManager.BATTERY_STATUS_FULL;

            if (isCharging) {
                // Runs once per charging session, saving the percentage and time at which the
                // session started and re-arming the discharging flag.
                if (mFirstChargingStateReceived) {
                    mChargingStateStartingChargedPercentage = mCurrentChargedPercentage;
                    mChargingStateStartingTime = new Date(System.currentTimeMillis());
                    mFirstChargingStateReceived = false;
                    mFirstDischargingStateReceived = true;

                    mTVTimer.setVisibility(View.VISIBLE);
                }

                // Each charging broadcast restarts the secondary sweep from 0, because
                // ProgressManager interrupts any sweep still running.
                mProgressManager.updateSecondaryProgress(mProgressBar);

                // Shows the time since the session began; 125 s gives "CHARGING 2 MIN 5 SEC", and
                // under one second the suffix is empty.
                mTVTimer.setText("CHARGING " + DateManager.getTimeDifference(mChargingStateStartingTime).toUpperCase());

                int differenceInChargingPercentage = mCurrentChargedPercentage - mChargingStateStartingChargedPercentage;
            } else {
                // Runs once per discharging session: it records the start time and percentage,
                // re-arms the charging flag and hides the timer.
                if (mFirstDischargingStateReceived) {
                    mDischargingStateStartingTime = new Date(System.currentTimeMillis());
                    mDischargingStateStartingChargedPercentage = mCurrentChargedPercentage;
                    mFirstDischargingStateReceived = false;
                    mFirstChargingStateReceived = true;

                    mTVTimer.setVisibility(View.GONE);
                }

                // Clears the secondary layer on every broadcast that is not charging.
                mProgressBar.setSecondaryProgress(0);

                int differenceInDischargingPercentage = mDischargingStateStartingChargedPercentage - mCurrentChargedPercentage;
            }
        }
    };
}
