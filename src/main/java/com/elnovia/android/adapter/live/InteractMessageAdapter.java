/*
 * Every received chat message is kept in allMessages, and a filtered copy is kept in shown; only
 * shown backs the RecyclerView. The filter is the current ChatSetType. Changing the setting, or
 * replacing the messages, rebuilds shown from allMessages, so messages hidden earlier reappear
 * once the setting allows them. A new message is appended to allMessages and is inserted into the
 * view only when it passes the filter. Rows are plain TextViews built in code.
 */
package com.elnovia.android.adapter.live;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.enums.ChatSetType;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of an interactive room over the video: name (teacher red, host orange, others light
 * blue) and text; the chat settings decide whose messages are shown.
 */
public class InteractMessageAdapter extends RecyclerView.Adapter<InteractMessageAdapter.Holder> {
    private final BaseActivity activity;
    /**
     * Holds the full history, including filtered-out messages, so a later filter change can show
     * them.
     */
    private final List<CustomMessageBean> allMessages = new ArrayList<>();
    /**
     * Holds what the list displays; view positions are indices into this list.
     */
    private final List<CustomMessageBean> shown = new ArrayList<>();
    /**
     * Starts at all, so every message shows until a setting is applied.
     */
    private ChatSetType showType = ChatSetType.all;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public InteractMessageAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    private boolean accepts(CustomMessageBean message) {
        // Teacher and host messages count as host messages; every other type counts as common.
        boolean host = message.getType() == CustomMessageBean.MessageType.teacher
                || message.getType() == CustomMessageBean.MessageType.hosts;
        // For example, under onlyHosts a teacher's message passes and a member's does not. The
        // setting close hides everything, while all and any other value show everything.
        switch (showType) {
            case close:
                return false;
            case onlyHosts:
                return host;
            case onlyCommon:
                return !host;
            default:
                return true;
        }
    }

    private void filter() {
        shown.clear();
        for (CustomMessageBean message : allMessages) {
            if (accepts(message)) {
                shown.add(message);
            }
        }
        // A full refresh is used because any number of rows may appear or vanish at once.
        notifyDataSetChanged();
    }

    public void addMessage(CustomMessageBean message) {
        allMessages.add(message);
        // Only a message that passes the filter notifies the view, at the last index. A
        // filtered-out message is still kept in allMessages.
        if (accepts(message)) {
            shown.add(message);
            notifyItemInserted(shown.size() - 1);
        }
    }

    public void setMessages(List<CustomMessageBean> messages) {
        allMessages.clear();
        // A null list clears the chat.
        if (messages != null) {
            allMessages.addAll(messages);
        }
        filter();
    }

    public void setShowType(ChatSetType type) {
        // A null type falls back to all, which is the same as the initial setting.
        showType = type != null ? type : ChatSetType.all;
        filter();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextColor(Color.WHITE);
        // This converts 4 dp to pixels; at a density of 2.0 the padding is 8 px on each side.
        int pad = (int) (4 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CustomMessageBean message = shown.get(position);
        // Light blue is the colour for common members; it is replaced by red for a teacher and
        // orange for a host.
        int color = 0xFF8FD3FF;
        if (message.getType() == CustomMessageBean.MessageType.teacher) {
            color = 0xFFFF5252;
        } else if (message.getType() == CustomMessageBean.MessageType.hosts) {
            color = 0xFFFFA726;
        }
        String name = message.getNickName() != null ? message.getNickName() : "";
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        // Only the name is coloured. A null name becomes empty, so the span covers zero
        // characters. The message text follows the name directly, with no separator.
        text.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(message.getMsg() != null ? message.getMsg() : "");
        holder.text.setText(text);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
