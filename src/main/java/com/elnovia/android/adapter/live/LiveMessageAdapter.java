/*
 * Each row shows the avatar, name and text of a message on the wait screen of an interactive
 * class. The row's action and time views are hidden. The displayed name depends on the role. A
 * teacher's nickname gets 老师 in front. A host is always shown as 主持人, whatever the nickname.
 */
package com.elnovia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The host's and teacher's messages on the wait screen of an interactive class.
 */
public class LiveMessageAdapter extends BaseListAdapter<CustomMessageBean> {

    public LiveMessageAdapter(Context context, ArrayList<CustomMessageBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_livemg, parent, false);
            // These views are hidden once, at inflation. Nothing in getView shows them again, so
            // recycled rows keep them hidden.
            view.findViewById(R.id.action).setVisibility(View.GONE);
            view.findViewById(R.id.time).setVisibility(View.GONE);
        }
        CustomMessageBean bean = beans.get(position);
        String name = bean.getNickName();
        if (bean.getType() == CustomMessageBean.MessageType.teacher) {
            // For example, a teacher with nickname X appears as 老师 X. Every other non-host type
            // keeps the plain nickname.
            name = "老师 " + name;
        } else if (bean.getType() == CustomMessageBean.MessageType.hosts) {
            name = "主持人";
        }
        ((TextView) view.findViewById(R.id.username)).setText(name);
        ((TextView) view.findViewById(R.id.msg)).setText(bean.getMsg());
        ImageLoader.display(context, bean.getAvatar(), view.findViewById(R.id.avatar), R.drawable.default_avatar, null);
        return view;
    }
}
