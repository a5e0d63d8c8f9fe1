package com.elnovia.android;

import android.content.Intent;

import com.elnovia.android.activity.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command (see README): starts the backend stand-in, launches WelcomActivity
 * under Robolectric, lets it reach IndexActivity and prints what the screen shows. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void run() throws Exception {
        Intent next = app.splash();
        System.out.println("Splash started: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        IndexActivity index = app.index(next);
        System.out.println("Screen: " + index.getClass().getSimpleName());
        System.out.println("Content: " + AppRun.texts(index.findViewById(R.id.contentfragment)));
        AppRun.openMenu(index);
        System.out.println("Side menu: " + AppRun.rows((android.widget.ListView) index.findViewById(R.id.listview)));
    }
}
