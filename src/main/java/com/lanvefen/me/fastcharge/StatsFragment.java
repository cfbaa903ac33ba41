/*
 * Shows the battery's capacity, technology, temperature, voltage and health as labelled text,
 * refreshed from system battery-change broadcasts. onCreate registers the receiver on the
 * application context and onDestroy unregisters it. onCreateView binds the TextViews and fonts.
 * onReceive writes into those TextViews, so it depends on the view having been created first.
 */
package com.lanvefen.me.fastcharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StatsFragment extends Fragment {

    private Context mContext;
    private Activity mActivity;
    private TextView mTVCapacity, mTVVoltage, mTVHealth, mTVTechnology, mTVTemperature, mActivityTitle;

    private Typeface mTitleFont, mDetailsFont;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // Context and Activity
        super.onCreate(saveInstanceState);
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-change broadcasts are sticky, so the current status is delivered soon after
        // registering, not only on the next change.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same application context as the registration; without this the receiver would
        // stay registered after the fragment is gone.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_stats, container, false);

        mTVCapacity = (TextView)view.findViewById(R.id.tv_capacity);
        mTVVoltage = (TextView)view.findViewById(R.id.tv_voltage);
        mTVHealth = (TextView)view.findViewById(R.id.tv_health);
        mTVTechnology = (TextView)view.findViewById(R.id.tv_technology);
        mTVTemperature = (TextView)view.findViewById(R.id.tv_temperature);
        mActivityTitle = (TextView)view.findViewById(R.id.tv_activity_title);

        // Create font for texts
        mDetailsFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Pavanam_Regular.ttf");
        mTitleFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/FrederickatheGreatRegular.ttf");

        // Set fonts
        mTVCapacity.setTypeface(mDetailsFont);
        mTVVoltage.setTypeface(mDetailsFont);
        mTVHealth.setTypeface(mDetailsFont);
        mTVTechnology.setTypeface(mDetailsFont);
        mTVTemperature.setTypeface(mDetailsFont);
        mActivityTitle.setTypeface(mTitleFont);

        return view;
    }

    /**
     * Built with the fragment instance, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // System battery capacity
            double capacity = BatteryInfoManager.getBatteryCapacity(mContext);
            // The double is printed with default Java formatting, for example "Capacity : 3000.0
            // mAh".
            mTVCapacity.setText("Capacity : " + capacity + " mAh");

            // Battery technology
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            mTVTechnology.setText("Technology : " + technology );

            // Battery temperature
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
            mTVTemperature.setText("Temperature : " + temperature + " \u00B0C");

            // Battery voltage
            final int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // Millivolts to volts, for example 4187 becomes 4.187.
            double volt = voltage * 0.001;
            // Fixed symbols so the formatted value can be parsed back by Double.valueOf
            DecimalFormat newFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

            // Stays 0 if the formatted text cannot be parsed, giving "0.0 V".
            double oneDecimalVolt = 0;
            try {
                // "#.#" keeps at most one decimal with half-even rounding: 4.187 formats as "4.2";
                // 4.0 formats as "4" and displays as 4.0.
                oneDecimalVolt = Double.valueOf(newFormat.format(volt));
            } catch (NumberFormatException e) {
            }

            mTVVoltage.setText("Voltage : " + oneDecimalVolt + " V");

            // Battery health
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            mTVHealth.setText("Health : " + BatteryInfoManager.getBatteryHealthString(health));
        }
    };
}
