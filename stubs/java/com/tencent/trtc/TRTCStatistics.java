/*
 * Stand-in for Tencent TRTC (com.tencent.trtc.TRTCStatistics): statistics of the room's streams.
 */
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCStatistics {

    public static class TRTCRemoteStatistics {
        public String userId;
        public int width;
        public int height;
        public int streamType;
    }

    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();
}
