package com.lanvefen.me.fastcharge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

/**
 * Requests a background kill for every installed package except this app.
 */
public class KillBackgroundProcessesTaskFromLollipop extends AsyncTask<Void, Integer, Integer> {

    private Context mContext;

    public KillBackgroundProcessesTaskFromLollipop(Context context) {
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        final PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int mProcessesKilled = 0;

        for (ApplicationInfo packageInfo : packages) {
            // do not kill this app
            if (!packageInfo.packageName.equals(mContext.getPackageName())) {
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                // Counts requests, one per installed package, whether or not the package had a
                // running process.
                mProcessesKilled++;
            }
        }

        return mProcessesKilled;
    }

    @Override
    protected void onPostExecute(Integer result) {
    }
}
