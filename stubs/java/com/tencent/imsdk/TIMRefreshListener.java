/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMRefreshListener): conversations were refreshed.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
