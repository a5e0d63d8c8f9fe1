/*
 * Builds the index bar on a theme_red background with a music icon and a user avatar. The avatar
 * is driven by initUser, which fetches the person info through UserApi and shows or hides the
 * image from the result; until then it keeps whatever visibility the layout gives it.
 */
package com.elnovia.android.ui.self.topbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.api.UserApi;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

public class IndexTopBar extends Topbar {
    private AppCompatImageView userImage;

    public IndexTopBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.topbar_index_layout, null);
        mMusicIcon = (ImageView) view.findViewById(R.id.iv_index_music);
        userImage = (AppCompatImageView) view.findViewById(R.id.iv_index_user);
        initPlay(mMusicIcon, R.drawable.mw1, R.drawable.mw);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.theme_red);

    }

    public void init(final Activity activity) {

    }


    public void initUser(final BaseActivity activity) {
        UserApi.fetchPersonInfo(activity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception error) {
                userImage.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                PersonBean bean = new Gson().fromJson(response, PersonBean.class);
                // The avatar is shown only when the parsed bean has a non-empty uid; a null bean
                // or an empty uid leaves visibility untouched, so an avatar shown earlier stays
                // visible.
                if (bean != null && CommonUtils.isNotEmpty(bean.getUid())) {

                    userImage.setVisibility(View.VISIBLE);
                    ImageLoader.display(activity, bean.getAvatar(), userImage, R.drawable.default_avatar, null);
                }
            }
        });
    }

}
