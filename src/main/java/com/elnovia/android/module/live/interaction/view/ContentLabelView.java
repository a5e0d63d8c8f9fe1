/*
 * Draws a label over live video, optionally with a user's name and avatar in one of two layouts.
 * setUserInfo, setLabelTexts and clearUser only store values; showUser or showLabelOnly must be
 * called to put them on screen. With follow true, the free label appears beside a separate user
 * block (avatar1, username1). With follow false, the regular label appears with the inline name
 * and avatar. setMarginTop moves the label container down by a top offset.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContentLabelView extends FrameLayout {

    /**
     * Fields ending in 1 belong to the separate user block, and the others belong to the inline
     * layout.
     */
    private TextView labelText, userNameText, userNameText1;
    private CircleImageView avatarView, avatarView1;
    private ViewGroup labelContainer, userContainer;
    /**
     * label goes with the inline user. freeLabel goes with the separate user block, or appears
     * alone when there is no user.
     */
    private String avatarUrl, userName, label, freeLabel, uid;
    /**
     * Raw value last passed to setMarginTop, before the 28dp adjustment.
     */
    private int marginTop = 0;

    public ContentLabelView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ContentLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clears the name and avatar but keeps uid. The screen keeps its content until showUser runs,
     * which then falls back to the label-only view.
     */
    public void clearUser() {

        userName = null;
        avatarUrl = null;
    }

    public void showLabelOnly() {
        labelText.setText(freeLabel);
        userNameText.setVisibility(GONE);
        avatarView.setVisibility(GONE);
        userContainer.setVisibility(GONE);
    }

    public void setLabelTexts(String label, String freeLabel) {
        this.label = label;
        this.freeLabel = freeLabel;
    }

    public void setUserInfo(String uid, String avatar, String userName) {
        this.avatarUrl = avatar;
        this.userName = userName;
        this.uid = uid;
    }

    /**
     * A null userName always gives the label-only view, whatever follow is.
     */
    public void showUser(boolean follow) {


        if (userName != null) {
            if (follow) {
                labelText.setText(freeLabel);
                userNameText.setVisibility(GONE);
                avatarView.setVisibility(GONE);
                userContainer.setVisibility(VISIBLE);
                userNameText1.setText(userName);
                ImageLoader.load(getContext(), avatarUrl, this.avatarView1, R.drawable.default_avatar, null);
            } else {
                userContainer.setVisibility(GONE);
                labelText.setText(label);
                userNameText.setVisibility(VISIBLE);
                avatarView.setVisibility(VISIBLE);
                userNameText.setText(userName);
                ImageLoader.load(getContext(), avatarUrl, this.avatarView, R.drawable.default_avatar, null);
            }
        } else {
            showLabelOnly();
        }

    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getExtraTopMargin() {
        return marginTop;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLabel(String label) {
        this.labelText.setText(label);
    }

    private float marginOffsetDp = 2.5f;

    /**
     * If top exceeds 28dp, only the excess is used: when 28dp is 56px, a top of 80 becomes 24, and
     * a top of 56 or less is used whole. The container then gets a top margin of 2.5dp plus that
     * value and a right margin of 2.5dp. Its params must be RelativeLayout.LayoutParams.
     */
    public void setMarginTop(int top) {
        this.marginTop = top;
        int oldTop = DensityUtils.dp2px(getContext(), 28);
        if (top > oldTop) {
            top = top - oldTop;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) labelContainer.getLayoutParams();

        params.setMargins(0, DensityUtils.dp2px(getContext(), marginOffsetDp) + top, DensityUtils.dp2px(getContext(), marginOffsetDp), 0);
        labelContainer.setLayoutParams(params);

    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private boolean labelVisible = false;

    private void init(@NonNull Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(R.layout.view_interact_live_video_label, null);
        addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // findViewById on this view searches the root that was just added.
        labelText = findViewById(R.id.video_label);
        userNameText = findViewById(R.id.username);
        avatarView = findViewById(R.id.avatar);
        userNameText1 = findViewById(R.id.username1);
        avatarView1 = findViewById(R.id.avatar1);
        labelContainer = findViewById(R.id.content_label);
        userContainer = findViewById(R.id.content_user);
        // The separate user block's avatar is drawn slightly translucent.
        avatarView1.setAlpha(0.8f);
    }
}
