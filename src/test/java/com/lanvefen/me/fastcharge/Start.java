/*
 * Runs as a single Robolectric test that takes its inputs from JVM system properties and prints to
 * standard output instead of asserting. It installs the listed packages before the activity
 * launches, so the app already sees them. It then sends one sticky battery broadcast built from
 * the properties and their defaults, and after that it optionally boosts, repeats the broadcast
 * and rotates, always in that order. watchCard also drives the main looper until the walkthrough
 * ends.
 */
package com.lanvefen.me.fastcharge;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start, kept out of the test run: Robolectric hosts the app as the phone would. It
 * installs the apps named in -Dapps, launches MainActivity, sends the battery broadcast that the
 * phone sends (-Dlevel, -Dscale, -Dstatus, -Dvoltage, -Dtemperature, -Dhealth, -Dtechnology) and
 * prints what the screen shows. -Dboost taps the boost button, -Dseconds=N sends the broadcast
 * again N seconds later, -Drotate turns the phone to landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // An absent or empty property splits into one empty string, and a leading or doubled comma
        // gives an empty entry; the check below skips both.
        for (String packageName : System.getProperty("apps", "").split(",")) {
            if (!packageName.isEmpty()) {
                install(packageName);
            }
        }
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // The card's package name is set last for each app that the walkthrough shows.
        ((TextView) activity.findViewById(R.id.app_package)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This fires on every change of the package text, so a package shown twice prints
            // twice.
            public void afterTextChanged(Editable s) {
                System.out.println("Card: " + ((TextView) activity.findViewById(R.id.app_label))
                        .getText() + " (" + s + ")");
            }
        });
        // Integer.getInteger falls back to the default when a property is absent or not a number.
        // Voltage is in millivolts and temperature in tenths of a degree, so the defaults are
        // 4.235 V and 28.5 °C.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 45))
                .putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100))
                .putExtra(BatteryManager.EXTRA_STATUS,
                        Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4235))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 285))
                .putExtra(BatteryManager.EXTRA_HEALTH,
                        Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD))
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("technology", "Li-ion"));
        // Sticky, so a receiver that registers later still gets it; idling delivers it to the
        // receivers already registered before anything prints.
        activity.sendStickyBroadcast(battery);
        shadowOf(getMainLooper()).idle();
        print(activity);
        // If this broadcast started the walkthrough, watchCard waits for it to finish; otherwise
        // it returns at once.
        watchCard(activity);

        // Boolean.getBoolean is true only when the property text is true, ignoring case.
        if (Boolean.getBoolean("boost")) {
            System.out.println("> tap boost");
            activity.findViewById(R.id.fab).performClick();
            watchCard(activity);
        }
        int seconds = Integer.getInteger("seconds", 0);
        if (seconds > 0) {
            // Multiplying by 1000L widens to long first, so a large N cannot overflow an int.
            Thread.sleep(seconds * 1000L);
            System.out.println("> " + seconds + " s later, the same broadcast again");
            // The same Intent is sent again, so level and status do not change and only the
            // elapsed real time differs.
            activity.sendStickyBroadcast(battery);
            shadowOf(getMainLooper()).idle();
            print(activity);
        }
        if (Boolean.getBoolean("rotate")) {
            Configuration landscape = new Configuration(activity.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(landscape);
            boolean portrait = activity.getRequestedOrientation()
                    == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            System.out.println("> turned to landscape; requested orientation: "
                    + (portrait ? "portrait" : "unchanged"));
        }
    }

    private static void install(String packageName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // The label is the text after the last dot, so com.example.mail gives mail; a name with no
        // dot stays whole, because lastIndexOf gives -1 and substring(0) is the whole name.
        packageInfo.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).installPackage(packageInfo);
        // A plain colour drawable as the icon, so icon lookups for the package succeed.
        shadowOf(packageManager).setApplicationIcon(packageName, new ColorDrawable(0xff3f51b5));
    }

    /** Lets the walkthrough run until the card hides, then prints the snackbar. */
    private static void watchCard(MainActivity activity) throws InterruptedException {
        // The wait has no limit: each round sleeps 100 ms of real time and then idles the looper
        // so posted steps run.
        while (activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // findViewById gives null when no snackbar is in the view tree, and then nothing is
        // printed.
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        if (snackbar != null) {
            System.out.println("Snackbar: " + snackbar.getText());
        }
    }

    private static void print(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        System.out.println("Tabs: " + pager.getAdapter().getPageTitle(0) + " | "
                + pager.getAdapter().getPageTitle(1));
        // Every attached fragment prints, and only the direct children of each page's root are
        // listed, so nested views do not appear.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("[" + fragment.getClass().getSimpleName() + "]");
            ViewGroup page = (ViewGroup) fragment.getView();
            for (int i = 0; i < page.getChildCount(); i++) {
                View view = page.getChildAt(i);
                // Gone or invisible children are skipped, so the output shows only what is on
                // screen.
                if (view.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (view instanceof TextView) {
                    System.out.println("  " + ((TextView) view).getText());
                } else if (view instanceof ProgressBar) {
                    ProgressBar bar = (ProgressBar) view;
                    // Printed as progress over max, plus the secondary progress that holds the
                    // charging sweep.
                    System.out.println("  bar: " + bar.getProgress() + "/" + bar.getMax()
                            + ", charging sweep " + bar.getSecondaryProgress());
                }
            }
        }
        System.out.println("Card: " + (activity.findViewById(R.id.card_view).getVisibility()
                == View.VISIBLE ? "shown" : "hidden"));
    }
}
