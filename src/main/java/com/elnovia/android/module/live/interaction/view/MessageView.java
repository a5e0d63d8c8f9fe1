/*
 * Shows live-class chat messages in a MessageRecycler backed by an InteractMessageAdapter. The
 * list grows from the bottom, and addMessage scrolls to the last item after each append, so the
 * newest message stays in view. setShowType passes the chat setting to the adapter and also stores
 * it, so showByType and toggleVisibility keep the view hidden while chat is set to close.
 */
package com.elnovia.android.module.live.interaction.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnovia.android.R;
import com.elnovia.android.adapter.live.InteractMessageAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.enums.ChatSetType;

import java.util.List;

public class MessageView extends FrameLayout {
    private MessageRecycler messageList;

    private InteractMessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Null means no setting has arrived yet, which showByType treats as visible.
     */
    private ChatSetType showType = null;

    public MessageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_interact_message, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);
        messageList = (MessageRecycler) findViewById(R.id.message_list);
        // The adapter gets the hosting activity found by unwrapping the context, which may be null
        // when there is none.
        adapter = new InteractMessageAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        // Scrolls to the last item, the same step addMessage repeats after each append; on an
        // empty adapter the position passed is -1.
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
    }

    /**
     * Walks the ContextWrapper chain to the first Activity and casts it to BaseActivity; it
     * returns null if the chain holds no Activity.
     */
    private BaseActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Synchronized on this view, sharing its lock with setMessage, so an append and a full replace
     * never run at the same time.
     */
    public synchronized void addMessage(CustomMessageBean message) {
        adapter.addMessage(message);
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showByType() {
        if (showType != null && showType == ChatSetType.close) {
            setVisibility(View.GONE);
        }
        else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding always happens, but showing goes through showByType, so a toggle never reveals the
     * list while chat is closed.
     */
    public void toggleVisibility() {
        if (getVisibility() == View.VISIBLE) {
            hide();
        }
        else {
            showByType();
        }
    }

    /**
     * Replaces the adapter contents without scrolling, unlike addMessage.
     */
    public synchronized void setMessage(List<CustomMessageBean> messages) {
        adapter.setMessages(messages);
    }

    public void setShowType(ChatSetType type) {
        adapter.setShowType(type);
        this.showType = type;
    }

    public void setTouchListener(MessageRecycler.TouchListener listener) {
        messageList.setMessageListTouchListener(listener);
    }
}
