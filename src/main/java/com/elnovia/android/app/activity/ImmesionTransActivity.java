/*
 * Same MusicEvent handling as ImmesionThemeActivity, except that the status bar is made
 * transparent on creation, which on API 21 and above also lets content draw beneath it. The
 * default EventBus registration is opened in onCreate and closed in onDestroy, and events arrive
 * on the main thread.
 */
package com.elnovia.android.app.activity;

import android.os.Bundle;

import com.elnovia.android.R;
import com.elnovia.android.moudle.music.MusicEvent;
import com.elnovia.android.ui.self.topbar.Topbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImmesionTransActivity extends NormalActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(MusicEvent musicEvent) {
        // The instanceof check keeps the typed findViewById from throwing ClassCastException when
        // R.id.topbar is some other kind of view; a missing view also fails the check.
        if (findViewById(R.id.topbar) instanceof Topbar) {
            Topbar topbar = findViewById(R.id.topbar);
            if (topbar != null) {
                if (musicEvent.getAction().equals("playing")) {
                    topbar.play();
                } else {
                    topbar.stop();
                }
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
