package com.quavatix.QuavaTix;

import android.util.Log;

import com.google.gson.JsonObject;

/**
 * A wrapper for the HttpPostTask that will catch all null pointers that may be caused in some functions
 */
class HttpAsyncResponse extends HttpPostTask {
    private final AsyncResponse<JsonObject> successListener;

    HttpAsyncResponse(AsyncResponse<JsonObject> listener){
        this.successListener = listener;
    }

    @Override
    protected void onPostExecute(JsonObject result){
        try{
            super.onPostExecute(result);
            successListener.onTaskCompleted(result);
        }
        catch (NullPointerException e)
        {
            Log.d("NullPointerException", e.getMessage());
        }
    }
}
