/*
 * Finds every view of the activity_master_my_huanke layout in one pass and exposes most of them as
 * final fields: the header texts, the author row, the video and reply lists, the edit and resubmit
 * buttons, the unreviewed and reviewed panels with the rating bar, and the comment input. The
 * binding sets no text, image or visibility itself; callers change those views directly. The only
 * variable it accepts is the activity, which setActivity stores, and the observation and
 * deferred-binding hooks do nothing.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterMyHuankeActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_master_my_huanke.xml: the views its callers read and the variables they set.
 */
public class MasterMyHuankeBinding extends ViewDataBinding {
    public final BackTitleTopbar titleBar;
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout scrollBody;
    public final TextView homeworkTitleText;
    public final TextView homeworkNumberText;
    public final TextView requirementText;
    public final TextView freeTaskView;
    public final ImageView userAvatar;
    public final TextView userNameText;
    public final TextView inputTimeText;
    public final TextView contentText;
    public final RecyclerView videoRecycler;
    public final TextView editButton;
    public final TextView resubmitButton;
    public final LinearLayout unreviewedLayout;
    public final LinearLayout reviewedLayout;
    public final ImageView assistantAvatar;
    public final TextView assistantNameText;
    public final TextView commentTimeText;
    public final RatingBar ratingBar;
    public final TextView replyCountText;
    public final RecyclerView replyRecycler;
    public final TextView emptyView;
    public final TextView commentInput;
    public final TextView pictureButton;
    private final TextView unreviewedText;
    private final LinearLayout inputBar;

    /**
     * The activity given last through setActivity or setVariable; it may be null.
     */
    private MasterMyHuankeActivity mActivity;

    public MasterMyHuankeBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells ViewDataBinding that no observable fields are tracked, which fits
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        // This field comes from the bind_huanke_body id, so the field name and the layout id
        // differ. A rename in the layout must follow that id, not the field name.
        this.scrollBody = root.findViewById(R.id.bind_huanke_body);
        this.homeworkTitleText = root.findViewById(R.id.homework_title_text);
        this.homeworkNumberText = root.findViewById(R.id.homework_number_text);
        this.requirementText = root.findViewById(R.id.requirement_text);
        this.freeTaskView = root.findViewById(R.id.free_task_view);
        this.userAvatar = root.findViewById(R.id.user_avatar);
        this.userNameText = root.findViewById(R.id.user_name_text);
        this.inputTimeText = root.findViewById(R.id.input_time_text);
        this.contentText = root.findViewById(R.id.content_text);
        this.videoRecycler = root.findViewById(R.id.video_recycler);
        this.editButton = root.findViewById(R.id.edit_button);
        this.resubmitButton = root.findViewById(R.id.resubmit_button);
        // Both the unreviewed and the reviewed panel are looked up, but nothing here decides which
        // one shows, so whoever fills the screen must set their visibility.
        this.unreviewedLayout = root.findViewById(R.id.unreviewed_layout);
        this.reviewedLayout = root.findViewById(R.id.reviewed_layout);
        this.assistantAvatar = root.findViewById(R.id.assistant_avatar);
        this.assistantNameText = root.findViewById(R.id.assistant_name_text);
        this.commentTimeText = root.findViewById(R.id.comment_time_text);
        this.ratingBar = root.findViewById(R.id.rating_bar);
        this.replyCountText = root.findViewById(R.id.reply_count_text);
        this.replyRecycler = root.findViewById(R.id.reply_recycler);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.commentInput = root.findViewById(R.id.comment_input);
        this.pictureButton = root.findViewById(R.id.picture_button);
        // These two are private, so outside code cannot reach them through this binding's fields.
        this.unreviewedText = root.findViewById(R.id.unreviewed_text);
        this.inputBar = root.findViewById(R.id.input_bar);
        // Tags the root so the binding can be retrieved from the view later.
        setRootTag(root);
    }

    public void setActivity(MasterMyHuankeActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.activity is accepted, and other ids return false. Passing a value for it that is
        // not a MasterMyHuankeActivity throws ClassCastException.
        if (BR.activity == variableId) {
            setActivity((MasterMyHuankeActivity) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
