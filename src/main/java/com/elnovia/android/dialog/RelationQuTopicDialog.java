/*
 * Lists related topics in a sheet at the bottom. The adapter is made in the constructor, so
 * showTopics can fill it even before the view exists. onCreate builds the view in code: a centred
 * title above a RecyclerView, in a white full-width window at the bottom. showTopics and
 * showEntries both replace the data and show the sheet unless the activity is finishing. Tapping a
 * topic opens its detail screen and closes the sheet.
 */
package com.elnovia.android.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.elnovia.android.adapter.qu_topic.RelationQuTopicAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.ui.self.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * A sheet at the bottom listing the score topics (曲谱专题) related to a content; a tap opens the
 * topic.
 */
public class RelationQuTopicDialog extends BaseDialog {

    private final BaseActivity activity;
    /**
     * Built once and reused, so each showTopics call replaces the rows of the same list.
     */
    private final RelationQuTopicAdapter adapter;

    public RelationQuTopicDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        adapter = new RelationQuTopicAdapter(activity);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The item is checked for null before its id is used.
                QuTopic topic = adapter.getItem(position);
                if (topic != null) {
                    // The detail screen starts from the owning activity, not from the dialog's
                    // context.
                    QuTopicDetailActivity.launch(RelationQuTopicDialog.this.activity, topic.getId());
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getContext());
        title.setText("相关曲谱专题");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        // 14 dp in pixels: at density 2 this is 28 px.
        int pad = (int) (14 * density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The list takes full width and only the height its rows need.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Only width and gravity change, so the window keeps its default height.
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    public void showTopics(RowData<QuTopic> topics) {
        // Null data or null rows become an empty list, which clears topics from an earlier call.
        adapter.setNewData(topics == null || topics.getRows() == null ? new ArrayList<QuTopic>() : topics.getRows());
        // The sheet is not shown once the activity is finishing.
        if (!activity.isFinishing()) {
            show();
        }
    }

    public void showEntries(RowData<QuTopic> topics) {
        showTopics(topics);
    }
}
