/*
 * Background wait that polls Settings once per second until a reference id appears or a given
 * number of polls passes. It then reports to its listener from onPostExecute on the UI thread.
 */
package com.quavatix.QuavaTix;

import android.os.AsyncTask;
import android.util.Log;

class WaitForDeepLink extends AsyncTask<Integer,Void,Integer>
{
    private final AsyncResponse<Integer> listener;
    private int counter = 0;

    public WaitForDeepLink(AsyncResponse<Integer> delegate){
        listener = delegate;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        try {
            Log.i("SpinWorks", "Going to sleep");
            // The pre-increment means a params[0] of n gives at most n-1 one-second sleeps, and n
            // of 1 or less skips waiting. Setting counter to the limit ends the loop once
            // ReferenceID turns non-empty.
            while(++counter < params[0]) {
                Thread.sleep(1000);
                if (!Settings.getInstance().ReferenceID().isEmpty()) counter = params[0];
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The result is 0 whether or not a reference arrived.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        try{
            super.onPostExecute(result);
            listener.onTaskCompleted(result);
        }catch (NullPointerException e){
            Log.d("NullPointerException", e.getMessage());
        }
    }
}
