package com.elnovia.android.adapter.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.android.bean.gson.live.message.CustomMessageInfo;
import com.elnovia.android.ui.self.live.LiveMsgAdapter1;
import com.elnovia.android.user.UserManager;

import java.util.ArrayList;

/**
 * The chat rows of a live room's message list: LiveMsgAdapter1 for the logged-in user, where the
 * host's action on a member is offered only while the class is live (state "1").
 */
public class LiveMsgAdapter extends LiveMsgAdapter1 {
    private String state;

    public LiveMsgAdapter(Context context, String event, ArrayList<CustomMessageInfo> beans, String adminUid,
                          String teacherUid, String roomId) {
        super(context, beans, adminUid, UserManager.getUid(context), teacherUid, roomId);
    }

    public void setState(String state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = super.getView(position, view, parent);
        if (!"1".equals(state)) {
            ((ViewHolder) row.getTag()).action.setVisibility(View.GONE);
        }
        return row;
    }
}
