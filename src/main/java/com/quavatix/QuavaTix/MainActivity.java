package com.quavatix.QuavaTix;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Start setting up the settings instance
        Settings.getInstance().Initialize(this);
        Fabric.with(this, new Crashlytics());

        // Initialize Analytics and start tracking.
        Analytics.Initialize(getApplication());

        // First, try to find the facebook deep-link
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if(appLinkData != null){
                    Uri targetUri = appLinkData.getTargetUri();

                    if (targetUri != null && targetUri.getQueryParameter("ref") != null && !targetUri.getQueryParameter("ref").isEmpty()) {
                        Settings.getInstance().ReferenceID(targetUri.getQueryParameter("ref"));
                    }

                    Analytics.SetFirestoreProperty("03. Facebook Deep Link Listener", "Has Data");
                }else{
                    Analytics.SetFirestoreProperty("03. Facebook Deep Link Listener", "No Data");
                }
            }
        });

        Analytics.SetFirestoreProperty("03. Facebook Deep Link Listener", "Processing");

        // Next try to find the firebase dynamic link
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();

                            // This should be the unique id getting passed by the dynamic link
                            if (deepLink.getQueryParameter("ref") != null && !deepLink.getQueryParameter("ref").isEmpty()) {
                                Settings.getInstance().ReferenceID(deepLink.getQueryParameter("ref"));
                            }

                            Analytics.SetFirestoreProperty("04. Firebase Dynamic Link Listener", "Has Data");
                        }else{
                            Analytics.SetFirestoreProperty("04. Firebase Dynamic Link Listener", "No Data");
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("ReelWorks", "getDynamicLink:onFailure", e);
                        Analytics.SetFirestoreProperty("04. Firebase Dynamic Link Listener", "Failed");
                    }
                });

        Analytics.SetFirestoreProperty("04. Firebase Dynamic Link Listener", "Processing");

        // Set the content view in the next step
        this.setContentView(R.layout.activity_main);
        Analytics.SetFirestoreProperty("05. Content View Set", "Primary Layout");

        // Last, We will parse the intent for the last unique ID parameter
        Uri referredUrl = getIntent().getData();
        if (referredUrl != null && referredUrl.getQueryParameter("ref") != null && !referredUrl.getQueryParameter("ref").isEmpty()) {
            Settings.getInstance().ReferenceID(referredUrl.getQueryParameter("ref"));
        }

        // Log the processing of the intent
        Analytics.SetFirestoreProperty("06. Intent Processed", true);

        // Wait for the deep link listeners before asking the compliance server
        WaitForDeepLink wait = new WaitForDeepLink(new AsyncResponse<Integer>() {
            @Override
            public void onTaskCompleted(Integer res) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("campaign", Settings.getInstance().ReferenceID());
                    Analytics.SetFirestoreProperty("08. Wait Completed, Campaign ID", Settings.getInstance().ReferenceID());

                    // Send the compliance request
                    HttpAsyncResponse complianceTask = new HttpAsyncResponse(new ComplianceResponse(MainActivity.this));
                    complianceTask.Post(Settings.getInstance().Analytics(), params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Start the wait method
        wait.execute(10);
        Analytics.SetFirestoreProperty("07. Waiting for Deep Link", true);
    }
}
