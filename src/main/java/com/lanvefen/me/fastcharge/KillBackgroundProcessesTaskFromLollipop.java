/*
 * Background task for Lollipop and newer that asks the system to kill background processes for
 * every installed application other than this one. Its result counts the requests made, one per
 * other installed package, rather than processes that actually ended.
 */
package com.lanvefen.me.fastcharge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class KillBackgroundProcessesTaskFromLollipop extends AsyncTask<Void, Integer, Integer> {

    private Context mContext;

    public KillBackgroundProcessesTaskFromLollipop(Context context) {
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        final PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int processesKilled = 0;

        for (ApplicationInfo applicationInfo : packages) {
            // do not kill this app
            if (!applicationInfo.packageName.equals(mContext.getPackageName())) {
                // The request is sent whether or not the package has a running process, so the
                // counter grows for every other package.
                activityManager.killBackgroundProcesses(applicationInfo.packageName);
                processesKilled++;
            }
        }

        return processesKilled;
    }

    @Override
    protected void onPostExecute(Integer result) {
    }
}
