/*
 * Handles the JSON result of a notification request. It first records the reported success flag as
 * an analytics property. Then, when a "Notify" field names an event, it logs that event and sets a
 * matching property, but only the first time that event is seen. Settings.CheckAndSet supplies the
 * once-only rule by storing a persistent flag per token, so repeats on later calls or later
 * launches are dropped.
 */
package com.quavatix.QuavaTix;

import android.os.Bundle;

import com.google.gson.JsonObject;

public class NotificationResponse implements AsyncResponse<JsonObject> {

    @Override
    public void onTaskCompleted(JsonObject output) {
        // Gson's get returns null for a missing field, so every response must carry "success" or
        // this line throws.
        Analytics.SetFirestoreProperty("Last Notification Success", output.get("success").getAsBoolean());
        if (output.has("Notify")) {
            // Matching ignores case for the four known names, while the default branch uses the
            // raw, un-lowercased string as both flag key and event name.
            String task = output.get("Notify").getAsString().toLowerCase();
            switch (task) {
                case "register":
                    if (!Settings.getInstance().CheckAndSet("registered")) {
                        Analytics.LogEvent("Registered");
                        Analytics.SetFirestoreProperty("Registered", true);
                    }
                    break;
                case "purchase":
                    if (!Settings.getInstance().CheckAndSet("purchased")) {
                        Analytics.LogEvent("Purchased");
                        Analytics.SetFirestoreProperty("Purchased", true);
                    }
                    break;
                case "tutorial":
                    if (!Settings.getInstance().CheckAndSet("tutorial")) {
                        Analytics.LogEvent("Tutorial");
                        Analytics.SetFirestoreProperty("Tutorial", "Completed");
                    }
                    break;
                case "achievement":
                    // One flag covers every achievement, so only the first achievement's Value is
                    // logged and later ones with other names are dropped.
                    if (!Settings.getInstance().CheckAndSet("achieved")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", output.get("Value").getAsString());
                        Analytics.LogEvent("Achievement", bundle);
                        Analytics.SetFirestoreProperty("Achievement", output.get("Value").getAsString());
                    }
                    break;
                default:
                // Here the event name itself is the flag key, so each distinct name logs once. A
                // "Value" field is required, or get returns null.
                if (!Settings.getInstance().CheckAndSet(output.get("Notify").getAsString())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", output.get("Value").getAsString());
                    Analytics.LogEvent(output.get("Notify").getAsString(), bundle);
                    Analytics.SetFirestoreProperty(output.get("Notify").getAsString(), output.get("Value").getAsString());
                }
            }
        }
    }
}
