package com.quavatix.QuavaTix;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class Analytics {
    private static FirebaseAnalytics mFireBaseAnalytics;
    private static AppEventsLogger mAppEventsLogger;
    private static Map<String, Object> User;
    private static String UserID;
    private static FirebaseFirestore mFireBaseFirestore;

    /**
     * Sets up FireBase, Firestore and FaceBook analytics and restores the stored user ID.
     * @param app The running application
     */
    public static void Initialize(Application app){
        User = new HashMap<>();
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(app.getApplicationContext());
        mFireBaseFirestore = FirebaseFirestore.getInstance();
        AppEventsLogger.activateApp(app);
        mAppEventsLogger = AppEventsLogger.newLogger(app.getApplicationContext());
        SetFirestoreProperty("01. Analytics Initialized", "true");

        if(Settings.getInstance().UserID() != -1){
            SetUserID(Settings.getInstance().UserID().toString());
        }
    }

    private static void LogPostBack(String event){
        Map<String, String> params = new HashMap<>();
        params.put("id", Settings.getInstance().UserID().toString());
        params.put("open_number", Settings.getInstance().AppOpens().toString());
        // Converting the time into a string
        String currentTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
        params.put("timestamp", currentTime);
        params.put("notification", event);
        params.put("headers", "");

        try {
            HttpPostTask task = new HttpPostTask();
            task.Post(String.format("%s/pingback/%s", Settings.getInstance().Analytics(), Settings.getInstance().UserID().toString()), params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send an analytics event to FaceBook, FireBase and the analytics server.
     * @param event The name of the event in camelCase
     */
    public static void LogEvent(String event){
        if(mAppEventsLogger != null) {
            mAppEventsLogger.logEvent(event);

            switch (event) {
                case "Purchased":
                    mAppEventsLogger.logPurchase(new BigDecimal(1), Currency.getInstance("USD"));
                    break;
                case "Registered":
                    Bundle parameters = new Bundle();
                    parameters.putString("fb_registration_method", "ReelWorks app");
                    mAppEventsLogger.logEvent("fb_mobile_complete_registration", parameters);
                    break;
                default:
            }
        }

        if(mFireBaseAnalytics == null){
            mFireBaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getAppContext());
        }

        mFireBaseAnalytics.logEvent(event, new Bundle());

        switch (event){
            case "Purchased":
                SetProperty(event, "true");
                break;
            case "Registered":
                SetProperty(event, "true");
                break;
            default:
        }

        LogPostBack(event);
    }

    /**
     * Send an analytics event to FaceBook, FireBase and the analytics server.
     * @param event The name of the event in camelCase
     * @param params A bundle of parameters to send along with the event
     */
    public static void LogEvent(String event, Bundle params){
        if(mAppEventsLogger != null) {
            mAppEventsLogger.logEvent(event, params);

            switch (event) {
                case "Purchased":
                    mAppEventsLogger.logPurchase(new BigDecimal(1), Currency.getInstance("USD"));
                    break;
                case "Registered":
                    params.putString("fb_registration_method", "ReelWorks app");
                    mAppEventsLogger.logEvent("fb_mobile_complete_registration", params);
                    break;
                default:
            }
        }

        if(mFireBaseAnalytics == null){
            mFireBaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getAppContext());
        }

        mFireBaseAnalytics.logEvent(event, params);

        switch (event){
            case "Purchased":
                SetProperty(event, "true");
                break;
            case "Registered":
                SetProperty(event, "true");
                break;
            default:
        }

        LogPostBack(event);
    }

    /**
     * Set the user ID used for FireBase analytics and the Firestore user document.
     * @param id The user ID
     */
    public static void SetUserID(String id){
        if(mFireBaseAnalytics == null){
            mFireBaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getAppContext());
        }

        Analytics.UserID = id;
        mFireBaseAnalytics.setUserId(id);

        SetFirestoreProperty("02. ID Set", true);
    }

    /**
     * Set the property of the user in FireBase analytics
     * @param name The name of the property in camelCase
     * @param value The value of the property
     */
    public static void SetProperty(String name, String value){
        if(mFireBaseAnalytics == null){
            mFireBaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getAppContext());
        }
        mFireBaseAnalytics.setUserProperty(name, value);
    }

    /**
     * Set the property in the Firestore user document.
     * @param name The name of the property in camelCase.
     * @param value The value of the property.
     */
    public static void SetFirestoreProperty(String name, Object value){
        User.put(name, value);

        if(UserID != null){
            mFireBaseFirestore.collection("Users").document(UserID).set(User).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.d("ReelWorks", String.format("Task completed? %b", task.isComplete()));
                }
            });
        }
    }
}
