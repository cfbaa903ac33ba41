/*
 * Wraps a Context and starts the background-process killing task that suits the running Android
 * release; the task runs asynchronously, so killProcesses returns before any process is killed.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;
import android.os.Build;

public class BoostCharge {
    private Context mContext;

    public BoostCharge(Context context) {
        this.mContext = context;
    }

    protected void killProcesses() {
        // Lollipop and newer walk the installed applications, while older releases walk the
        // running process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KillBackgroundProcessesTaskFromLollipop killBackgroundProcessesTaskFromLollipop =
                    new KillBackgroundProcessesTaskFromLollipop(mContext);
            killBackgroundProcessesTaskFromLollipop.execute();

        } else {
            KillBackgroundProcessesTaskBeforeLollipop killBackgroundProcessesTaskBeforeLollipop =
                    new KillBackgroundProcessesTaskBeforeLollipop(mContext);
            killBackgroundProcessesTaskBeforeLollipop.execute();
        }
    }
}
