package com.elnovia.android.adapter.mine.tab;

import android.content.Context;

import com.elnovia.android.adapter.space.category.TabCategoryAdapter;
import com.elnovia.android.bean.gson.mine.CategoryBean;
import com.elnovia.android.bean.gson.person.PersonBean;

import java.util.ArrayList;

/**
 * The category entries above one content tab of the Mine page, as on a user's page, for the
 * logged-in user; the profile (setPerson) tells whose lists and collections they open.
 */
public class MineTabAdapter extends TabCategoryAdapter {

    public MineTabAdapter(Context context, ArrayList<CategoryBean> beans, String modelid) {
        super(context, beans, modelid, null, null, null);
    }

    public void setPerson(PersonBean person) {
        if (person != null) {
            spaceId = person.getUid();
            avatar = person.getAvatar();
            author = person.getUsername();
        }
    }
}
