/*
 * Runs the pre-Lollipop kill task under Robolectric against a shadow ActivityManager listing three
 * processes: an installed app, this app and a package never installed. It calls doInBackground
 * directly on the test thread, then reads the package the shadow last got a kill request for and
 * the count the task returned.
 */
package com.lanvefen.me.fastcharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KillBackgroundProcessesTaskBeforeLollipopTest {

    @Test
    public void killsRunningAppsButThisOneAndPassesOverUnknownPackages() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        // Only mail is installed, so com.example.gone is the unknown package the task must pass
        // over.
        shadowOf(app.getPackageManager()).installPackage(mail);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.mail"), process(app.getPackageName()), process("com.example.gone")));

        int killed = new KillBackgroundProcessesTaskBeforeLollipop(app).doInBackground();

        // The last kill asked for was mail's: this app and the unknown package were passed over.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        // The shadow keeps its process list, so the running count does not drop.
        assertEquals(0, killed);
    }

    private static RunningAppProcessInfo process(String packageName) {
        // Every process gets pid 1, and its package list holds just the one name.
        return new RunningAppProcessInfo(packageName, 1, new String[]{packageName});
    }
}
