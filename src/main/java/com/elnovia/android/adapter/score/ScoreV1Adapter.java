/*
 * Binds scores to item_content_row. Two kinds of tap are handled through the listeners set in
 * initListeners: the row opens ScoreActivity by id, and the more button opens a DoScoreDialog.
 * Whether a score list is set decides which dialog is built. Without one it is the plain model 29
 * dialog; with one, the dialog also gets the list's id, owner, items, title and thumbnail under
 * modelId. In ranking use, rows are numbered from the adapter position minus the header count.
 */
package com.elnovia.android.adapter.score;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * Rows of scores (曲谱): title, musician, a mark when downloaded and a "more" button that opens
 * the score's actions (with the list's actions when the rows belong to a score list). A tap opens
 * the score. Ranking lists number the rows.
 */
public class ScoreV1Adapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;
    private final RankView.OnDialogListener dialogListener;
    private final boolean showIndex;
    /**
     * Set by the third constructor or by setScorelist; null means the rows are standalone scores.
     */
    private ScorelistBean scoreList;
    private String modelId;

    public String userId;

    public ScoreV1Adapter(BaseActivity activity, RankView.OnDialogListener dialogListener) {
        this(activity, dialogListener, false);
    }

    public ScoreV1Adapter(BaseActivity activity, RankView.OnDialogListener dialogListener, boolean showIndex) {
        super(R.layout.item_content_row);
        this.activity = activity;
        this.dialogListener = dialogListener;
        this.showIndex = showIndex;
        // Listeners are installed once per adapter, and every constructor reaches this one.
        initListeners();
    }

    /**
     * modelId is stored only through this constructor; setScorelist leaves it as it is.
     */
    public ScoreV1Adapter(BaseActivity activity, ScorelistBean scoreList, String modelId,
                          RankView.OnDialogListener dialogListener) {
        this(activity, dialogListener, false);
        this.scoreList = scoreList;
        this.modelId = modelId;
    }

    private void initListeners() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean bean = getItem(position);
                if (bean != null && !CommonUtils.isFastClick()) {
                    ScoreActivity.startWithId(activity, bean.getId());
                }
            }
        });
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean bean = getItem(position);
                // Only the more view is registered below, but the id is still checked so any other
                // child click is ignored.
                if (bean == null || view.getId() != R.id.row_more) {
                    return;
                }
                if (scoreList == null) {
                    new DoScoreDialog(activity, "29", bean, dialogListener).show();
                } else {
                    new DoScoreDialog(activity, modelId, bean, scoreList.getId(), scoreList.getUid(), scoreList.getLists(),
                            scoreList.getTitle(), scoreList.getThumb(), null, dialogListener, scoreList.getUid()).show();
                }
            }
        });
    }

    /** The rows are the scores of this list; "more" then also offers the list's actions. */
    public void setScorelist(ScorelistBean scoreList) {
        this.scoreList = scoreList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ContentBean item) {
        // Header views take the first adapter positions, so their count is subtracted to get the
        // data index.
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        holder.setGone(R.id.row_index, showIndex);
        if (showIndex) {
            // Numbers use two digits: index 0 shows "01", 8 shows "09" and 9 shows "10".
            holder.setText(R.id.row_index, position < 9 ? "0" + (position + 1) : String.valueOf(position + 1));
        }
        holder.setText(R.id.row_title, item.getTitle());
        holder.setText(R.id.row_info, CommonUtils.isNotEmpty(item.getZhengren()) ? item.getZhengren() : "未知艺术家");
        ImageLoader.load(activity, item.getThumb(), (ImageView) holder.getView(R.id.row_thumb));
        // The mark is visible only for DOWNLOADED; setGone hides it for every other status.
        holder.setGone(R.id.row_mark, item.getDownload_status() == ContentStatusLoader.DOWNLOADED);
        holder.setImageResource(R.id.row_mark, R.drawable.ic_user_fun_download);
        holder.setGone(R.id.row_more, true);
        // Registering this child click is what sends more taps to the OnItemChildClickListener set
        // in initListeners.
        holder.addOnClickListener(R.id.row_more);
    }
}
