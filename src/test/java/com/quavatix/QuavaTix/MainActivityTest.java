/*
 * Drives MainActivity end to end under Robolectric. Each test starts a TrackerServer through
 * Start.tracker and launches the activity with an optional link. It then pumps the main looper
 * with Start.settle until the tracker has been quiet for a second. The assertions read what the
 * launch left behind: the requests the tracker received, recorded as "METHOD path body" strings;
 * the URL the WebView last loaded; the Settings singleton; and what the Firebase, Firestore and
 * Facebook classes kept.
 */
package com.quavatix.QuavaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.WebView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TrackerServer tracker;

    @Before
    public void startTracker() throws Exception {
        tracker = Start.tracker();
    }

    @After
    public void stopTracker() {
        // The deferred link is static, so it is cleared here to keep a link set by one test from
        // changing the next launch.
        AppLinkData.setDeferredLink(null);
        tracker.stop();
    }

    @Test
    public void launchStartsAnalyticsWithStoredUserAndShowsLayout() throws Exception {
        // The user ID is stored before launch, so the launch's analytics setup is expected to
        // write to Users/7, which is what is read below.
        Settings.getInstance().UserID(7);
        WebView view = Start.launch("https://quavatix.example/?ref=spring");
        Start.settle(tracker);

        Activity activity = (Activity) view.getContext();
        assertTrue(activity.findViewById(R.id.mainLayout).isShown());
        // FLAG_FULLSCREEN is one bit among the window flags, so it is tested with a mask rather
        // than by equality.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // "01. Analytics Initialized" is stored as the string "true" and "02. ID Set" as a
        // Boolean, so each assertion uses the matching type; Map lookups compare with equals.
        assertEquals("true", Start.user(7).get("01. Analytics Initialized"));
        assertEquals(true, Start.user(7).get("02. ID Set"));
    }

    @Test
    public void refLaunchLoadsGamePageAndStoresAnswer() throws Exception {
        WebView view = Start.launch("https://quavatix.example/?ref=spring");
        Start.settle(tracker);

        // The first request must be the compliance POST, with the ref query value sent as
        // campaign; the page loaded afterwards carries the same campaign.
        assertEquals("POST /game/build-analytics campaign=spring", tracker.received.get(0));
        String page = shadowOf(view).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/game/page?campaign=spring"));
        Settings settings = Settings.getInstance();
        assertEquals("spring", settings.ReferenceID());
        assertEquals(page, settings.Path());
        // The Analytics setting is expected to become the compliance URL minus "/build-analytics",
        // so a URL ending in /game/build-analytics leaves one ending in /game.
        assertEquals(tracker.complianceUrl().replace("/build-analytics", ""), settings.Analytics());
        assertEquals(1, (int) settings.UserID());
        assertEquals(page, Start.user(1).get("10. Moving To"));
        assertEquals("1", FirebaseAnalytics.getInstance(null).userId);
    }

    @Test
    public void launchWithoutRefLoadsDefaultPath() throws Exception {
        WebView view = Start.launch(null);
        Start.settle(tracker);

        // Without a link the campaign is posted empty, the WebView gets the default URL, and
        // Users/1 records the compliance result as false.
        assertEquals("POST /game/build-analytics campaign=", tracker.received.get(0));
        assertEquals("https://games-site.example/bingo", shadowOf(view).getLastLoadedUrl());
        assertEquals(false, Start.user(1).get("compliance result"));
    }

    @Test
    public void refComesFromDynamicLinkOrFacebookDeferredLink() throws Exception {
        // The ref sits inside the link query parameter, so that inner URL is encoded to stay one
        // query value; the posted campaign must still be "dynamic".
        Start.launch("https://quavatix.page.link/?link=" + Uri.encode("https://quavatix.example/?ref=dynamic"));
        Start.settle(tracker);
        assertEquals("POST /game/build-analytics campaign=dynamic", tracker.received.get(0));

        // Set before a launch that has no intent data, so the ref can only come from the Facebook
        // deferred link.
        AppLinkData.setDeferredLink(Uri.parse("https://quavatix.example/?ref=facebook"));
        Start.launch(null);
        Start.settle(tracker);
        // This second launch posts to /game, the Analytics value the first launch stored without
        // "/build-analytics"; index 1 is the second request overall.
        assertEquals("POST /game campaign=facebook", tracker.received.get(1));
        assertEquals("facebook", Settings.getInstance().ReferenceID());
    }

    @Test
    public void finishedPagesAreReportedAndRegisterLogsOnce() throws Exception {
        WebView view = Start.launch("https://quavatix.example/?ref=spring");
        List<String> events = FirebaseAnalytics.getInstance(null).events;
        // FirebaseAnalytics is a shared singleton, so earlier "Registered" events may already be
        // in the list; the count is taken first and exactly one more is expected.
        int registered = Collections.frequency(events, "Registered");
        // The same register page finishes twice: each finish must send an update, but the
        // registration is logged only once.
        Start.finish(view, "https://quavatix.example/signup?notify=register");
        Start.settle(tracker);
        Start.finish(view, "https://quavatix.example/signup?notify=register");
        Start.settle(tracker);

        // The path is matched URL-encoded because the tracker records form bodies as they were
        // sent.
        long updates = tracker.received.stream().filter(r -> r.startsWith("POST /game/update/1 ")
                && r.contains("path=" + Uri.encode("https://quavatix.example/signup?notify=register"))).count();
        assertEquals(2, updates);
        assertEquals(registered + 1, Collections.frequency(events, "Registered"));
        assertEquals(1, tracker.received.stream().filter(r -> r.contains("notification=Registered")).count());
        // The Facebook registration event must carry the registration method added to its bundle.
        assertTrue(AppEventsLogger.logged.contains("fb_mobile_complete_registration Bundle[{fb_registration_method=ReelWorks app}]"));
    }
}
