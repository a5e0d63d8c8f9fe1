package com.elnovia.android.moudle.music.callback;

import android.content.Context;

import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.moudle.music.MusicPlayHelper;

import java.util.Map;

/**
 * Callback of MusicPlayHelper.checkFree for one song. By default a free song is played (and the
 * music box opened when openMusicBox is set) and an unpaid one raises the buy prompt; callers
 * override either step.
 */
public class FreeSongCallback implements PlayCheckCallback {

    protected final Context context;
    protected final String songId;
    private final boolean openMusicBox;

    public FreeSongCallback(Context context, String songId) {
        this(context, songId, true);
    }

    public FreeSongCallback(Context context, String songId, boolean openMusicBox) {
        this.context = context;
        this.songId = songId;
        this.openMusicBox = openMusicBox;
    }

    /**
     * fromLocal is true when the song is played from its downloaded file.
     */
    @Override
    public void onFree(boolean fromLocal) {
        MusicPlayHelper.playById(context, songId, openMusicBox);
    }

    @Override
    public void onBuy(Map<String, ProductBean> goods) {
        MusicPlayHelper.showPurchase(context, goods == null ? null : goods.get(songId + "-21"));
    }
}
