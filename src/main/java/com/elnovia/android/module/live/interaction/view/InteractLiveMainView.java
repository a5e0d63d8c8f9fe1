/*
 * Builds a black frame with two layers: the wait screen on top and, under it, a live layer holding
 * the teacher, whiteboard, stage and local content views plus a text tip. The pair mainRole and
 * smallRole picks which content fills the frame and which sits in the corner. bindClassData,
 * switchLayout and setStageUser each change that pair and then call layoutContents. That method
 * resizes, hides and reorders the children, then reports the main role to the listener. Callers
 * render into the views handed out by the getters, and release tears them down.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.interact.MessageUser;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * The stage of an interactive live class. Before the start it shows the wait screen; live, it
 * shows one content in the main area (the teacher's camera, the whiteboard, the member on stage
 * or the user's own camera) and another in the small window at the top right; switchLayout swaps
 * them. Each change of the main content is reported with its role.
 */
public class InteractLiveMainView extends FrameLayout {

    /**
     * Listener for main-content changes: onChange gets the role, its name from nameOf, the stage
     * member only while the role is STAGE, and localInStage passed as roomOwner.
     */
    public interface MainViewState {
        enum Role {
            TEACHER, LOCAL, STAGE, WHITE_BOARD
        }

        void onChange(Role role, String roleName, MessageUser user, boolean roomOwner);
    }

    /**
     * Told by setStageUser whether the local camera should show: true only when the local user is
     * on stage and device permission is granted.
     */
    public interface CameraVisibleListener {
        void onVisibleChange(boolean visible);
    }

    public interface RetryListener {
        void onRetry();
    }

    /**
     * Holds the four content views and the tip; showWaitView and showLive toggle it against
     * waitView.
     */
    private final FrameLayout liveLayout;
    private final FrameLayout whiteBoardView;
    /**
     * Centered inside the whiteboard container and hidden at first; callers toggle it through
     * getWhiteBoardLoadingView.
     */
    private final ProgressBar whiteBoardLoadingView;
    private final TXCloudVideoView teacherVideoView;
    private final TXCloudVideoView stageVideoView;
    private final TXCloudVideoView localVideoView;
    private final TextView tipView;
    private final InteractLiveWaitStartView waitView;

    private MainViewState mainViewChangeListener;
    private CameraVisibleListener cameraVisibleListener;
    private RetryListener retryListener;

    /**
     * mainRole and smallRole never hold the same role, since every assignment in bindClassData,
     * switchLayout and setStageUser keeps them apart; if they matched, layoutContents would fill
     * the frame with that view and leave no corner window.
     */
    private MainViewState.Role mainRole = MainViewState.Role.TEACHER;
    private MainViewState.Role smallRole = MainViewState.Role.WHITE_BOARD;
    /**
     * Handed to the listener only while STAGE is the main role; null when nobody is on stage.
     */
    private MessageUser stageUser;
    private boolean localInStage = false;
    /**
     * Read only in setStageUser, so changing it does not notify the camera listener until the next
     * setStageUser call.
     */
    private boolean devicePermission = true;
    /**
     * Top margin of the corner window, which keeps it below the top bar; layoutContents reapplies
     * it to whichever view becomes small.
     */
    private int topOffset = 0;

    public InteractLiveMainView(Context context) {
        this(context, null);
    }

