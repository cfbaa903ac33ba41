/*
 * Drives MainActivity under Robolectric. Each test sets up a fresh activity, feeds it sticky
 * battery broadcasts or taps, and reads the toolbar, tabs, pages, card and snackbar. Broadcasts
 * and posted steps run only when the test idles the main looper, so the waiting loops pair real
 * sleeps with idling. A text watcher on the card's package field records each package the
 * walkthrough shows, and the boost tests compare that record with the installed list.
 */
package com.lanvefen.me.fastcharge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The boost tests install these three apps; this app is installed too, so the installed list
     * has four entries.
     */
    private static final String[] APPS = {"com.example.mail", "com.example.maps", "com.example.notes"};

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    /** Each package name that the walkthrough card has shown, in order. */
    private final List<String> mShownPackages = new ArrayList<>();

    @Before
    public void launch() {
        // setup() creates, starts and resumes the activity and makes it visible, so its views
        // exist before the watcher is added.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        ((TextView) mActivity.findViewById(R.id.app_package)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This runs once per change of the text, so each package the card shows adds one
            // entry, repeats included.
            public void afterTextChanged(Editable s) {
                mShownPackages.add(s.toString());
            }
        });
    }

    @Test
    public void startShowsToolbarTabsAndHidesTheCard() {
        assertEquals("Fast Charge", mActivity.getSupportActionBar().getTitle());
        TabLayout tabs = mActivity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Progress", tabs.getTabAt(0).getText());
        assertEquals("Stats", tabs.getTabAt(1).getText());
        assertEquals(View.GONE, mActivity.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void levelOverScaleShowsInTitleAndBar() {
        // Level 30 on a scale of 50 gives 30 * 100 / 50 = 60, so the title and the bar both expect
        // 60.
        sendBattery(30, 50, BatteryManager.BATTERY_STATUS_DISCHARGING);

        View progress = page(ProgressFragment.class);
        assertEquals("60%", ((TextView) progress.findViewById(R.id.tv_activity_title)).getText());
        assertEquals(60, ((ProgressBar) progress.findViewById(R.id.pb)).getProgress());
    }

    @Test
    public void chargingShowsTimerAndSweepUntilUnplugged() throws Exception {
        View progress = page(ProgressFragment.class);
        TextView timer = progress.findViewById(R.id.tv_timer);
        ProgressBar bar = progress.findViewById(R.id.pb);

        // The timer should appear on the first charging broadcast; the real one-second sleep lets
        // at least one second pass before the next broadcast refreshes it.
        sendBattery(50, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(View.VISIBLE, timer.getVisibility());
        Thread.sleep(1100);
        sendBattery(51, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        // The pattern allows any single digit from 1 to 9 because the real elapsed time varies
        // from machine to machine.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("CHARGING [1-9] SEC"));
        // The sweep needs real time to post its first step; idling then applies it to the bar.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertTrue(bar.getSecondaryProgress() > 0);

        // The sweep thread goes on posting: run only the tasks up to the unplugged broadcast.
        mActivity.sendStickyBroadcast(battery(51, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The cap of 1000 tasks keeps an endless sweep from hanging the test; the loop stops as
        // soon as the timer hides.
        for (int i = 0; i < 1000 && timer.getVisibility() == View.VISIBLE; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertEquals(0, bar.getSecondaryProgress());
        // The card must end up gone as well.
        awaitCardHidden();
    }

    @Test
    public void statsShowVoltageHealthTechnologyAndTemperature() {
        // The extras use the broadcast's units, millivolts and tenths of a degree, so 3961 should
        // read 4.0 V and 412 should read 41.2 °C.
        mActivity.sendStickyBroadcast(battery(80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3961)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-poly")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        shadowOf(getMainLooper()).idle();

        View stats = page(StatsFragment.class);
        // Capacity is not in the broadcast, so only its format is checked.
        assertTrue(text(stats, R.id.tv_capacity).matches("Capacity : [0-9.]+ mAh"));
        assertEquals("Voltage : 4.0 V", text(stats, R.id.tv_voltage));
        assertEquals("Health : OVER HEAT", text(stats, R.id.tv_health));
        assertEquals("Technology : Li-poly", text(stats, R.id.tv_technology));
        assertEquals("Temperature : 41.2 \u00B0C", text(stats, R.id.tv_temperature));
    }

    @Test
    public void landscapeRequestsPortraitWithoutRecreating() {
        Configuration landscape = new Configuration(mActivity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity unless the activity handles the change itself, so
        // seeing the same instance afterwards shows the change was handled in place.
        mController.configurationChange(landscape);

        assertEquals(mActivity, mController.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mActivity.getRequestedOrientation());
    }

    @Test
    public void boostWalksEveryAppOnEachTapAndKillsOthers() throws Exception {
        List<String> installed = installApps();

        mActivity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.card_view).getVisibility());
        awaitCardHidden();
        // Each tap should walk every installed package exactly once, in the order
        // getInstalledPackages gives.
        assertEquals(installed, mShownPackages);
        assertEquals("Charging boosted.", text(mActivity.getWindow().getDecorView(), R.id.snackbar_text));
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records only the last kill request, so the check is that it named one of the
        // installed apps and not this one.
        String killed = shadowOf(am).getBackgroundPackage();
        assertTrue(killed, Arrays.asList(APPS).contains(killed));

        // Five seconds of looper time lets the first snackbar time out and leave the view tree, so
        // the snackbar found after the second tap is a new one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(mActivity.findViewById(R.id.snackbar_text));
        mShownPackages.clear();
        mActivity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.card_view).getVisibility());
        awaitCardHidden();
        assertEquals(installed, mShownPackages);
        assertNotNull(mActivity.findViewById(R.id.snackbar_text));
    }

    @Test
    public void firstChargingBroadcastWalksTheAppsOnce() throws Exception {
        List<String> installed = installApps();

        // A FULL status should start the walkthrough just as a tap does.
        sendBattery(20, 100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.card_view).getVisibility());
        awaitCardHidden();
        assertEquals(installed, mShownPackages);
        assertEquals("Charging boosted.", text(mActivity.getWindow().getDecorView(), R.id.snackbar_text));

        sendBattery(21, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(View.GONE, mActivity.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void boostDuringThePluggedInWalkthroughWalksEveryAppAgain() throws Exception {
        List<String> installed = installApps();

        // The charging broadcast starts one walk and the tap starts another while the first is
        // still running.
        sendBattery(20, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        mActivity.findViewById(R.id.fab).performClick();
        awaitCardHidden();
        // The extra wait and idle let any late card update be recorded before the comparison.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        List<String> twice = new ArrayList<>();
        // The expected record shows each package twice in a row, for example mail, mail, maps,
        // maps, so the two walks must move in step.
        for (String packageName : installed) {
            twice.add(packageName);
            twice.add(packageName);
        }
        assertEquals(twice, mShownPackages);
    }

    @Test
    public void finishingReleasesTheBatteryReceivers() {
        // Runs the lifecycle to the end; a battery receiver still registered would show in the
        // shadow application's list.
        mController.pause().stop().destroy();

        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    /** Installs APPS, each with an icon, and returns every installed package in the card's order. */
    private List<String> installApps() {
        for (String packageName : APPS) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = packageName;
            packageInfo.applicationInfo = new ApplicationInfo();
            packageInfo.applicationInfo.packageName = packageName;
            shadowOf(mActivity.getPackageManager()).installPackage(packageInfo);
            // Each app gets a colour drawable as its icon, so icon lookups for these packages find
            // one.
            shadowOf(mActivity.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0));
        }
        List<String> installed = new AppsManager(mActivity).getInstalledPackages();
        // The three apps plus this app, which the shadow package manager already holds.
        assertEquals(APPS.length + 1, installed.size());
        return installed;
    }

    private void awaitCardHidden() throws InterruptedException {
        View card = mActivity.findViewById(R.id.card_view);
        // Up to 100 rounds of a 100 ms real sleep followed by idling, about ten seconds in all,
        // before asserting the card is gone.
        for (int i = 0; i < 100 && card.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.GONE, card.getVisibility());
    }

    private static Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private void sendBattery(int level, int scale, int status) {
        // Sent sticky as the system sends it, so a receiver that registers later still gets the
        // last value; idling then delivers it.
        mActivity.sendStickyBroadcast(battery(level, scale, status));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Searches the activity's attached fragments for the class and returns that page's view, and
     * fails the test if the page is not attached.
     */
    private View page(Class<? extends Fragment> fragmentClass) {
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(fragmentClass.getSimpleName() + " is not shown");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
