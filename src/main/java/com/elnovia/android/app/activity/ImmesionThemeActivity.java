/*
 * Screen base that tints the status bar red on creation and, while alive, listens on the default
 * EventBus for MusicEvent. The event is handled on the main thread: a "playing" action starts the
 * Topbar found under R.id.topbar, and any other action stops it. Registering in onCreate and
 * unregistering in onDestroy must stay paired.
 */
package com.elnovia.android.app.activity;

import android.os.Bundle;

import com.elnovia.android.R;
import com.elnovia.android.moudle.music.MusicEvent;
import com.elnovia.android.ui.self.topbar.Topbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImmesionThemeActivity extends NormalActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(MusicEvent musicEvent) {
        Topbar topbar = findViewById(R.id.topbar);
        if (topbar != null) {
            if (musicEvent.getAction().equals("playing")) {
                topbar.play();
            } else {
                topbar.stop();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarRed();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
