/*
 * Shows a chat-filter panel with two switches, one for common-user chat and one for host chat, and
 * reports the combined choice to a ChatSetListener. Each switch tap flips its flag, redraws the
 * switch and calls notifyChatSetChanged, which maps the two flags to a single ChatSetType. The
 * close button and right_view both hide the panel and fire onClose.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.enums.ChatSetType;
import com.elnovia.android.module.live.interaction.ChatSetListener;
import com.elnovia.android.ui.live.LiveSwitchView;

public class ChatSetView extends FrameLayout {
    private LiveSwitchView commonChatSwitch;
    private LiveSwitchView hostChatSwitch;
    private View rightView;
    /**
     * Both flags start false, which maps to ChatSetType.all, and init draws the switches from
     * them.
     */
    private boolean hostChatOn = false;
    private boolean commonChatOn = false;

    private ChatSetListener chatSetListener;


    public void setChatSetListener(ChatSetListener chatSetListener) {
        this.chatSetListener = chatSetListener;
    }

    public ChatSetView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChatSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hides the panel, then tells the listener, if one is set, that it closed.
     */
    private void hide() {
        setVisibility(View.GONE);
        if (chatSetListener != null) {
            chatSetListener.onClose();
        }
    }

    private void init(Context context) {
        final View root = LayoutInflater.from(context).inflate(R.layout.view_live_inreact_char_set, null);
        this.addView(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rightView = root.findViewById(R.id.right_view);
        commonChatSwitch = (LiveSwitchView) root.findViewById(R.id.close_common_chat);
        hostChatSwitch = (LiveSwitchView) root.findViewById(R.id.close_host_chat);
        commonChatSwitch.changeState(commonChatOn);
        hostChatSwitch.changeState(hostChatOn);
        root.findViewById(R.id.close_chart_set).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        commonChatSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonChatOn = !commonChatOn;
                commonChatSwitch.changeState(commonChatOn);
                notifyChatSetChanged();
            }
        });
        hostChatSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hostChatOn = !hostChatOn;
                hostChatSwitch.changeState(hostChatOn);
                notifyChatSetChanged();
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Neither flag on gives all, only host on gives onlyCommon, only common on gives onlyHosts,
     * and both on gives close. For example, tapping the host switch from the start state yields
     * onlyCommon. The type is computed on every toggle, but it is only delivered when a listener
     * is set.
     */
    private void notifyChatSetChanged() {
        ChatSetType type = ChatSetType.all;
        if (commonChatOn && hostChatOn) {
            type = ChatSetType.close;
        } else if (hostChatOn) {
            if (!commonChatOn) {
                type = ChatSetType.onlyCommon;
            }
        } else if (!hostChatOn) {
            if (commonChatOn) {
                type = ChatSetType.onlyHosts;
            }
        }
        if (chatSetListener != null) {
            chatSetListener.onTypeChange(type);
        }
    }

    /**
     * Consumes every touch, so taps on empty parts of the panel never reach the views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
