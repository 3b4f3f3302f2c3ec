// Stand-in for Facebook's app events (an ad service, not rebuilt): sends nothing, keeps what it is given so a
// run can print it.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<String> logged = new CopyOnWriteArrayList<>();

    public static void activateApp(Application application) {
        logged.add("activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logged.add(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        logged.add("purchase " + amount + " " + currency);
    }
}
