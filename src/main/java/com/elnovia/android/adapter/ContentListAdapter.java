/*
 * Lists the user's own song or score lists inside AddToScorelistDialog and acts on a tap in one of
 * two modes fixed by the constructor. With no choose listener the adapter is in add mode: it puts
 * a create row at position 0 and sends the content id to the server for the list tapped. With a
 * listener it only hands the tapped list on. The caller's modelId is mapped once to listModelId,
 * which then picks the create screen, the API model, the create row's label and the broadcast sent
 * after an add. A create tap, a choose tap and a successful add each dismiss the dialog; a failed
 * add only shows a toast.
 */
package com.elnovia.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.CreateScorelistActivity;
import com.elnovia.android.api.AddToScorelistApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.score.AddToScorelistDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The user's own lists in AddToScorelistDialog. In add mode the first row creates a new list
 * and a tap on a list adds the content to it; in choose mode a tap hands the list to the
 * listener.
 */
public class ContentListAdapter extends BaseAdapter {

    private final BaseActivity activity;
    private final AddToScorelistDialog dialog;
    /** Model of the lists shown: 24 song lists / 27 score lists (add), 20 / 28 columns (choose). */
    private final String listModelId;
    /**
     * May be null; getCount then treats it as empty, and setData swaps in the caller's list
     * itself.
     */
    private ArrayList<ContentBean> lists;
    /**
     * Set only by the add-mode constructor; it stays null in choose mode, where it is never read.
     */
    private String contentId;
    private boolean toast;
    /**
     * Set only by the choose-mode constructor; addMode() reads its null-ness instead of keeping a
     * separate flag.
     */
    private AddToScorelistDialog.OnChooseListener chooseListener;

    /** Add mode: the content is added to the list tapped. */
    public ContentListAdapter(BaseActivity activity, String modelId, AddToScorelistDialog dialog,
                              ArrayList<ContentBean> lists, String contentId, boolean toast) {
        this.activity = activity;
        this.dialog = dialog;
        // Only "21" gives 24 (song lists); any other value, null included, gives 27. Calling
        // equals on the literal keeps a null modelId from throwing.
        this.listModelId = "21".equals(modelId) ? "24" : "27";
        this.lists = lists;
        this.contentId = contentId;
        this.toast = toast;
    }

    /** Choose mode: the list tapped goes to the listener. */
    public ContentListAdapter(BaseActivity activity, String modelId, AddToScorelistDialog dialog,
                              ArrayList<ContentBean> lists, AddToScorelistDialog.OnChooseListener chooseListener) {
        this.activity = activity;
        this.dialog = dialog;
        // Same mapping for choose mode: "21" gives 20, anything else 28.
        this.listModelId = "21".equals(modelId) ? "20" : "28";
        this.lists = lists;
        this.chooseListener = chooseListener;
    }

    public void setData(ArrayList<ContentBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    private boolean addMode() {
        return chooseListener == null;
    }

    @Override
    public int getCount() {
        int n = lists == null ? 0 : lists.size();
        // Add mode adds one row for the create entry. For example, 3 lists give 4 rows, and a null
        // list gives 1 row (the create row alone).
        return addMode() ? n + 1 : n;
    }

    @Override
    public Object getItem(int position) {
        // In add mode every row is shifted down by one. Position 0 maps to index -1 and returns
        // null, which getView takes as the create row; position 2 reads lists.get(1).
        int index = addMode() ? position - 1 : position;
        return index < 0 ? null : lists.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_content_list, parent, false);
        }
        TextView title = convertView.findViewById(R.id.content_list_title);
        // A null item is the create row.
        final ContentBean list = (ContentBean) getItem(position);
        if (list == null) {
            // The label follows listModelId: 24 shows the song-list wording, any other value the
            // score-list wording.
            title.setText("+ 新建" + ("24".equals(listModelId) ? "曲单" : "谱单"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands listModelId and contentId to the create screen, then closes the
                    // dialog.
                    CreateScorelistActivity.startCreateForId(activity, listModelId, contentId);
                    dialog.dismiss();
                }
            });
        } else {
            title.setText(list.getTitle());
            // The listener is set on every bind because a recycled row may still carry the create
            // row's listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addMode()) {
                        addTo(list);
                    } else {
                        Gson gson = new Gson();
                        // The Gson round trip turns ContentBean into ScorelistBean by matching
                        // JSON field names; fields with no counterpart are dropped.
                        chooseListener.onChoose(gson.fromJson(gson.toJson(list), ScorelistBean.class));
                        dialog.dismiss();
                    }
                }
            });
        }
        return convertView;
    }

    private void addTo(final ContentBean list) {
        // Posts contentId to the tapped list's id and title under listModelId. The dialog stays
        // open until the response arrives.
        AddToScorelistApi.addToList(activity, listModelId, contentId, list.getId(), list.getTitle(),
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String response) throws Exception {
                        if (toast) {
                            CommonUtils.showToast(activity, "已加入" + list.getTitle());
                        }
                        // The broadcast action follows the model: 24 sends ADDTO_NEW_SONGLIST, any
                        // other value ADDTO_NEW_SCORELIST.
                        activity.sendBroadcast(new Intent("24".equals(listModelId)
                                ? CreateScorelistActivity.ADDTO_NEW_SONGLIST : CreateScorelistActivity.ADDTO_NEW_SCORELIST));
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the dialog stays open, so the user can tap another list.
                        CommonUtils.showToast(activity, "加入失败~");
                    }
                });
    }
}
