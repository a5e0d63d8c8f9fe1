/*
 * Lets the user reorder a list of content items by dragging and then save the new order. The item
 * list, an owning id and a model id come in through the intent built by start. The model id picks
 * one of three sort adapters, and the drop listener and save follow the same choice, so the three
 * switches must stay in agreement. Model ids other than 20, 24, 27, 28 and 31 get no adapter, and
 * drops and save then do nothing.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnovia.android.R;
import com.elnovia.android.adapter.sort.AlbumSortAdapter;
import com.elnovia.android.adapter.sort.SpecialTopicSortAdapter;
import com.elnovia.android.adapter.sort.TopicSortAdapter;
import com.elnovia.android.api.AddToScorelistApi;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * 拖拽排序
 */
public class DragSortActivity extends ImmesionThemeActivity {

    private DragSortListView listView;
    /**
     * Only the adapter matching modelId is ever created; the other two stay null.
     */
    private SpecialTopicSortAdapter dragAdapterA;
    private TopicSortAdapter dragAdapterB;
    private AlbumSortAdapter dragAdapterC;
    DragSortActivity activity;
    String id;
    private ArrayList<ContentBean> contentList;

    BackTitleSaveTopbar topbar;

    private BackTitleSaveTopbar.SaveListener saveListener = new BackTitleSaveTopbar.SaveListener() {
        @Override
        public void save() {
            DragSortActivity.this.save();
        }
    };

    private String modelId;

    private void readIntentExtras() {
        contentList = (ArrayList<ContentBean>) getIntent().getSerializableExtra("lists");
        id = getIntent().getStringExtra("id");
        modelId = getIntent().getStringExtra("modelId");
    }

    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.init(activity, saveListener);
        topbar.setTitle("排序");
        listView = (DragSortListView) findViewById(R.id.dslvList);
        listView.setDropListener(dropListener);

        // Switching on a String throws NullPointerException when modelId is null, so the intent
        // must carry it.
        switch (modelId) {
            case "20":
            case "24":
                dragAdapterB = new TopicSortAdapter(activity, contentList);
                listView.setAdapter(dragAdapterB);
                break;
            case "27":
            case "28":
                dragAdapterA = new SpecialTopicSortAdapter(activity, contentList);
                listView.setAdapter(dragAdapterA);
                break;
            case "31":
                dragAdapterC = new AlbumSortAdapter(activity, contentList);
                listView.setAdapter(dragAdapterC);
                break;

        }
        listView.setDragEnabled(true);
    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from == to)
                return;
            // The item is removed before it is inserted, so to already counts positions in the
            // shortened list. Moving from 1 to 3 in A,B,C,D,E removes B, giving A,C,D,E, then
            // inserts it at 3, giving A,C,D,B,E.
            int newPosition = to;
            switch (modelId) {
                case "24":
                case "20":
                    ContentBean ct = dragAdapterB.getItem(from);
                    dragAdapterB.remove(from);
                    dragAdapterB.insert(ct, newPosition);
                    break;
                case "27":
                case "28":
                    ContentBean discuss = dragAdapterA.getItem(from);
                    dragAdapterA.remove(from);
                    dragAdapterA.insert(discuss, newPosition);
                    break;
                case "31":
                    ContentBean album = dragAdapterC.getItem(from);
                    dragAdapterC.remove(from);
                    dragAdapterC.insert(album, newPosition);
                    break;
            }
        }
    };

    /**
     * Sends contentList with the owning id and the topbar to the upload call for the model id. 24,
     * 20, 27 and 28 each use a different call, even where they share an adapter above.
     */
    private void save() {
        switch (modelId) {
            case "24":
                AddToScorelistApi.savePianoTopicSort(activity, id, contentList, topbar);
                break;
            case "20":
                AddToScorelistApi.saveTopicSort(activity, id, contentList, topbar);
                break;
            case "27":
                AddToScorelistApi.saveScoreTopicSort(activity, id, contentList, topbar);
                break;
            case "28":
                AddToScorelistApi.saveMediaTopicSort(activity, id, contentList, topbar);
                break;
            case "31":
                // For albums, id "0" picks the default-album call and any other id picks the
                // normal album call.
                if (id.equals("0"))
                    AddToScorelistApi.saveDefaultAlbumSort(activity, id, contentList, topbar);
                else
                    AddToScorelistApi.saveAlbumSort(activity, id, contentList, topbar);
                break;
        }
    }

    /**
     * The list travels as a Serializable extra and is read back with the same keys in
     * readIntentExtras.
     */
    public static void start(Context context, String id, ArrayList<ContentBean> lists, String modelId) {
        Intent intent = new Intent(context, DragSortActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("lists", lists);
        intent.putExtra("modelId", modelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dragsort);
        activity = this;
        // Extras must be read before initViews, which switches on modelId and passes contentList
        // to the adapter.
        readIntentExtras();
        initViews();
        title = "排序";
    }
}
