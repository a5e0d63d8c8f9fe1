/*
 * Bottom dialog for picking up to three tags from a list loaded from the server. Each show
 * requests the tag list again; when it arrives, date marks every tag whose id is in outTags, and
 * the grid redraws. Each tap toggles one tag, rebuilds outTags from all chosen tags and passes the
 * result to the listener. When the caller supplies a list, outTags is that same list, so the
 * caller's list is changed in place.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.TagAdapter;
import com.elnovia.android.api.TagApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChooseTagDialog extends BaseActionDialog {
    View closeLayout;
    NoScrollGridView mTagView;
    TagAdapter mAdpater;

    ArrayList<TagBean> mTagBeans = new ArrayList<>();
    /**
     * The current selection, holding at most LIMIT entries; it replaces the empty default only
     * when the caller passes a non-null list.
     */
    ArrayList<TagBean> outTags = new ArrayList<>();
    BaseActivity context;
    onTagChooseListener listener;
    //是否为打分页面的标签
    boolean isScore;

    private static final int LIMIT = 3;


    public interface onTagChooseListener {
        public void onChoose(ArrayList<TagBean> tags);
    }

    public ChooseTagDialog(BaseActivity context, onTagChooseListener listener,
                           ArrayList<TagBean> tags, boolean isScore) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.listener = listener;
        this.isScore = isScore;
        if (null != tags) {
            this.outTags = tags;
        }

    }

    /**
     * 处理标签的选中
     */
    private void date() {
        // Tags are matched by id, so earlier choices carry over onto the fresh TagBean objects of
        // each reload. An id that is missing from the new list marks nothing, and break stops
        // after the first match.
        for (TagBean out : outTags) {
            String id = out.getId();
            for (TagBean tag : mTagBeans) {
                if (tag.getId().equals(id)) {
                    tag.setChoose(true);
                    break;
                }
            }
        }
    }

    private void initView() {
        closeLayout = findViewById(R.id.close);
        mTagView = findViewById(R.id.taglist);
        mTagView.setAdapter(mAdpater = new TagAdapter(context, mTagBeans));

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTagView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions beyond the current list, since a reload can replace it.
                if (null != mTagBeans && position < mTagBeans.size()) {
                    String clickId = mTagBeans.get(position).getId();
                    // Checked before toggling, so a fourth tag is refused while an already chosen
                    // tag can still be cleared.
                    if (isLimit(clickId)) {
                        CommonUtils.showToast(context, "*选择适合的标签，最多选3个");
                        return;
                    }
                    boolean isChoose = mTagBeans.get(position).isChoose();
                    mTagBeans.get(position).setChoose(!isChoose);
                    mAdpater.notifyDataSetChanged(mTagBeans);
                    // outTags is cleared and rebuilt from the grid rather than edited, so its
                    // order follows the grid's order. This happens only when a listener is set.
                    if (null != listener) {
                        outTags.clear();
                        for (TagBean tag : mTagBeans) {
                            if (tag.isChoose()) {
                                outTags.add(tag);
                            }
                        }
                        listener.onChoose(outTags);
                    }
                }
            }
        });
    }

    /**
     * 是否已达到标签数量上限（已选中的标签除外）
     */
    private boolean isLimit(String clickId) {
        // Example: with three tags chosen, clicking one of them returns false so it can be
        // unselected, and clicking any other tag returns true. With fewer than three chosen it
        // always returns false.
        if (outTags.size() == LIMIT) {
            for (TagBean tag : outTags) {
                if (tag.getId().equals(clickId)) {
                    return false;
                }
            }
            return true;
        } else return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choosetag);
        // 触摸屏幕Dialog消失
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Runs after the dialog is shown, so the grid first displays the previous list. isScore is
        // passed to the request, and an empty or null response leaves the current list in place.
        TagApi.getTags(context, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "获取标签列表失败~");
            }

            @Override
            public void onResponse(String result) throws Exception {
                Type necessaryType = new TypeToken<ArrayList<TagBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<TagBean> tags = gson.fromJson(result, necessaryType);
                if (null != tags && tags.size() > 0) {
                    mTagBeans = tags;
                    date();
                    mAdpater.notifyDataSetChanged(mTagBeans);
                }
            }
        }, isScore);
    }
}
