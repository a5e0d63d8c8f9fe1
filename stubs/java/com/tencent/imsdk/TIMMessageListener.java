/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMMessageListener): new messages arrived.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
