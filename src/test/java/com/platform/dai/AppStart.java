/*
 * Starts the app the way a launcher would, with MyApplication, and follows each screen it starts
 * within one shared budget of main-looper time. For each screen it prints the class and the texts
 * that are visible. texts walks a view tree and serves both the printout and the tab check. The
 * test requires the welcome screen to close itself and hand over to Main3Activity with its four
 * tabs.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.run.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: MyApplication, then the manifest's launcher, following the screens the app
 * opens for a few seconds of main-looper time and printing each one's class and visible texts.
 */
@Config(application = MyApplication.class)
public class AppStart extends AppTest {

    /**
     * Collects, depth first, the non-empty text of each TextView that is shown; a view that is not
     * shown is skipped together with its whole subtree.
     */
    static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Starts the launcher and follows the app for the given main-looper time; gives the screens. */
    static List<Activity> follow(int seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        // t counts 250 ms steps across all screens together, not per screen, so follow(3) has 13
        // steps (t from 0 to 12) in total; the loop also ends when no further screen was started.
        for (int t = 0; t <= seconds * 4 && intent != null; ) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            screens.add(screen);
            // Cleared so that the inner loop waits until a new screen is started or the time runs
            // out.
            intent = null;
            for (; t <= seconds * 4 && intent == null; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                // getNextStartedActivity takes the Intent off the queue, so each started screen is
                // followed exactly once.
                intent = shadowOf(app).getNextStartedActivity();
            }
            List<String> shown = new ArrayList<>();
            // The texts are read after the screen's wait, so they show its state just before the
            // next screen or the end of the budget.
            texts(screen.getWindow().getDecorView(), shown);
            System.out.println("[start] " + screen.getClass().getName() + (screen.isFinishing() ? " (closed)" : "")
                    + ": " + shown);
        }
        return screens;
    }

    @Test
    public void start() throws Exception {
        List<Activity> screens = follow(3);
        // The welcome screen comes first and finishes itself; Main3Activity comes second.
        assertEquals(com.platform.dai.activitys.WelComActivity.class, screens.get(0).getClass());
        assertTrue(screens.get(0).isFinishing());
        assertEquals(com.platform.dai.main.ui.Main3Activity.class, screens.get(1).getClass());
        List<String> tabs = new ArrayList<>();
        // Only the texts under tab_layout are compared, as one list in view order.
        texts(screens.get(1).findViewById(R.id.tab_layout), tabs);
        assertEquals("[走走, 挑战, 赚赚, 我的]", tabs.toString());
    }
}
