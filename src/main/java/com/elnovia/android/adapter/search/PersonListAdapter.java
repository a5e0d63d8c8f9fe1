/*
 * Shows people as rows with avatar, VIP badge, name, intro and a follow button, and lets the owner
 * drop a person by uid. A tap on the follow button goes through PersonAdapter.toggleFollow with
 * the shared activity, and its callback redraws the whole list so each button is re-read from its
 * bean. The button is hidden on the row of the signed-in user. A tap anywhere else on the row
 * opens PersonActivity for that uid.
 */
package com.elnovia.android.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.adapter.dynamic.PersonAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Rows of a fans or followings list: avatar, name, intro and a follow button; a tap opens the
 * person's space. Follow changes are broadcast (ADD_FOLLOW / DELETE_FOLLOW with the uid).
 */
public class PersonListAdapter extends BaseListAdapter<PersonBean> {

    /**
     * Kept as a BaseActivity because toggleFollow and PersonActivity.start are handed the activity
     * rather than a plain context.
     */
    private final BaseActivity activity;

    public PersonListAdapter(BaseActivity activity, ArrayList<PersonBean> beans) {
        super(activity, beans);
        this.activity = activity;
    }

    /** Drops the row of this uid. */
    public void removePerson(String uid) {
        // A null list or a null uid removes nothing.
        if (beans == null || uid == null) {
            return;
        }
        // Only the first row with a matching uid is removed, so later duplicates stay. Returning
        // at once also avoids reading indices that the removal has shifted.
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
        // Selected state and label are set from isFollow on every bind, because a recycled row
        // would otherwise keep the previous person's button state.
        follow.setSelected(person.isFollow());
        follow.setText(person.isFollow() ? "已关注" : "+关注");
        // Compares against the signed-in uid. A person with a null uid never counts as self, so
        // that row keeps its button.
        boolean self = person.getUid() != null && person.getUid().equals(UserManager.getUid(context));
        follow.setVisibility(self ? View.GONE : View.VISIBLE);
        // Listeners are replaced on each bind so that a recycled view acts on the person it now
        // shows, captured here as a final local.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonAdapter.toggleFollow(activity, person, follow, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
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
}
