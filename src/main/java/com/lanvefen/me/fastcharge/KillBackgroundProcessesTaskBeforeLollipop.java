/*
 * Background task for releases before Lollipop that asks the system to kill the background
 * processes of every running app except this one, then reports how many fewer processes are
 * running. Each process is identified by the first package in its package list, and packages the
 * PackageManager cannot resolve are skipped silently. The result is the drop in the list's size,
 * so it can include processes that ended for other reasons, and it is negative if more processes
 * started than ended.
 */
package com.lanvefen.me.fastcharge;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class KillBackgroundProcessesTaskBeforeLollipop extends AsyncTask<Void, Integer, Integer> {

    private Context mContext;

    public KillBackgroundProcessesTaskBeforeLollipop(Context context) {
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        PackageManager pm = mContext.getPackageManager();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        PackageInfo packageInfo;
        final List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        int initialRunningProcessesSize = list.size();

        for (RunningAppProcessInfo process : list) {
            if (process.pkgList.length != 0) {
                try {
                    packageInfo = pm.getPackageInfo(process.pkgList[0], PackageManager.GET_ACTIVITIES);

                    // do not kill this app
                    if (!packageInfo.packageName.equals(mContext.getPackageName())) {
                        am.killBackgroundProcesses(packageInfo.packageName);
                    }
                }
                catch (PackageManager.NameNotFoundException e) {

                }
            }
        }

        int currentRunningProcessesSize = am.getRunningAppProcesses().size();
        // For example, 40 processes before and 31 after gives 9.
        int processesKilled = initialRunningProcessesSize - currentRunningProcessesSize;

        return processesKilled;
    }

    @Override
    protected void onPostExecute(Integer result) {
    }
}
