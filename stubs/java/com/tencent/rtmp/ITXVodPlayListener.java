/*
 * Stand-in for Tencent LiteAV (com.tencent.rtmp.ITXVodPlayListener): events of a TXVodPlayer.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
