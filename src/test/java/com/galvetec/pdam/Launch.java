// The start: opens the app as a phone does (the manifest's MAIN/LAUNCHER intent), lets the splash time pass,
// opens the activity the splash asks for and prints what the screens hold.
// Run: mvn -B test -Dtest=Launch [-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<app builder stand-in's port>]
package com.galvetec.pdam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity; AsyncTasks run at once, their results wait for the main looper. */
    static Activity launcher() throws Exception {
        // Background work finishes inside setup(), and its results run once the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The class comes from the manifest's launcher entry, so a change of launcher activity is
        // followed here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the splash time pass and starts the activity the splash asked for. */
    static MainActivity main(Activity splash) {
        // R.integer.splash_screen is read as seconds. Idling that long fires the splash's delayed
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(app().getResources().getInteger(R.integer.splash_screen)));
        // getNextStartedActivity gives null if the splash started nothing in that time.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static MainActivity reopenAfter(Duration time) {
        // This moves the clock that the ad rotation and the id's day count read. MainActivity is
        // then opened directly, without the splash.
        ShadowSystemClock.advanceBy(time);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static String banner(Activity main) {
        LinearLayout banner = (LinearLayout) main.findViewById(R.id.banner);
        // Gives "none" when no banner view was added, otherwise the class of the first child.
        return banner.getChildCount() == 0 ? "none" : banner.getChildAt(0).getClass().getName();
    }

    @Test
    public void start() throws Exception {
        Activity splash = launcher();
        BitmapDrawable image = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.splash)).getDrawable();
        // get(0) throws if the app logged nothing under SplashImage.
        System.out.println("Splash: " + splash.getClass().getName() + " shows " + ShadowLog.getLogsForTag("SplashImage").get(0).msg
                + " (" + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight() + ")");
        MainActivity main = main(splash);
        System.out.println("Main: " + main.getClass().getName() + " loaded "
                + shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl() + ", banner " + banner(main));
        // The key is the package name plus ".mm", the same key the tests read.
        System.out.println("MM id kept from the app builder: " + prefs().getString(app().getPackageName() + ".mm", null));
        for (int i = 0; i < 3; i++) {
            System.out.println("Next start's banner: " + banner(reopenAfter(Duration.ofSeconds(1))));
        }
    }
}
