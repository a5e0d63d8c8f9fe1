/*
 * Binds each DynamicBean into item_dynamic_feed through BaseQuickAdapter.convert, filling the
 * author, time and text, a picture strip built at bind time, and one of three shared-item views
 * chosen by modelid. Row taps and the comment button go through openContent. The like button goes
 * through toggleLike, which asks the server and only then changes the post, rebinds and
 * broadcasts. The more button opens DoDynamicDialog, whose follow callback updates every loaded
 * post by that author. removeDynamic and addComment let a screen change one post by its id.
 */
package com.elnovia.android.adapter.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.DynamicContentActivity;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.PreviewScoreActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.dynamic.DynamicBean;
import com.elnovia.android.bean.gson.dynamic.ObjectBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.dynamic.DynamicSongView;
import com.elnovia.android.ui.dynamic.DynamicTvView;
import com.elnovia.android.ui.dynamic.DynamicUrlView;
import com.elnovia.android.ui.self.dialog.DoDynamicDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rows of a feed: the author, the text and pictures, the item the post shares (a song, a video,
 * a link), likes and comments, and the menu of the post (follow, block, delete, feedback). A tap
 * opens the post with its comments, unless the list is the post's own page (isContent). A like is
 * told to the screens with the DYNAMIC_ZAN broadcast (id, likes).
 */
public class DynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {

    /**
     * Broadcast action sent after a like or unlike succeeds, with the post id and the server's new
     * like count as extras.
     */
    public static final String ACTION_DYNAMIC_ZAN = "DYNAMIC_ZAN";

    private final BaseActivity activity;
    /**
     * True when the list sits on the post's own page; openContent then does nothing, so taps there
     * do not reopen the same post.
     */
    private final boolean isContent;

    public DynamicAdapter(BaseActivity activity, ArrayList<DynamicBean> data) {
        this(activity, data, false);
    }