    public InteractLiveMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        liveLayout = new FrameLayout(context);
        addView(liveLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        whiteBoardView = new FrameLayout(context);
        whiteBoardView.setBackgroundColor(Color.WHITE);
        teacherVideoView = new TXCloudVideoView(context);
        stageVideoView = new TXCloudVideoView(context);
        localVideoView = new TXCloudVideoView(context);
        liveLayout.addView(teacherVideoView);
        liveLayout.addView(whiteBoardView);
        liveLayout.addView(stageVideoView);
        liveLayout.addView(localVideoView);
        whiteBoardLoadingView = new ProgressBar(context);
        whiteBoardLoadingView.setVisibility(GONE);
        whiteBoardView.addView(whiteBoardLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x99000000);
        tipView.setVisibility(GONE);
        // The tip is added last, and layoutContents only inserts at indexes 0 and 1, so the tip
        // stays last in drawing order and draws above the contents.
        liveLayout.addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

        waitView = new InteractLiveWaitStartView(context);
        // Added after liveLayout, so the wait screen draws over the live layer.
        addView(waitView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Here getWidth() is still 0, so the first layout sizes the corner from the display width;
        // no listener is set yet, so nothing is reported.
        layoutContents();
    }

    /**
     * Maps a role to its view; TEACHER is reached through the default branch.
     */
    private View viewOf(MainViewState.Role role) {
        switch (role) {
            case WHITE_BOARD:
                return whiteBoardView;
            case STAGE:
                return stageVideoView;
            case LOCAL:
                return localVideoView;
            default:
                return teacherVideoView;
        }
    }

    /**
     * The name returned here goes out with every role change through onChange.
     */
    private String nameOf(MainViewState.Role role) {
        switch (role) {
            case WHITE_BOARD:
                return "白板";
            case STAGE:
                return "上台学员";
            case LOCAL:
                return "我";
            default:
                return "主讲人";
        }
    }

    /**
     * The main content fills the view, the small one sits at the top right (a quarter of the
     * width, 16:9), below the top bar's offset; the others are hidden behind.
     */
    private void layoutContents() {
        // Before measurement getWidth() is 0, so the display width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        View main = viewOf(mainRole);
        View small = viewOf(smallRole);
        for (int i = 0; i < liveLayout.getChildCount(); i++) {
            View child = liveLayout.getChildAt(i);
            if (child == tipView) {
                continue;
            }
            if (child == main) {
                // Fresh params drop any top margin a view carried while it was the corner window.
                child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                child.setVisibility(VISIBLE);
            } else if (child == small) {
                // Integer arithmetic: a 1080 px width gives 1080/4 = 270 wide and 270*9/16 =
                // 2430/16 = 151 high.
                LayoutParams lp = new LayoutParams(width / 4, width / 4 * 9 / 16, Gravity.TOP | Gravity.RIGHT);
                lp.topMargin = topOffset;
                child.setLayoutParams(lp);
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
        // Small is re-inserted at index 1 and main then at index 0, so main comes first in drawing
        // order and the corner window draws over it.
        liveLayout.removeView(small);
        liveLayout.addView(small, 1);
        liveLayout.removeView(main);
        liveLayout.addView(main, 0);
        if (mainViewChangeListener != null) {
            // This fires on every layout, even when the main role is unchanged, for example when
            // bindClassData is called again with the same mode.
            mainViewChangeListener.onChange(mainRole, nameOf(mainRole), mainRole == MainViewState.Role.STAGE ? stageUser : null, localInStage);
        }
    }

    public void setRoomId(String roomId) {
        waitView.setRoomid(roomId);
    }

    public void showWaitView() {
        // Hiding the live layer while waiting leaves only the wait screen visible; showLive
        // reverses both.
        waitView.setVisibility(VISIBLE);
        liveLayout.setVisibility(GONE);
    }

    public void showLive() {
        waitView.setVisibility(GONE);
        liveLayout.setVisibility(VISIBLE);
    }

    public void setRealNameDialogView(RealNameEditDialogView dialogView) {
        waitView.setRealNameEditDialogView(dialogView);
    }

    public void setWaitStatusBackListener(InteractLiveWaitStartView.BackListener listener) {
        waitView.setBackListener(listener);
    }

    public void setCameraVisibleChangeListener(CameraVisibleListener listener) {
        this.cameraVisibleListener = listener;
    }

    public void setMainViewChangeListener(MainViewState listener) {
        this.mainViewChangeListener = listener;
    }

    public void setUserInfo(String avatarUrl, String userName) {
        waitView.setUserInfo(avatarUrl, userName);
    }

    public FrameLayout getWhiteBoardView() {
        return whiteBoardView;
    }

    public View getWhiteBoardLoadingView() {
        return whiteBoardLoadingView;
    }

    public TXCloudVideoView getTeacherVideoView() {
        return teacherVideoView;
    }

    public TXCloudVideoView getStageVideoView() {
        return stageVideoView;
    }

    public TXCloudVideoView getLocalVideoView() {
        return localVideoView;
    }

    public void setDevicePermission(boolean granted) {
        this.devicePermission = granted;
    }

    public void showCameraDisabled() {
        showTip("未获得相机权限，无法上台");
    }

    public void showMicDisabled() {
        showTip("未获得麦克风权限，无法发言");
    }

    private void showTip(String text) {
        // A single tip view serves both the camera and the microphone messages, so a later message
        // replaces the earlier text.
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
    }

    /**
     * Swaps the main content and the small window.
     */
    public void switchLayout() {
        MainViewState.Role role = mainRole;
        mainRole = smallRole;
        smallRole = role;
        // Example: with TEACHER in main and WHITE_BOARD small, a swap puts WHITE_BOARD in main and
        // TEACHER small, and the listener reports the whiteboard.
        layoutContents();
    }

    /**
     * Puts a member on the stage (user != null) or takes the stage down; the member's video goes
     * to the main area, and back to the teacher when the stage is empty.
     */
    public void setStageUser(MessageUser user, boolean isLocal) {
        stageUser = user;
        // A null user clears the local flag even when isLocal is true.
        localInStage = isLocal && user != null;
        if (user != null) {
            mainRole = isLocal ? MainViewState.Role.LOCAL : MainViewState.Role.STAGE;
            // Example: with WHITE_BOARD in main and STAGE small, a remote member goes on stage.
            // Main becomes STAGE, which matches small, so small falls back to TEACHER.
            if (smallRole == mainRole) {
                smallRole = MainViewState.Role.TEACHER;
            }
        } else if (mainRole == MainViewState.Role.STAGE || mainRole == MainViewState.Role.LOCAL) {
            // Example: with STAGE in main and WHITE_BOARD small, the stage empties. Small is not
            // TEACHER, so TEACHER takes main; had small been TEACHER, the whiteboard would take
            // main.
            mainRole = smallRole == MainViewState.Role.TEACHER ? MainViewState.Role.WHITE_BOARD : MainViewState.Role.TEACHER;
        } else if (smallRole == MainViewState.Role.STAGE || smallRole == MainViewState.Role.LOCAL) {
            // If the stage video was only in the corner, the corner gets whichever of teacher or
            // whiteboard is not in main.
            smallRole = mainRole == MainViewState.Role.TEACHER ? MainViewState.Role.WHITE_BOARD : MainViewState.Role.TEACHER;
        }
        layoutContents();
        if (cameraVisibleListener != null) {
            // Reported after layoutContents, so the new arrangement is already applied when the
            // listener runs.
            cameraVisibleListener.onVisibleChange(localInStage && devicePermission);
        }
    }

    public boolean isLocalInStage() {
        return localInStage;
    }

    public void setWaitMessages(ArrayList<CustomMessageBean> messages) {
        waitView.setWaitStatusMessages(messages);
    }

    /**
     * Fills the wait screen; the retry listener is asked to load the room again when the user
     * asks whether the class has started.
     */
    public void bindClassData(LiveClassDataBean data, RetryListener listener) {
        this.retryListener = listener;
        waitView.bindLiveData(data, true);
        // Mode "1" puts the teacher's camera in main; any other mode, null included, puts the
        // whiteboard there.
        if ("1".equals(data.getMode())) {
            mainRole = MainViewState.Role.TEACHER;
            smallRole = MainViewState.Role.WHITE_BOARD;
        } else {
            mainRole = MainViewState.Role.WHITE_BOARD;
            smallRole = MainViewState.Role.TEACHER;
        }
        layoutContents();
    }

    public void retry() {
        // This does nothing until bindClassData has stored a listener.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void setTopOffset(int offset) {
        this.topOffset = offset;
        // Only the view now in the corner is updated; the other views pick up topOffset when
        // layoutContents next makes them small.
        View small = viewOf(smallRole);
        ViewGroup.LayoutParams lp = small.getLayoutParams();
        if (lp instanceof LayoutParams) {
            ((LayoutParams) lp).topMargin = offset;
            small.setLayoutParams(lp);
        }
    }

    public void release() {
        // This removes the loading view and anything callers placed in the whiteboard container,
        // then calls onDestroy on each of the three video views.
        whiteBoardView.removeAllViews();
        teacherVideoView.onDestroy();
        stageVideoView.onDestroy();
        localVideoView.onDestroy();
    }
}
