/*
 * Holds direct references to the views of a page with two tab views, task and history lists, a
 * record area with avatar, texts and a video list, and a comment area with a rating bar and a
 * reply list. All behaviour lives in callers, which read the public fields to fill text, lists and
 * visibility. This class only looks each view up once, at construction. It declares no variables,
 * so setVariable refuses every id and nothing is ever pending for the library to apply.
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
import com.elnovia.android.R;

/**
 * Binding for layout/fragment_master_course_tv_task.xml: the views its callers read.
 */
public class FragmentMasterCourseTvTaskBinding extends ViewDataBinding {
    public final TextView tabTask;
    public final TextView tabHistory;
    public final TextView taskTitleText;
    public final RecyclerView taskList;
    public final TextView finishTag;
    public final TextView passedView;
    public final LinearLayout noRecordLayout;
    public final TextView pictureButton;
    public final LinearLayout recordLayout;
    public final ImageView userAvatar;
    public final TextView userNameText;
    public final TextView recordTimeText;
    public final TextView recordContentText;
    public final RecyclerView videoList;
    public final TextView editRecordButton;
    public final TextView redoButton;
    public final LinearLayout pendingCommentLayout;
    public final LinearLayout teacherCommentLayout;
    public final ImageView assistantAvatar;
    public final TextView assistantNameText;
    public final TextView commentTimeText;
    public final RatingBar ratingBar;
    public final TextView replyCountText;
    public final RecyclerView replyList;
    public final TextView replyEmptyView;
    public final RecyclerView historyList;
    public final LinearLayout replyBar;
    public final TextView replyInput;
    /**
     * Looked up like the public views but not exposed, so callers reach the tab bar and pending
     * text only through the root view.
     */
    private final LinearLayout tabBar;
    private final TextView pendingText;

    /**
     * Each field is found once by id under root; an id missing from the inflated layout leaves its
     * field null, and a caller touching that field would then throw NullPointerException.
     */
    public FragmentMasterCourseTvTaskBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tabTask = root.findViewById(R.id.tab_task);
        this.tabHistory = root.findViewById(R.id.tab_history);
        this.taskTitleText = root.findViewById(R.id.task_title_text);
        this.taskList = root.findViewById(R.id.task_list);
        this.finishTag = root.findViewById(R.id.finish_tag);
        this.passedView = root.findViewById(R.id.passed_view);
        this.noRecordLayout = root.findViewById(R.id.no_record_layout);
        this.pictureButton = root.findViewById(R.id.picture_button);
        this.recordLayout = root.findViewById(R.id.record_layout);
        this.userAvatar = root.findViewById(R.id.user_avatar);
        this.userNameText = root.findViewById(R.id.user_name_text);
        this.recordTimeText = root.findViewById(R.id.record_time_text);
        this.recordContentText = root.findViewById(R.id.record_content_text);
        this.videoList = root.findViewById(R.id.video_list);
        this.editRecordButton = root.findViewById(R.id.edit_record_button);
        this.redoButton = root.findViewById(R.id.redo_button);
        this.pendingCommentLayout = root.findViewById(R.id.pending_comment_layout);
        this.teacherCommentLayout = root.findViewById(R.id.teacher_comment_layout);
        this.assistantAvatar = root.findViewById(R.id.assistant_avatar);
        this.assistantNameText = root.findViewById(R.id.assistant_name_text);
        this.commentTimeText = root.findViewById(R.id.comment_time_text);
        this.ratingBar = root.findViewById(R.id.rating_bar);
        this.replyCountText = root.findViewById(R.id.reply_count_text);
        this.replyList = root.findViewById(R.id.reply_list);
        this.replyEmptyView = root.findViewById(R.id.reply_empty_view);
        this.historyList = root.findViewById(R.id.history_list);
        this.replyBar = root.findViewById(R.id.reply_bar);
        this.replyInput = root.findViewById(R.id.reply_input);
        this.tabBar = root.findViewById(R.id.tab_bar);
        this.pendingText = root.findViewById(R.id.pending_text);
        // Registers this binding on root so the library can map the view back to this same object.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables, so every id is refused with false and the passed
        // value is ignored.
        return false;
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
        // No setter defers work, so a caller checking before drawing finds nothing to flush.
        return false;
    }

    /**
     * Left empty: there are no bound values to recompute, and view contents written by callers
     * stay as they are.
     */
    @Override
    public void invalidateAll() {
    }
}