    public DynamicAdapter(BaseActivity activity, ArrayList<DynamicBean> data, boolean isContent) {
        super(R.layout.item_dynamic_feed, data);
        this.activity = activity;
        this.isContent = isContent;
        // Registered once here rather than in convert; it goes through openContent, so the
        // isContent rule applies to row taps too.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openContent(getItem(position));
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final DynamicBean item) {
        final PersonBean user = item.getUser();
        ImageView avatar = helper.getView(R.id.dynamic_avatar);
        // A missing author loads a null url and an empty name, and the author click listener below
        // then does nothing.
        ImageLoader.load(activity, user != null ? user.getAvatar() : null, avatar);
        helper.setText(R.id.dynamic_username, user != null ? user.getUsername() : "");
        View.OnClickListener openAuthor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    PersonActivity.start(activity, user.getUid());
                }
            }
        };
        avatar.setOnClickListener(openAuthor);
        helper.getView(R.id.dynamic_username).setOnClickListener(openAuthor);
        // inputtime is parsed as seconds and scaled to milliseconds for formatting; a result of
        // zero or less leaves the time blank.
        long seconds = CommonUtils.parseTimestamp(item.getInputtime());
        helper.setText(R.id.dynamic_time, seconds > 0 ? CommonUtils.formatTime(seconds * 1000, "yyyy-MM-dd HH:mm") : "");

        helper.setText(R.id.dynamic_text, item.getContent());
        // BaseQuickAdapter's setGone shows the view when the flag is true, so the text view
        // appears only for non-empty content.
        helper.setGone(R.id.dynamic_text, CommonUtils.isNotEmpty(item.getContent()));
        bindPictures((LinearLayout) helper.getView(R.id.dynamic_pictures), item);
        bindShared(helper, item.getData());

        TextView like = helper.getView(R.id.dynamic_like);
        // The label uses the post's stored count, which toggleLike replaces with the count the
        // server returns.
        like.setText("赞 " + CommonUtils.toInt(item.getLikes()));
        // Selected marks a post the user has liked (is_like "1"); toggleLike reads the same field
        // to choose between like and unlike.
        like.setSelected("1".equals(item.getIs_like()));
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(item);
            }
        });
        TextView comment = helper.getView(R.id.dynamic_comment);
        comment.setText("评论 " + CommonUtils.toInt(item.getComments()));
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContent(item);
            }
        });
        helper.getView(R.id.dynamic_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu(item);
            }
        });
    }

    private void bindPictures(LinearLayout container, DynamicBean item) {
        // Rows are recycled, so pictures added for an earlier post are removed before the new ones
        // are built.
        container.removeAllViews();
        final ArrayList<String> urls = new ArrayList<>();
        if (item.getPicture() != null) {
            for (DynamicBean.Picture picture : item.getPicture()) {
                // Null entries and empty urls are skipped, so urls holds only loadable pictures
                // and each index into it matches the order of the images.
                if (picture != null && CommonUtils.isNotEmpty(picture.getUrl())) {
                    urls.add(picture.getUrl());
                }
            }
        }
        container.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
        // Each picture is a p90 square with a p5 right margin, laid out left to right in the
        // strip.
        int size = activity.getResources().getDimensionPixelOffset(R.dimen.p90);
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.p5);
        for (int i = 0; i < urls.size(); i++) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = margin;
            container.addView(image, lp);
            ImageLoader.load(activity, urls.get(i), image, R.drawable.default_squre, null);
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview gets the whole filtered url list and the tapped index; for
                    // example, index 2 of three pictures opens at the third.
                    PreviewScoreActivity.start(activity, index, urls);
                }
            });
        }
    }

    /** Songs play in the row, videos (30, 31) preview, anything else opens as a link. */
    private void bindShared(BaseViewHolder helper, ObjectBean data) {
        DynamicSongView song = helper.getView(R.id.dynamic_song);
        DynamicTvView tv = helper.getView(R.id.dynamic_tv);
        DynamicUrlView url = helper.getView(R.id.dynamic_url);
        // All three views are hidden first, so a recycled row does not keep the previous post's
        // shared item; a null data leaves them all hidden.
        song.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
        url.setVisibility(View.GONE);
        if (data == null) {
            return;
        }
        // A null modelid becomes empty and so falls to the link view, as does any value other than
        // 21, 30 or 31.
        String modelid = data.getModelid() == null ? "" : data.getModelid();
        if ("21".equals(modelid)) {
            song.setVisibility(View.VISIBLE);
            song.setData(data);
        } else if ("30".equals(modelid) || "31".equals(modelid)) {
            tv.setVisibility(View.VISIBLE);
            tv.setData(data);
        } else {
            url.setVisibility(View.VISIBLE);
            url.setData(data);
        }
    }

    private void openContent(DynamicBean item) {
        // Nothing opens on the post's own page, for a null post, or for a post without an id.
        if (!isContent && item != null && CommonUtils.isNotEmpty(item.getId())) {
            DynamicContentActivity.start(activity, item.getId());
        }
    }

    private void openMenu(final DynamicBean item) {
        final PersonBean user = item.getUser();
        // The post's own uid is used when it has no user object.
        final String uid = user != null ? user.getUid() : item.getUid();
        // Compared with the logged-in uid and passed to the dialog; a null uid never counts as
        // self.
        boolean isSelf = uid != null && uid.equals(UserManager.getUid(activity));
        // Without a user object the dialog is told the author is not followed (0).
        int isFollow = user != null ? user.getIs_follow() : 0;
        new DoDynamicDialog(activity, item.getId(), isSelf, isFollow, new DoDynamicDialog.Callback() {
            @Override
            public void onIsFollowChanged(int isFollow) {
                // Every loaded post by the same author gets the new follow state, not only the
                // post whose menu was opened.
                for (DynamicBean post : getData()) {
                    if (post.getUser() != null && uid != null && uid.equals(post.getUser().getUid())) {
                        post.getUser().setIs_follow(isFollow);
                    }
                }
                // A value of 1 broadcasts ADD_FOLLOW and any other value DELETE_FOLLOW, each with
                // the uid as an extra.
                Intent intent = new Intent(isFollow == 1 ? "ADD_FOLLOW" : "DELETE_FOLLOW");
                intent.putExtra("uid", uid);
                activity.sendBroadcast(intent);
            }
        }).show(uid);
    }

    private void toggleLike(final DynamicBean item) {
        // When login is needed, the tap goes no further here.
        if (CommonUtils.needLogin()) {
            return;
        }
        // The request goes the other way from the current state: a liked post ("1") is unliked,
        // and anything else is liked.
        final boolean like = !"1".equals(item.getIs_like());
        String url = ApiUrls.buildUrl(activity, ApiUrls.HOST + "index.php?op=" + (like ? "dynamic_like" : "dynamic_unlike"))
                + "&id=" + item.getId();
        activity.requestInternal(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "点赞失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject result = new JSONObject(response);
                // Only error "0" counts as success; any other value shows the server's msg and
                // leaves the post unchanged.
                if (!"0".equals(result.optString("error"))) {
                    CommonUtils.showToast(activity, result.optString("msg"));
                    return;
                }
                // The local state changes only after the server confirms, and the count is taken
                // from the response rather than adjusted locally.
                item.setIs_like(like ? "1" : "0");
                String likes = result.optString("likes");
                item.setLikes(likes);
                // A full rebind, since the post's position is not looked up here.
                notifyDataSetChanged();
                Intent intent = new Intent(ACTION_DYNAMIC_ZAN);
                intent.putExtra("id", item.getId());
                intent.putExtra("likes", likes);
                activity.sendBroadcast(intent);
            }
        }, null, CacheMode.NO_CACHE, null, true);
    }

    /** Drops the post with this id. */
    public void removeDynamic(String id) {
        if (id == null) {
            return;
        }
        // Only the first post with that id is removed; an unknown id changes nothing.
        for (int i = 0; i < getData().size(); i++) {
            if (id.equals(getData().get(i).getId())) {
                remove(i);
                return;
            }
        }
    }

    /** Counts a new comment on the post with this id. */
    public void addComment(String id) {
        if (id == null) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            DynamicBean post = getData().get(i);
            if (id.equals(post.getId())) {
                // The count is stored as a string and read through toInt before one is added; for
                // example, "4" becomes "5".
                post.setComments(String.valueOf(CommonUtils.toInt(post.getComments()) + 1));
                // The data index i is shifted by the header count because the adapter's positions
                // include header views.
                notifyItemChanged(i + getHeaderLayoutCount());
                return;
            }
        }
    }
}
