/*
 * Stand-in for the Tencent interactive whiteboard (com.tencent.teduboard.TEduBoardController): the whiteboard
 * service is not rebuilt. The board is a plain white view; init() reports to the callbacks, on the main
 * thread, that the board is ready and that the (empty) history is synced; sync data is kept, not drawn.
 */
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public boolean timSync = true;
    }

    /** Board events; every method has an empty default. */
    public interface TEduBoardCallback {
        default void onTEBError(int code, String msg) {
        }

        default void onTEBWarning(int code, String msg) {
        }

        default void onTEBInit() {
        }

        default void onTEBHistroyDataSyncCompleted() {
        }

        default void onTEBSyncData(String data) {
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<String> syncData = new ArrayList<>();
    private final FrameLayout renderView;
    private boolean initialised;
    private boolean drawEnable = true;
    private boolean dataSyncEnable = true;
    private String boardRatio = "16:9";
    private int contentFitMode;

    public TEduBoardController(Context context) {
        renderView = new FrameLayout(context);
        renderView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Returns a fixed text, not an SDK version number.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        initialised = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!initialised) {
                    return;
                }
                for (TEduBoardCallback callback : callbacks) {
                    callback.onTEBInit();
                }
                for (TEduBoardCallback callback : callbacks) {
                    callback.onTEBHistroyDataSyncCompleted();
                }
            }
        });
    }

    public void uninit() {
        initialised = false;
        syncData.clear();
    }

    public void addCallback(TEduBoardCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    /** Board data received from the other side of the room. */
    public void addSyncData(String data) {
        if (initialised) {
            syncData.add(data);
        }
    }

    public View getBoardRenderView() {
        return renderView;
    }

    public void setBoardRatio(String ratio) {
        boardRatio = ratio;
    }

    public void setBoardContentFitMode(int mode) {
        contentFitMode = mode;
    }

    /**
     * Only stored; the plain white render view takes no drawing either way, whereas the whiteboard
     * SDK turns drawing on or off.
     */
    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    public void setDataSyncEnable(boolean enable) {
        dataSyncEnable = enable;
    }

    public void setSyncVideoStatusEnable(boolean enable, boolean isSendVideoStatus) {
    }

    public void showVideoControl(boolean show) {
    }
}
