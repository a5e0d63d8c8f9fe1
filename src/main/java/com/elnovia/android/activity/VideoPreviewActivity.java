/*
 * Plays one video, identified by an id passed in the launching intent, and turns the screen to
 * follow how the device is held. onCreate reads the system auto-rotate setting and keeps it
 * current through a settings observer. An orientation listener snaps sensor angles to 0, 90, 180
 * or 270 and requests the matching portrait or landscape orientation together with play mode 5 or
 * 6. The player's rotate-lock button switches that listener off and on, playback pauses and
 * resumes with the activity, and onDestroy stops playback and releases both listeners.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.VideoPreviewBinding;
import com.elnovia.android.module.tcplayer.controller.BaseVodController;

public class VideoPreviewActivity  extends ImmesionTransActivity{
    public VideoPreviewBinding binding;
    public String fileId;
    private OrientationEventListener orientationListener;
    private boolean rotateLocked = false;
    private boolean autoRotateOff = false;
    private ContentObserver rotationObserver;



    private void refreshAutoRotate() {
        // A missing setting falls back to 0, which counts as auto-rotate off; any value other than
        // 0 or 1 leaves the flag as it was.
        int autoRotate = Settings.System.getInt(mActivity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (autoRotate == 0) {
            autoRotateOff = true;
        } else if (autoRotate == 1) {
            autoRotateOff = false;
        }

    }
    /**
     * Launching through here puts the id under the "FileId" key that onCreate reads back.
     */
    public static void start(Context context, String fileId) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("FileId", fileId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_preview);
        refreshAutoRotate();
        // The observer re-reads the setting whenever auto-rotate is toggled while this screen is
        // open, so the orientation listener sees the new value on its next reading. Its Handler
        // binds to the main looper because onCreate runs on the main thread.
        rotationObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                refreshAutoRotate();
            }
        };

        mActivity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, rotationObserver);

        fileId = getIntent().getStringExtra("FileId");
        binding.videoPlayer.playerView.setRequestPlayMode(5);
        binding.videoPlayer.setViewType(0);
        binding.videoPlayer.playerView.setShareEnabled(false);
        binding.videoPlayer.playerView.setMoreMenuEnabled(false);
        // Both the small and the full-screen controllers share this one listener, so locking from
        // either view also updates the other's button through the two setRotateLockOn calls.
        BaseVodController.RotateLockListener rotateLockListener = new BaseVodController.RotateLockListener() {
            @Override
            public void onRotateLockChanged(boolean isLocked) {
                if (orientationListener != null) {
                    if (isLocked) {
                        orientationListener.disable();
                        CommonUtils.showToast(mContext, "已锁屏");
                    } else {
                        int mode = binding.videoPlayer.playerView.getRequestPlayMode();
                        // Unlocking re-enables sensor rotation only in play modes 2, 5 or 6; in
                        // any other mode the listener stays off after an unlock.
                        if (mode == 2 || mode == 5 || mode == 6) {
                            orientationListener.enable();

                        }
                    }
                    rotateLocked = isLocked;
                    binding.videoPlayer.playerView.smallController.setRotateLockOn(isLocked);
                    binding.videoPlayer.playerView.fullScreenController.setRotateLockOn(isLocked);

                }
            }
        };
        binding.videoPlayer.playerView.smallController.setRotateLockListener(rotateLockListener);
        binding.videoPlayer.playerView.fullScreenController.setRotateLockListener(rotateLockListener);
        // Both fields persist across callbacks: currentOrientation holds the last snapped angle
        // and appliedOrientation the last one acted on. Both start at 0, so the first portrait
        // reading changes nothing.
        orientationListener = new OrientationEventListener(mContext) {
            int currentOrientation;
            int appliedOrientation;

            @Override
            public void onOrientationChanged(int orientation) {
                if (autoRotateOff) {
                    return;
                }
                // 只在横竖屏与反向横竖屏范围内有效，排除其他角度
                if (orientation <= 350 && orientation >= 10) {
                    // Angles from 10 to 350 that fall outside the three windows keep the previous
                    // value; for example 45 leaves currentOrientation unchanged, so nothing
                    // rotates between snap zones.
                    if (orientation > 80 && orientation < 100) {
                        currentOrientation = 90;
                    } else if (orientation > 170 && orientation < 190) {
                        currentOrientation = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        currentOrientation = 270;
                    }
                } else {
                    // Readings below 10 or above 350, and -1 when the device lies flat, all snap
                    // to 0, which is portrait.
                    currentOrientation = 0;
                }
                // Acts only when the snapped angle changes, and each branch also skips if the
                // activity already requests that orientation. Example: a reading of 95 snaps to
                // 90, which requests reverse landscape and sets mode 6.
                if (appliedOrientation != currentOrientation) {
                    appliedOrientation = currentOrientation;
                    int r = getRequestedOrientation();
                    if (appliedOrientation == 0 && r != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        binding.videoPlayer.playerView.setRequestPlayMode( 5);
                    } else if (appliedOrientation == 180 && r != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);  //反向竖屏
                        binding.videoPlayer.playerView.setRequestPlayMode( 5);

                    } else if (appliedOrientation == 90 && r != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        binding.videoPlayer.playerView.setRequestPlayMode( 6);
                    } else if (appliedOrientation == 270 && r != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        binding.videoPlayer.playerView.setRequestPlayMode( 6);
                    }
                }

            }
        };
        // Enabled at start without checking the lock, since rotateLocked begins false.
        orientationListener.enable();
        binding.videoPlayer.setVedioId(fileId);
        binding.videoPlayer.playerView.smallController.initPreview();
        binding.videoPlayer.playerView.fullScreenController.setPreFullScreenMode(true);
        // Clearing any brightness override hands this window back to the system brightness.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player before the listeners are released so that playback does not continue
        // after this screen is destroyed.
        binding.videoPlayer.stopPlayback();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // The settings observer is unregistered here so the resolver does not keep calling back
        // into a destroyed activity.
        if (rotationObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(rotationObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground; onResume continues it.
        binding.videoPlayer.pausePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.videoPlayer.resumePlay();
    }
}
