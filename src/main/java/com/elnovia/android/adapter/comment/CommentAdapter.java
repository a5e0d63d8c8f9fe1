/*
 * Draws comment rows with author, avatar, time, text, replies and like count. A tap on the avatar
 * opens the author's page. A tap on the like count first checks login, then sends the like to the
 * server. On success it broadcasts ACTION_COMMENT_ZAN with the comment id and the new count; this
 * adapter does not change the row itself.
 */
package com.elnovia.android.adapter.comment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.api.CommentApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.CommentBean;
import com.elnovia.android.bean.gson.ReplyBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rows of a comment list: author, time, text, replies and the like count. A like goes to the
 * server and is told to the screens with the COMMENT_ZAN broadcast (id, support).
 */
public class CommentAdapter extends BaseListAdapter<CommentBean> {

    /**
     * Action of the like broadcast; its extras are "id" and "support".
     */
    public static final String ACTION_COMMENT_ZAN = "COMMENT_ZAN";

    private final BaseActivity activity;

    public CommentAdapter(BaseActivity activity, ArrayList<CommentBean> beans) {
        super(activity, beans);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_row, parent, false);
        }
        final CommentBean comment = beans.get(position);
        ImageView avatar = convertView.findViewById(R.id.comment_avatar);
        TextView name = convertView.findViewById(R.id.comment_name);
        TextView time = convertView.findViewById(R.id.comment_time);
        TextView content = convertView.findViewById(R.id.comment_content);
        TextView replies = convertView.findViewById(R.id.comment_replies);
        TextView support = convertView.findViewById(R.id.comment_support);

        // With no user, the name, image and avatar listener are cleared, so a recycled row does
        // not keep the previous author.
        if (comment.getUser() != null) {
            name.setText(comment.getUser().getUsername());
            ImageLoader.load(context, comment.getUser().getAvatar(), avatar);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(activity, comment.getUser().getUid());
                }
            });
        } else {
            name.setText("");
            avatar.setImageDrawable(null);
            avatar.setOnClickListener(null);
        }
        time.setText(comment.getFrendly_time());
        content.setText(comment.getContent());

        // Replies are joined one per line as "name：content"; a reply without a user leaves the
        // name empty. For example, two replies give "A：hi\nB：ok".
        StringBuilder text = new StringBuilder();
        if (comment.getReplylist() != null) {
            for (ReplyBean reply : comment.getReplylist()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(reply.getUser() != null ? reply.getUser().getUsername() : "").append("：").append(reply.getContent());
            }
        }
        replies.setText(text);
        // The replies view is hidden when the comment has no replies.
        replies.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);

        // Shows the count after toInt under the "赞 " prefix.
        support.setText("赞 " + CommonUtils.toInt(comment.getSupport()));
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap stops here whenever needLogin returns true.
                if (CommonUtils.needLogin()) {
                    return;
                }
                CommentApi.support(activity, comment.getId(), new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        CommonUtils.showToast(activity, "点赞失败~");
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        JSONObject result = new JSONObject(response);
                        // An error value of "0" means success, and the response's support value is
                        // broadcast so listening screens can update. Any other value shows the
                        // server's msg.
                        if ("0".equals(result.optString("error"))) {
                            Intent intent = new Intent(ACTION_COMMENT_ZAN);
                            intent.putExtra("id", comment.getId());
                            intent.putExtra("support", result.optString("support"));
                            activity.sendBroadcast(intent);
                        } else {
                            CommonUtils.showToast(activity, result.optString("msg"));
                        }
                    }
                });
            }
        });
        return convertView;
    }
}
