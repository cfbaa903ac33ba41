package com.lanvefen.me.fastcharge;

import android.os.Handler;
import android.widget.ProgressBar;

/**
 * Animates a ProgressBar's secondary progress from 0 to 100, one step every 100 ms, about 10 s per
 * sweep.
 */
public class ProgressManager {
    private int mSecondaryProgress = 0;
    /**
     * Bound to the thread that creates the manager, so posts run there.
     */
    private Handler mHandler = new Handler();
    private Thread mThread;

    protected void updateSecondaryProgress(final ProgressBar progressBar) {
        // A new sweep stops the one still running, then the count starts again.
        if (mThread != null) {
            mThread.interrupt();
        }
        mSecondaryProgress = 0;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mSecondaryProgress < 100) {
                    mSecondaryProgress++;

                    try {
                        // Step slowly so the fill is visible as an animation
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // A newer sweep has taken over
                        return;
                    }

                    // Update the progress bar
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setSecondaryProgress(mSecondaryProgress);

                            // At 100 the bar clears, so the fill shows again only on the next
                            // call.
                            if (mSecondaryProgress == 100) {
                                progressBar.setSecondaryProgress(0);
                            }
                        }
                    });
                }
            }
        });

        mThread = thread;
        thread.start();
    }
}
