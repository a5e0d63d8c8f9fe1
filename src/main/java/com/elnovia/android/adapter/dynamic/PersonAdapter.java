/*
 * Keeps a list of PersonBean whose local isFollow flag is seeded from the server's is_follow when
 * the list is set, and binds the avatar, the name and a follow button from that flag. A tap on the
 * button goes to the static toggleFollow. It needs a logged-in user, chooses follow or unfollow
 * from the current flag, and on a confirmed response flips the flag, runs the caller's refresh and
 * broadcasts. A tap on the row opens PersonActivity with the person's uid.
 */
package com.elnovia.android.adapter.dynamic;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * A horizontal row of people (avatar and name; a tap opens their space), each with a follow
 * button unless hideFollow. Follow changes are broadcast (ADD_FOLLOW / DELETE_FOLLOW with the
 * uid).
 */
public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.Holder> {

    private final BaseActivity activity;
    private final boolean hideFollow;
    /**
     * Starts empty so getItemCount works before any list is set.
     */
    private ArrayList<PersonBean> persons = new ArrayList<>();

    public PersonAdapter(BaseActivity activity, boolean hideFollow) {
        this.activity = activity;
        this.hideFollow = hideFollow;
    }

    /** Shows these people; their follow state is the one the server sent (is_follow). */
    public void notifyDataSetChanged(ArrayList<PersonBean> persons) {
        // A null list becomes empty; any other list is held as given, not copied, so the flags set
        // below land on the caller's beans.
        this.persons = persons == null ? new ArrayList<PersonBean>() : persons;
        for (PersonBean person : this.persons) {
            // isFollow is what binding and toggleFollow read; is_follow is read only here.
            person.setFollow(person.getIs_follow() == 1);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_person, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final PersonBean person = persons.get(position);
        ImageLoader.load(activity, person.getAvatar(), holder.avatar);
        holder.name.setText(person.getUsername());
        // hideFollow hides the button on every row.
        holder.follow.setVisibility(hideFollow ? View.GONE : View.VISIBLE);
        holder.follow.setSelected(person.isFollow());
        holder.follow.setText(person.isFollow() ? "已关注" : "+关注");
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh rebinds all rows, since the person's position is not tracked.
                toggleFollow(activity, person, v, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.start(activity, person.getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * Follows or unfollows the person (logging in first); on success flips isFollow, runs
     * onChanged and broadcasts the change. PersonListAdapter's rows use it too.
     */
    public static void toggleFollow(final BaseActivity activity, final PersonBean person, final View button,
                                    final Runnable onChanged) {
        // Without a logged-in uid the login screen opens and no request is made.
        if (!CommonUtils.isNotEmpty(UserManager.getUid(activity))) {
            LoginActivityV1.start(activity);
            return;
        }
        // The wanted state is the opposite of the current flag; the flag itself changes only after
        // success.
        final boolean follow = !person.isFollow();
        // The button stays unclickable until either callback runs, so a second tap cannot send
        // another request meanwhile.
        button.setClickable(false);
        OkGoHelper.ResponseCallback callback = new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                button.setClickable(true);
                // A failure whose message contains the R.string.cancle text shows no toast; other
                // failures, including those without a message, do.
                if (e.getMessage() == null || !e.getMessage().contains(activity.getString(R.string.cancle))) {
                    CommonUtils.showToast(activity, follow ? "关注失败~" : "取消关注失败~");
                }
            }

            @Override
            public void onResponse(String response) throws Exception {
                button.setClickable(true);
                ResultBean result = new Gson().fromJson(response, ResultBean.class);
                // Success is judged by a non-empty fans field in the response; otherwise the
                // server's msg is shown if present, and with neither nothing visible happens.
                if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                    person.setFollow(follow);
                    // onChanged runs before the broadcast, so the caller's rows are already
                    // updated when receivers hear of the change.
                    onChanged.run();
                    Intent intent = new Intent(follow ? "ADD_FOLLOW" : "DELETE_FOLLOW");
                    intent.putExtra("uid", person.getUid());
                    activity.sendBroadcast(intent);
                } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                    CommonUtils.showToast(activity, result.getMsg());
                }
            }
        };
        // true calls FollowApi.follow and false calls FollowApi.unfollow, both with the same
        // callback.
        if (follow) {
            FollowApi.follow(activity, person.getUid(), callback);
        } else {
            FollowApi.unfollow(activity, person.getUid(), callback);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView follow;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.person_avatar);
            name = view.findViewById(R.id.person_name);
            follow = view.findViewById(R.id.person_follow);
        }
    }
}
