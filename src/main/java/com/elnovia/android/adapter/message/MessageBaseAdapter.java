/*
 * Shared row binding for message lists. Subclasses only decide, through showsAvatar, whether the
 * icon is the sender's avatar or a default image. Each row takes its title and text from the
 * message content, formats the input time, and sets the unread mark from one of two sources: a
 * category's unread count, or a single message's status.
 */
package com.elnovia.android.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.message.MessageBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.helper.message.MessageActions;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of a message list: icon, title, text, time and the unread mark (the unread count of a
 * category, a dot for a single unread message).
 */
public abstract class MessageBaseAdapter extends BaseListAdapter<MessageBean> {

    /** Told when a message of the list counts as read. */
    public interface UnreadListener {
        void onItemRead();
    }

    protected UnreadListener unreadListener;

    public MessageBaseAdapter(Context context, ArrayList<MessageBean> beans, UnreadListener unreadListener) {
        super(context, beans);
        this.unreadListener = unreadListener;
    }

    /** Redraws after the row at position changed. */
    public void notifyDataSetChanged(int position) {
        // Ignores position and redraws the whole list.
        notifyDataSetChanged();
    }

    /** Whether rows show the sender's avatar (else the category's icon). */
    protected abstract boolean showsAvatar();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_row, parent, false);
        }
        MessageBean message = beans.get(position);
        ImageView icon = convertView.findViewById(R.id.message_icon);
        TextView title = convertView.findViewById(R.id.message_title);
        TextView text = convertView.findViewById(R.id.message_text);
        TextView time = convertView.findViewById(R.id.message_time);
        TextView unread = convertView.findViewById(R.id.message_unread);

        // Uses the default image when avatars are off or the message has no user.
        if (showsAvatar() && message.getUser() != null) {
            ImageLoader.load(context, message.getUser().getAvatar(), icon);
        } else {
            icon.setImageResource(R.drawable.default_squre);
        }
        // A message whose action2 MessageActions accepts is shown as a category row, not a single
        // message.
        boolean category = MessageActions.isValid(message.getAction2());
        title.setText(message.getContent() != null ? message.getContent().getTitle() : "");
        text.setText(message.getContent() != null ? message.getContent().getText() : "");
        // inputtime holds seconds and is scaled to milliseconds for formatting. A parsed value of
        // zero or less leaves the time blank.
        long seconds = CommonUtils.parseTimestamp(message.getInputtime());
        time.setText(seconds > 0 ? CommonUtils.formatTime(seconds * 1000, "yyyy-MM-dd HH:mm") : "");
        // Example: a category row with unread "3" shows a visible "3". A single message with
        // status "1" counts as 1 and shows the mark with no text. Any other status gives 0, which
        // hides the mark.
        long count = category ? CommonUtils.toLong(message.getUnread()) : ("1".equals(message.getStatus()) ? 1 : 0);
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(category ? String.valueOf(count) : "");
        return convertView;
    }
}
