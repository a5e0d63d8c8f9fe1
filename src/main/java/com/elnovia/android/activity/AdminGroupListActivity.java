/*
 * Lists the members of a live room for its host and lets the host open an ActionDialog on any
 * listed member. onCreate reads the room and teacher ids from the start intent, wires the views
 * and calls loadMembers. loadMembers fetches the group info, keeps in members each member whose
 * uid is set and differs from the teacher's, then updates the count and gives the adapter a copy
 * of that list. The threshold button hands the same members list to DoRefreshThresholdActivity, so
 * it carries whatever the last successful load left there (empty before the first).
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.live.group.GroupListBean;
import com.elnovia.android.bean.gson.live.group.GroupMemberBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.live.DoRefreshThresholdActivity;
import com.elnovia.android.ui.live.ActionDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * The host's list of the members in a live room: each member (but the teacher) can be removed
 * from the room, and the room's shown count can be refreshed.
 */
public class AdminGroupListActivity extends ImmesionThemeActivity {
    /**
     * Both are read from the start intent in onCreate and sent on in the group request and to the
     * threshold screen; teacherId also decides who is left out of the list.
     */
    private String roomId;
    private String teacherId;
    /**
     * The filtered list, refilled by each successful load and also handed to the threshold screen,
     * which is why the adapter gets a copy instead of this list itself.
     */
    private final ArrayList<GroupMemberBean> members = new ArrayList<>();
    private MemberAdapter adapter;
    private TextView countText;
    /**
     * At most one action dialog is kept: a tap on another member's button dismisses the one still
     * showing before a new one opens.
     */
    private ActionDialog actionDialog;

    /**
     * The extra keys written here, "roomid" and "teacherid", are the ones onCreate reads back.
     */
    public static void launchForTic(BaseActivity activity, String roomId, String teacherId) {
        Intent intent = new Intent(activity, AdminGroupListActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("teacherid", teacherId);
        activity.startActivity(intent);
    }

    private class MemberAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {
        MemberAdapter() {
            super(R.layout.item_admin_group_member);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, final GroupMemberBean item) {
            helper.setText(R.id.member_name, item.getUsername());
            ImageLoader.display(AdminGroupListActivity.this, item.getAvatar(), helper.getView(R.id.member_avatar),
                    R.drawable.default_avatar, null);
            helper.getView(R.id.member_kick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the old dialog first keeps two dialogs from stacking when a
                    // second button is tapped while one is open.
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    actionDialog = new ActionDialog(AdminGroupListActivity.this, roomId, item.getUid());
                    actionDialog.show();
                }
            });
        }
    }

    private void loadMembers() {
        // The room id and the signed-in user's auth value are appended as query parameters to the
        // group info URL.
        String url = ApiUrls.getGroupInfoUrl() + "&id=" + roomId + "&auth=" + UserManager.getAuth(this);
        requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(AdminGroupListActivity.this, "获取成员列表失败");
            }

            @Override
            public void onResponse(String result) throws Exception {
                GroupListBean bean = new Gson().fromJson(result, GroupListBean.class);
                // Only an error field of "0" with a data part counts as success; any other answer
                // leaves the list, the count and the adapter as they were, without a toast.
                if (bean != null && "0".equals(bean.getError()) && bean.getData() != null) {
                    members.clear();
                    if (bean.getData().getMembers() != null) {
                        for (GroupMemberBean member : bean.getData().getMembers()) {
                            // Members with no uid are skipped, and so is the teacher; with a null
                            // teacherId only the uid-less members drop out.
                            if (member.getUid() != null && !member.getUid().equals(teacherId)) {
                                members.add(member);
                            }
                        }
                    }
                    // The count is the filtered size, e.g. 5 members of whom one is the teacher
                    // shows 成员(4).
                    countText.setText("成员(" + members.size() + ")");
                    adapter.setNewData(new ArrayList<>(members));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "直播成员管理";
        setContentView(R.layout.activity_admin_group_list);
        roomId = getIntent().getStringExtra("roomid");
        teacherId = getIntent().getStringExtra("teacherid");
        countText = findViewById(R.id.admin_group_count);
        findViewById(R.id.admin_group_back).setOnClickListener(v -> finish());
        // The members field itself is passed, so the threshold screen gets the list as it stands
        // at the moment of the tap.
        findViewById(R.id.admin_group_threshold).setOnClickListener(v ->
                DoRefreshThresholdActivity.start(this, "EVENT_TIC", roomId, UserManager.getUid(this), teacherId, true, members));
        RecyclerView list = findViewById(R.id.admin_group_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter();
        list.setAdapter(adapter);
        loadMembers();
    }
}
