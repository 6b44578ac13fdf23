/*
 * Background task for WelComeActivity. doInBackground sleeps for delayMillis off the UI thread.
 * onPostExecute then runs on the UI thread, starts MainActivity with the start-up data if there is
 * any, and finishes the welcome screen.
 */
package tv.lorridor.dancingtv.activity;

import android.content.Intent;
import android.os.AsyncTask;

import tv.lorridor.dancingtv.constants.ExtraKeys;

class SplashTask extends AsyncTask {
    final WelComeActivity activity;

    SplashTask(WelComeActivity welComeActivity) {
        activity = welComeActivity;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return waitSplashDelay((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        openMainActivity((Void) result);
    }

    protected Void waitSplashDelay(Void params[]) {
        try {
            // An interruption only cuts the wait short; the task still goes on to open the main
            // screen.
            Thread.sleep(activity.delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void openMainActivity(Void result) {
        super.onPostExecute(result);
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClass(activity, MainActivity.class);
            // startInit stays null when the init request failed or returned no data, so
            // MainActivity may start without this extra.
            if (activity.startInit != null)
                intent.putExtra(ExtraKeys.dataKey, activity.startInit);
            activity.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // finish runs even when starting MainActivity threw, so the welcome screen always closes.
        activity.finish();
    }
}
