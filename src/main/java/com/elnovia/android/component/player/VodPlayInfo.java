package com.elnovia.android.component.player;

import com.elnovia.android.module.tcplayer.view.TCVideoQulity;

import java.util.ArrayList;

/**
 * What the player needs to play one video: either a direct address (url), or the VOD application
 * and file id that the VOD service resolves to an address (VodInfoFetcher fills url, name, cover,
 * duration and the qualities).
 */
public class VodPlayInfo {
    public int appId;
    public String fileId;
    public String url;
    public String name;
    public String coverUrl;
    /** Length in seconds, 0 when unknown. */
    public int duration;
    public ArrayList<TCVideoQulity> qualities = new ArrayList<>();
}
