/*
 * Shows the current song and the clock over the keyguard and turns the previous, play/pause and
 * next taps into MusicService commands. onCreate lets the window show while locked, binds the
 * views and registers with the EventBus. onResume fills in the clock and reads the song and play
 * flag from MyApp. Each MusicEvent, delivered on the main thread, redraws the song and derives the
 * play flag from the event's state. The EventBus registration made in onCreate is undone in
 * onDestroy, so the two must stay paired.
 */
package com.elnovia.android.moudle.music;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.common.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Page shown over the lock screen while the music box holds audio focus: the current song with
 * previous, play/pause and next. MusicService starts it when the screen goes off.
 */
public class LockScreenActivity extends AppCompatActivity {

    private TextView timeView, dateView, titleView, artistView;
    private ImageView playView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists from API 27; older releases get the same effect through the
        // window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.music_lock_screen);
        timeView = findViewById(R.id.lock_time);
        dateView = findViewById(R.id.lock_date);
        titleView = findViewById(R.id.lock_title);
        artistView = findViewById(R.id.lock_artist);
        playView = findViewById(R.id.lock_play);
        findViewById(R.id.lock_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicService.sendPrevious(LockScreenActivity.this);
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicService.sendChangePlayState(LockScreenActivity.this);
            }
        });
        findViewById(R.id.lock_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicService.sendNext(LockScreenActivity.this);
            }
        });
        findViewById(R.id.lock_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registration comes after the views are bound, because onMusicEvent writes to them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both formats read the same instant. The clock is only set on resume and does not tick
        // while the page stays open.
        Date now = new Date();
        timeView.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        dateView.setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));
        // On resume the play flag comes from MyApp rather than from an event, so a page brought
        // back shows the state reached while it was hidden.
        showSong(MyApp.currentSong, MyApp.isPlaying);
    }

    /**
     * A null song keeps the title and artist already shown, but the play button still follows
     * playing.
     */
    private void showSong(SongBean song, boolean playing) {
        if (song != null) {
            titleView.setText(song.getTitle());
            artistView.setText(CommonUtils.isNotEmpty(song.getZhengren()) ? song.getZhengren() : "未知");
        }
        playView.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(MusicEvent event) {
        // Only a state equal to MusicService.STATE_PLAYING shows the pause icon; paused, idle or
        // any other state shows play. The song is still read from MyApp, not from the event's
        // songId.
        showSong(MyApp.currentSong, MusicService.STATE_PLAYING.equals(event.getState()));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
