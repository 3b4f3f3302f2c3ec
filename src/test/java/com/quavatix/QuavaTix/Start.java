/*
 * Fixes the order of a run: tracker() initializes Settings and points Analytics at the local
 * server, launch() builds the activity and pumps the main looper until content appears, and
 * settle() keeps pumping until requests stop. Work posted to the main Looper, including listener
 * callbacks and HTTP replies, only runs while a helper idles it, so an assertion made without
 * settle or idleUntil can miss it. app() and slots() take their input from system properties and
 * print what they find instead of asserting.
 */
package com.quavatix.QuavaTix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quavatix.slots.BitmapSurfaceHolder;
import com.quavatix.slots.Button;
import com.quavatix.slots.GameSurface;
import com.quavatix.slots.SlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import tracker.TrackerServer;

/**
 * The start: Robolectric is the host. Launches MainActivity against the tracker stand-in
 * (mvn test -Dtest=Start#app -Dlink=... -Ddeferred=... -Dpages=...), or SlotActivity (mvn test -Dtest=Start#slots -Dtaps=x,y;...).
 * Its helpers serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the tracker stand-in and points the Analytics setting at it. */
    static TrackerServer tracker() throws Exception {
        TrackerServer tracker = new TrackerServer();
        // Settings is initialized with the application before the Analytics URL is written into
        // it.
        Settings.getInstance().Initialize(RuntimeEnvironment.getApplication());
        Settings.getInstance().Analytics(tracker.complianceUrl());
        return tracker;
    }

    /** Launches MainActivity with the link, runs the main looper until the compliance WebView stands in mainLayout. */
    static WebView launch(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Leaving the intent without data is how a launch with no ref is made.
        if (link != null) intent.setData(Uri.parse(link));
        // setup() takes the activity through create, start, resume and visible, so its launch work
        // begins here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        FrameLayout layout = activity.findViewById(R.id.mainLayout);
        // The WebView is added asynchronously, so the looper is idled until mainLayout has a
        // child; that first child is then cast to WebView.
        idleUntil(() -> layout.getChildCount() > 0);
        return (WebView) layout.getChildAt(0);
    }

    /** Runs the main looper until done holds, for 20 seconds at most. */
    static void idleUntil(BooleanSupplier done) throws Exception {
        // Each pass checks done, idles the looper, then sleeps 50 ms; at 20 seconds it returns
        // without failing, so the caller's assertion reports the timeout.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Reports a page finished through the WebViewClient that the app set. */
    static void finish(WebView view, String page) {
        // The client the app installed is called directly, so the app's own page-finished handling
        // runs without any real page load.
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, page);
    }

    /** Runs the main looper until the tracker has had no request for a second. */
    static void settle(TrackerServer tracker) throws Exception {
        // seen starts at -1 so the first pass always counts as new and restarts the window; any
        // later growth restarts it again. Example: requests at 0 ms and 400 ms give a return near
        // 1400 ms.
        int seen = -1;
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1000; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (tracker.received.size() != seen) {
                seen = tracker.received.size();
                quiet = System.currentTimeMillis();
            }
        }
    }

    /** The Firestore document Users/<id>, or null where none was set. */
    static Map<String, Object> user(Object id) {
        // id is taken as Object and turned into text, so both an Integer user ID and a String
        // work.
        return FirebaseFirestore.getInstance().collection("Users").document(id.toString()).stored();
    }

    @Test
    public void app() throws Exception {
        TrackerServer tracker = tracker();
        // The deferred link is set before launch because it is read when the fetch starts.
        if (System.getProperty("deferred") != null) AppLinkData.setDeferredLink(Uri.parse(System.getProperty("deferred")));
        WebView view = launch(System.getProperty("link"));
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The first loaded page is finished too, so its update is reported before the
        // space-separated pages that follow.
        finish(view, loaded);
        for (String page : System.getProperty("pages", "").split(" ")) {
            if (!page.isEmpty()) finish(view, page);
        }
        settle(tracker);
        // The tracker is stopped before printing, so the list printed below cannot grow while it
        // is being read.
        tracker.stop();

        Settings settings = Settings.getInstance();
        System.out.println("WebView loaded: " + loaded);
        System.out.println("Tracker received:");
        for (String request : tracker.received) System.out.println("  " + request);
        System.out.printf("Settings: ReferenceID=%s UserID=%s Analytics=%s Path=%s AppOpens=%s%n",
                settings.ReferenceID(), settings.UserID(), settings.Analytics(), settings.Path(), settings.AppOpens());
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(null);
        System.out.println("Firebase events: " + firebase.events);
        System.out.println("Firebase user: " + firebase.userId + " properties " + firebase.userProperties);
        System.out.println("Facebook events: " + AppEventsLogger.logged);
        System.out.println("Firestore Users/" + settings.UserID() + ": "
                + new TreeMap<>(user(settings.UserID())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void slots() throws Exception {
        SlotActivity activity = Robolectric.buildActivity(SlotActivity.class).setup().get();
        GameSurface surface = (GameSurface) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder(screen.widthPixels, screen.heightPixels);
        // From here frames are drawn into the holder's bitmap, and each posted frame adds to
        // holder.frames.
        surface.surfaceCreated(holder);
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.isEmpty()) continue;
            String[] xy = tap.split(",");
            float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
            // Each tap is a down at 0 ms and an up at 10 ms at the same point.
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Waiting for five more frames lets the drawn menu show the taps; this loop has no time
        // limit.
        for (int frames = holder.frames + 5; holder.frames < frames; ) Thread.sleep(16);

        File png = new File("target/slots.png");
        // The bitmap is compressed while this thread holds the canvas's monitor, so any drawing
        // that locks the same canvas waits until the PNG is written.
        synchronized (holder.canvas) {
            try (FileOutputStream out = new FileOutputStream(png)) {
                holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("Menu drawn to " + png.getAbsolutePath() + " (" + screen.widthPixels + "x" + screen.heightPixels + ")");
        // SurfaceObjects and Pressed are private, so reflection reads the sprite list and each
        // button's state.
        Field sprites = GameSurface.class.getDeclaredField("SurfaceObjects");
        Field pressed = Button.class.getDeclaredField("Pressed");
        sprites.setAccessible(true);
        pressed.setAccessible(true);
        String[] names = {"background", "farm", "candy", "dinosaur", "fashion", "volume toggle"};
        List<?> menu = (List<?>) sprites.get(surface);
        // Index 0, the background, is skipped; names labels sprites by position, so the menu is
        // taken to hold at most six.
        for (int i = 1; i < menu.size(); i++) {
            System.out.println(names[i] + (Boolean.TRUE.equals(pressed.get(menu.get(i))) ? ": pressed" : ": released"));
        }
        // Destroying the surface ends the drawing started by surfaceCreated.
        surface.surfaceDestroyed(holder);
    }
}
