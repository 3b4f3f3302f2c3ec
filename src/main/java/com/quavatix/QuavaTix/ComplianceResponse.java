package com.quavatix.QuavaTix;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ComplianceResponse implements AsyncResponse<JsonObject> {
    private final MainActivity thisActivity;
    private static final String TAG = "ReelWorks";

    ComplianceResponse(MainActivity activity){
        this.thisActivity = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onTaskCompleted(JsonObject res) {
        Analytics.SetFirestoreProperty("09. Compliance Checked", true);

        String path = Settings.getInstance().Path();
        if(Settings.getInstance().Analytics().contains("build-analytics")){
            Analytics.SetFirestoreProperty("09.a First Check Complete", true);

            if(res.get("success").getAsBoolean()){
                path = Settings.getInstance().Path(res.get("game-page").getAsString());
                Settings.getInstance().ReferenceID(res.get("campaign").getAsString());
            }

            Settings.getInstance().Analytics(res.get("path").getAsString());
            Settings.getInstance().UserID(res.get("user").getAsInt());

            // Insert the result and ip data into the firestore document
            Analytics.SetFirestoreProperty("compliance result", res.get("success").getAsBoolean());
            Analytics.SetFirestoreProperty("ip", res.get("ip").getAsString());

            Analytics.SetUserID(Settings.getInstance().UserID().toString());
        }

        Analytics.SetFirestoreProperty("10. Moving To", path);

        // Find the layout that will hold the webview
        FrameLayout layout = thisActivity.findViewById(R.id.mainLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Initialize a webview to show the content from the compliance server
        WebView view = new WebView(thisActivity);
        Analytics.SetFirestoreProperty("11. Webview Object", "built");

        // Set a few basic settings for the webview
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Use reflection to enable the HTML5 storage features

        try {
            Log.d(TAG, "Enabling HTML5-Features");

            Method method;
            Object[] obj = new Object[1];
            obj[0] = Boolean.TRUE;

            method = WebSettings.class.getMethod("setDomStorageEnabled", Boolean.TYPE);
            method.invoke(settings, obj);
            Analytics.SetFirestoreProperty("11.a setDomStorageEnabled", "Set");

            method = WebSettings.class.getMethod("setDatabaseEnabled", Boolean.TYPE);
            method.invoke(settings, obj);
            Analytics.SetFirestoreProperty("11.b setDatabaseEnabled", "Set");

            obj = new Object[1];
            obj[0] = thisActivity.getFilesDir() + "/" + thisActivity.getPackageName() + "/databases/";
            method = WebSettings.class.getMethod("setDatabasePath", String.class);
            method.invoke(settings, obj);
            Analytics.SetFirestoreProperty("11.c setDatabasePath", "Set");

            obj = new Object[1];
            obj[0] = 1024 * 1024 * 8;
            method = WebSettings.class.getMethod("setAppCacheMaxSize", Long.TYPE);
            method.invoke(settings, obj);
            Analytics.SetFirestoreProperty("11.d setAppCacheMaxSize", "Set");

            obj = new Object[1];
            obj[0] = thisActivity.getFilesDir() + "/" + thisActivity.getPackageName() + "/cache/";
            method = WebSettings.class.getMethod("setAppCachePath", String.class);
            method.invoke(settings, obj);
            Analytics.SetFirestoreProperty("11.e setAppCachePath", "Set");

            obj = new Object[1];
            obj[0] = Boolean.TRUE;
            method = WebSettings.class.getMethod("setAppCacheEnabled", Boolean.TYPE);
            method.invoke(settings, obj);
            Analytics.SetFirestoreProperty("11.f setAppCacheEnabled", "Set");

            Log.d(TAG, "Enabled HTML5-Features");
        }
        catch (final NoSuchMethodException e) {
            Log.e(TAG, "Reflection fail", e);
            Analytics.SetFirestoreProperty("11.x Reflection Failed", e.toString());
        }
        catch (final InvocationTargetException e) {
            Log.e(TAG, "Reflection fail", e);
            Analytics.SetFirestoreProperty("11.x Reflection Failed", e.toString());
        }
        catch (final IllegalAccessException e) {
            Log.e(TAG, "Reflection fail", e);
            Analytics.SetFirestoreProperty("11.x Reflection Failed", e.toString());
        }

        Analytics.SetFirestoreProperty("12. Webview Settings", "Set");

        view.setLayoutParams(params);

        // Report every loaded page to the analytics server
        view.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String pagePath) {
                super.onPageFinished(view, pagePath);
                Analytics.SetFirestoreProperty(pagePath, "Loaded");

                Map<String, String> params = new HashMap<>();
                params.put("id", Settings.getInstance().UserID().toString());
                params.put("open_number", Settings.getInstance().AppOpens().toString());
                // Converting the time into a string
                String currentTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
                params.put("timestamp", currentTime);
                params.put("path", pagePath);
                params.put("headers", "");

                try {
                    HttpAsyncResponse notificationTask = new HttpAsyncResponse(new NotificationResponse());
                    notificationTask.Post(String.format("%s/update/%s", Settings.getInstance().Analytics(), Settings.getInstance().UserID().toString()), params);
                    Analytics.SetFirestoreProperty(pagePath, String.format("Update Sent %s", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date())));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                // Every url is opened inside the webview
                return false;
            }
        });

        Analytics.SetFirestoreProperty("13. Webview Client", "Set");

        view.loadUrl(path);

        Analytics.SetFirestoreProperty("14. Webview Url", "Sent");

        //Add the webview to the layout in the next step
        layout.addView(view);
        Analytics.SetFirestoreProperty("15. Webview Added", "Layout");
    }
}
