/*
 * Runs doInBackground on a new thread, then posts onPostExecute to the activity's UI thread.
 * Subclasses supply both steps.
 */
package com.minelix.two.fa.wps.authentication.two.factor.TokenUtils;

import android.app.Activity;

public abstract class ImportExpotTask {
    private Activity activity;
    int progress;

    public ImportExpotTask(Activity activity) {
        this.activity = activity;
        this.progress = 1;
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    /**
     * Each call makes a new thread, so calling execute twice runs both steps twice. onPostExecute
     * is posted only after doInBackground returns normally.
     */
    private void startBackground() {
        new Thread(new Runnable() {
            public void run() {
                ImportExpotTask.this.doInBackground();
                ImportExpotTask.this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ImportExpotTask.this.onPostExecute();
                    }
                });
            }
        }).start();
    }

    public void execute() {
        startBackground();
    }
}
