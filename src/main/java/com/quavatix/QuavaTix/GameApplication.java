package com.quavatix.QuavaTix;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. Keeps its context for the classes that have no activity at hand.
 */
public class GameApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * @return The context of the running application
     */
    public static Context getAppContext() {
        return context;
    }
}
