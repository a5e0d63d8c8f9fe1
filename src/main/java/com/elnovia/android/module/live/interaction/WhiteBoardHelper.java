package com.elnovia.android.module.live.interaction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.teduboard.TEduBoardController;

/**
 * Shows the room's whiteboard in the main view: when the board is ready its render view is put
 * into the board area, read-only and 16:9; the loading sign stays until the board's history is
 * loaded.
 */
public class WhiteBoardHelper implements TEduBoardController.TEduBoardCallback {
    private final TEduBoardController controller;
    private final FrameLayout boardView;
    private final View loadingView;

    public WhiteBoardHelper(TEduBoardController controller, FrameLayout boardView, View loadingView) {
        this.controller = controller;
        this.boardView = boardView;
        this.loadingView = loadingView;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTEBInit() {
        View render = controller.getBoardRenderView();
        if (render.getParent() != boardView) {
            if (render.getParent() != null) {
                ((ViewGroup) render.getParent()).removeView(render);
            }
            boardView.addView(render, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        controller.setDrawEnable(false);
        controller.setDataSyncEnable(false);
        controller.setBoardRatio("16:9");
        controller.setBoardContentFitMode(2);
        controller.showVideoControl(false);
        controller.setSyncVideoStatusEnable(false, false);
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        loadingView.setVisibility(View.GONE);
    }
}
