/*
 * Lists people from search results with avatar, VIP badge, name, intro and a follow toggle; a row
 * tap opens PersonActivity for that person's uid. Binding runs through bindPerson, which wires the
 * toggle to FollowApi. With a login token the toggle sends follow or unfollow according to the
 * person's current flag; without one it opens the login screen. A successful reply flips the flag
 * on the shared PersonBean, broadcasts ADD_FOLLOW or DELETE_FOLLOW with the uid, and redraws the
 * list. removeByUid drops a person by uid.
 */
package com.elnovia.android.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonItemAdapterV2 extends BaseQuickAdapter<PersonBean, BaseViewHolder> {

    /**
     * Serves as the image loader context and as the source of resources and broadcasts. It is also
     * cast to BaseActivity for the follow and login calls, so it must be a BaseActivity.
     */
    private Context context;


    public PersonItemAdapterV2(Context context) {
        super(R.layout.item_person_space);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                PersonBean bean = getData().get(i);
                PersonActivity.start(context, bean.getUid());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PersonBean item) {
        bindPerson(helper, item);
    }

    /**
     * Looks up the row's views into a fresh PersonViewHolder on every bind and then fills them.
     * Nothing is set for a null person or for one with an empty uid.
     */
    public void bindPerson(BaseViewHolder helper, final PersonBean person) {
        PersonViewHolder holder = new PersonViewHolder();
        holder.avatar = helper.getView(R.id.avator);
        holder.vip = helper.getView(R.id.vip);
        holder.title = helper.getView(R.id.title);
        holder.des = helper.getView(R.id.des);
        holder.follow = helper.getView(R.id.follow);


        if (person != null && CommonUtils.isNotEmpty(person.getUid())) {
            ImageLoader.load(context, person.getAvatar(), holder.avatar);
            holder.vip.init(person.getModelid());
            holder.title.setText(person.getUsername());
            holder.des.setText(person.getIntro());

            // The selected state and the label both follow the bean's follow flag, so rebinding
            // after the flag changes redraws the button.
            holder.follow.setSelected(person.isFollow());
            holder.follow.setText(person.isFollow() ? "已关注" : "+关注");
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Any non-empty stored token counts as logged in. Otherwise the tap opens the
                    // login screen and no request is sent.
                    if (CommonUtils.isNotEmpty(UserManager.getToken(context))) {
                        // Disables the button until the request answers, so repeated taps cannot
                        // send duplicate requests. Each callback re-enables it as its first step.
                        v.setClickable(false);
                        if (person.isFollow()) {//关注状态点击调用取消关注
                            FollowApi.cancelFollow((BaseActivity) context, person.getUid(), new OkGoHelper.ResponseCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    v.setClickable(true);
                                    // A failure whose message contains the R.string.cancle text
                                    // ends silently, without a toast. Any other failure, including
                                    // one with a null message, shows the error toast.
                                    if (e.getMessage() != null && e.getMessage().contains(context.getResources().getString(R.string.cancle))) {
                                        return;
                                    }
                                    CommonUtils.showToast(context, "取消关注失败~");
                                }

                                @Override
                                public void onResponse(String result) throws Exception {
                                    v.setClickable(true);
                                    // Success is judged by a non-empty fans field in the parsed
                                    // reply. A reply without fans but with a message shows that
                                    // message, and a reply with neither does nothing.
                                    ResultBean bean = new Gson().fromJson(result, ResultBean.class);
                                    if (bean != null && CommonUtils.isNotEmpty(bean.getFans())) {
                                        //取消关注成功后发送广播（DELETE_FOLLOW）
                                        Intent intent = new Intent("DELETE_FOLLOW");
                                        intent.putExtra("uid", person.getUid());
                                        context.sendBroadcast(intent);
                                        // The flag changes on the bean held in the adapter's list.
                                        // notifyDataSetChanged then rebinds every row, so this
                                        // button shows the new label and the next tap sends the
                                        // opposite request.
                                        person.setFollow(false);
                                        PersonItemAdapterV2.this.notifyDataSetChanged();
                                    } else if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                                        CommonUtils.showToast(context, bean.getMsg());
                                    }
                                }
                            });
                        } else {
                            FollowApi.follow((BaseActivity) context, person.getUid(), new OkGoHelper.ResponseCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    v.setClickable(true);
                                    CommonUtils.showToast(context, "关注失败~");
                                }

                                @Override
                                public void onResponse(String result) throws Exception {
                                    v.setClickable(true);
                                    ResultBean bean = new Gson().fromJson(result, ResultBean.class);
                                    // Uses the same success rule as unfollow: only a non-empty
                                    // fans field counts.
                                    if (bean != null && CommonUtils.isNotEmpty(bean.getFans())) {
                                        //关注成功后发送广播（ADD_FOLLOW）
                                        Intent intent = new Intent("ADD_FOLLOW");
                                        intent.putExtra("uid", person.getUid());
                                        context.sendBroadcast(intent);
                                        person.setFollow(true);
                                        PersonItemAdapterV2.this.notifyDataSetChanged();
                                    } else if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                                        CommonUtils.showToast(context, bean.getMsg());
                                    }
                                }
                            });
                        }
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                }
            });


        }
    }

    /**
     * Scans the list in order, comparing by calling equals on each stored uid, and removes only
     * the first match before redrawing the whole list. When no uid matches, nothing changes.
     */
    public void removeByUid(String id) {
        if (getData() != null) {
            int position = -1;
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getUid().equals(id)) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                getData().remove(position);
                PersonItemAdapterV2.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds one row's views; a new one is built on every bind and it is not kept on the row.
     */
    public class PersonViewHolder {
        public CircleImageView avatar;
        public VipView vip;
        public TextView title;
        public TextView des;
        public TextView follow;
    }

}
