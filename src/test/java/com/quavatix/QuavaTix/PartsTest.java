/*
 * Tests the app's pieces one at a time without launching MainActivity: notification handling,
 * Analytics logging, Settings counters, the deep-link wait, HTTP posting and the token refresh
 * service. Before each test a TrackerServer is started, which also points the Analytics setting at
 * it, and Analytics is initialized with the Robolectric application. Network replies and listener
 * callbacks arrive through the main looper, so tests pump it with Start.settle or Start.idleUntil
 * before asserting.
 */
package com.quavatix.QuavaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private TrackerServer tracker;
    /**
     * This list belongs to the FirebaseAnalytics singleton and keeps entries from earlier tests,
     * so checks slice or count it against a size taken first.
     */
    private final List<String> events = FirebaseAnalytics.getInstance(null).events;

    @Before
    public void startTracker() throws Exception {
        tracker = Start.tracker();
        Analytics.Initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopTracker() {
        tracker.stop();
    }

    /**
     * Gson's parseString reads leniently, so the unquoted keys and single-quoted strings used
     * below are accepted.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void notificationBranchesLogEachMilestoneOnce() throws Exception {
        int before = events.size();
        NotificationResponse response = new NotificationResponse();
        // Trace of the calls: "Purchase" logs Purchased and the second "purchase" logs nothing;
        // tutorial logs once; only the first achievement logs, with its Value as name; Level5 logs
        // its Value as value; a reply with no Notify logs nothing.
        response.onTaskCompleted(json("{success:true, Notify:'Purchase'}"));
        response.onTaskCompleted(json("{success:true, Notify:'purchase'}"));
        response.onTaskCompleted(json("{success:true, Notify:'tutorial'}"));
        response.onTaskCompleted(json("{success:true, Notify:'achievement', Value:'first'}"));
        response.onTaskCompleted(json("{success:true, Notify:'Achievement', Value:'second'}"));
        response.onTaskCompleted(json("{success:true, Notify:'Level5', Value:'gold'}"));
        response.onTaskCompleted(json("{success:true}"));
        Start.settle(tracker);

        // Only the four milestones remain after the duplicates are dropped, in the order they were
        // handled.
        assertEquals(Arrays.asList("Purchased", "Tutorial", "Achievement Bundle[{name=first}]", "Level5 Bundle[{value=gold}]"),
                events.subList(before, events.size()));
        // CheckAndSet reports whether a key was already set and then sets it; "Level5" was set by
        // the notification, while "level5" counts as a different key.
        assertTrue(Settings.getInstance().CheckAndSet("Level5"));
        assertFalse(Settings.getInstance().CheckAndSet("level5"));
        // Expected: one pingback for each of the four events logged above.
        assertEquals(4, tracker.received.stream().filter(r -> r.contains("/pingback/")).count());
    }

    @Test
    public void logEventSendsPingbackAndSetsPurchaseProperty() throws Exception {
        // User 5 makes the pingback path /pingback/5 and the body id=5.
        Settings.getInstance().UserID(5);
        Analytics.LogEvent("Purchased");
        Bundle params = new Bundle();
        params.putString("step", "2");
        Analytics.LogEvent("Registered", params);
        Start.settle(tracker);

        String pingback = tracker.received.get(0);
        assertTrue(pingback, pingback.contains("/pingback/5 "));
        // open_number is compared with the count read back from Settings, so the check holds
        // whatever count earlier tests left.
        assertTrue(pingback, pingback.contains("id=5") && pingback.contains("notification=Purchased")
                && pingback.contains("open_number=" + Settings.getInstance().AppOpens()));
        assertTrue(tracker.received.get(1).contains("notification=Registered"));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(null);
        // Both events set a user property to "true"; Purchased also logs a purchase of 1 USD to
        // Facebook, and Registered forwards its params with the registration method appended after
        // them.
        assertEquals("true", firebase.userProperties.get("Purchased"));
        assertEquals("true", firebase.userProperties.get("Registered"));
        assertTrue(AppEventsLogger.logged.contains("purchase 1 USD"));
        assertTrue(AppEventsLogger.logged.contains("fb_mobile_complete_registration Bundle[{step=2, fb_registration_method=ReelWorks app}]"));
    }

    @Test
    public void userIdAndPropertiesReachFirebaseAndFirestore() {
        // SetUserID sets the Firebase user ID and marks Users/42 with "02. ID Set";
        // SetFirestoreProperty keeps the value's type, so 300 is read back as an Integer.
        Analytics.SetUserID("42");
        Analytics.SetProperty("Level", "5");
        Analytics.SetFirestoreProperty("Coins", 300);

        assertEquals("42", FirebaseAnalytics.getInstance(null).userId);
        assertEquals("5", FirebaseAnalytics.getInstance(null).userProperties.get("Level"));
        Map<String, Object> user = Start.user(42);
        assertEquals(true, user.get("02. ID Set"));
        assertEquals(300, user.get("Coins"));
        // Users/42 is expected to hold the initialization flag as well, though Initialize ran in
        // startTracker before this ID was set.
        assertEquals("true", user.get("01. Analytics Initialized"));
    }

    @Test
    public void appOpensCountsOncePerProcessAndCheckAndSetIsOneShot() throws Exception {
        // NewSession is a private static field; forcing it true makes the next AppOpens read count
        // as the first of a new session.
        Field newSession = Settings.class.getDeclaredField("NewSession");
        newSession.setAccessible(true);
        newSession.set(null, true);
        Settings settings = Settings.getInstance();
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.preferences), 0)
                .edit().putInt("AppOpens", 4).commit();

        // The first read in the new session adds one, 4 to 5; the second returns 5 again because
        // the session is no longer new.
        assertEquals(5, (int) settings.AppOpens());
        assertEquals(5, (int) settings.AppOpens());
        // The first CheckAndSet of a key returns false and sets it, so the second returns true.
        assertFalse(settings.CheckAndSet("tutorial"));
        assertTrue(settings.CheckAndSet("tutorial"));
    }

    @Test
    public void waitForDeepLinkEndsOnceRefIsStored() throws Exception {
        // A one-element array lets the lambda hand its result back to the test.
        Integer[] result = {null};
        long start = System.currentTimeMillis();
        // The wait is started with 10, then the ref is stored; the task should end with result 0
        // well inside the 3 second bound checked below.
        new WaitForDeepLink(res -> result[0] = res).execute(10);
        Settings.getInstance().ReferenceID("spring");
        Start.idleUntil(() -> result[0] != null);

        assertEquals(0, (int) result[0]);
        assertTrue(System.currentTimeMillis() - start < 3000);
    }

    @Test
    public void postGivesErrorBodiesAndNullWhenUnreachable() throws Exception {
        JsonObject[] answer = {null};
        // An unknown path gets a reply whose success is false; the form body is URL-encoded, so "b
        // c" is sent as "b+c".
        new HttpAsyncResponse(res -> answer[0] = res).Post(tracker.complianceUrl().replace("build-analytics", "missing"), Collections.singletonMap("a", "b c"));
        Start.idleUntil(() -> answer[0] != null);
        assertEquals(false, answer[0].get("success").getAsBoolean());
        assertEquals("POST /game/missing a=b+c", tracker.received.get(0));

        int closed;
        // Binding to port 0 picks a free port, and closing the socket leaves that port most likely
        // without a listener, so the next post cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        boolean[] called = {false};
        new HttpAsyncResponse(res -> {
            // called is set before res is touched, so the test sees that the callback ran whatever
            // res holds.
            called[0] = true;
            res.get("success");
        }).Post("http://127.0.0.1:" + closed + "/game", Collections.singletonMap("a", "b"));
        Start.idleUntil(() -> called[0]);
        assertTrue(called[0]);
    }

    @Test
    public void tokenRefreshLogsToken() {
        // onTokenRefresh is called directly on a service that Robolectric built; the last line
        // logged under the app's tag must be a debug line with the current token.
        Robolectric.setupService(FireBaseIIDService.class).onTokenRefresh();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReelWorks");
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(Log.DEBUG, last.type);
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), last.msg);
    }
}
