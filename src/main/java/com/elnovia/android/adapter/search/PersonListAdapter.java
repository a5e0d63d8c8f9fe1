package com.elnovia.android.adapter.search;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Rows of a fans or followings list: avatar, name, intro and a follow button; a tap opens the
 * person's space. Follow changes are broadcast (ADD_FOLLOW / DELETE_FOLLOW with the uid).
 */
public class PersonListAdapter extends BaseListAdapter<PersonBean> {

    private final BaseActivity activity;

    public PersonListAdapter(BaseActivity activity, ArrayList<PersonBean> beans) {
        super(activity, beans);
        this.activity = activity;
    }

    /** Drops the row of this uid. */
    public void removePerson(String uid) {
        if (beans == null || uid == null) {
            return;
        }
        for (int i = 0; i < beans.size(); i++) {
            if (uid.equals(beans.get(i).getUid())) {
                beans.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_space, parent, false);
        }
        final PersonBean person = beans.get(position);
        CircleImageView avatar = convertView.findViewById(R.id.avator);
        VipView vip = convertView.findViewById(R.id.vip);
        final TextView follow = convertView.findViewById(R.id.follow);
        ImageLoader.load(context, person.getAvatar(), avatar);
        vip.init(person.getModelid());
        ((TextView) convertView.findViewById(R.id.title)).setText(person.getUsername());
        ((TextView) convertView.findViewById(R.id.des)).setText(person.getIntro());
        follow.setSelected(person.isFollow());
        follow.setText(person.isFollow() ? "已关注" : "+关注");
        boolean self = person.getUid() != null && person.getUid().equals(UserManager.getUid(context));
        follow.setVisibility(self ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(person, follow);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.start(activity, person.getUid());
            }
        });
        return convertView;
    }

    private void toggleFollow(final PersonBean person, final View button) {
        if (!CommonUtils.isNotEmpty(UserManager.getUid(activity))) {
            LoginActivityV1.start4(activity);
            return;
        }
        final boolean follow = !person.isFollow();
        button.setClickable(false);
        OkGoHelper.ResponseCallback callback = new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                button.setClickable(true);
                if (e.getMessage() == null || !e.getMessage().contains(activity.getString(R.string.cancle))) {
                    CommonUtils.showToast(activity, follow ? "关注失败~" : "取消关注失败~");
                }
            }

            @Override
            public void onResponse(String response) throws Exception {
                button.setClickable(true);
                ResultBean result = new Gson().fromJson(response, ResultBean.class);
                if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                    person.setFollow(follow);
                    notifyDataSetChanged();
                    Intent intent = new Intent(follow ? "ADD_FOLLOW" : "DELETE_FOLLOW");
                    intent.putExtra("uid", person.getUid());
                    activity.sendBroadcast(intent);
                } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                    CommonUtils.showToast(activity, result.getMsg());
                }
            }
        };
        if (follow) {
            FollowApi.follow(activity, person.getUid(), callback);
        } else {
            FollowApi.unfollow(activity, person.getUid(), callback);
        }
    }
}
