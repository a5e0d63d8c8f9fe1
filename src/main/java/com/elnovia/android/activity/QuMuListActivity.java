/*
 * Shows one album's song list. The content id arrives as the "id" extra and is appended to the
 * list request, which uses the cache-aware request method. A successful response fills the header
 * (title, thumbnail, owner name and avatar), the total count and the adapter rows. Errors and
 * exceptions end in a toast.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.column.QuMuListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.tv.column.TvColumnQuMu;
import com.elnovia.android.databinding.QuMuListBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

public class QuMuListActivity extends ImmesionThemeActivity {

    private QuMuListBinding binding;
    private String contentId;

    /**
     * The id is read back in `onCreate` and sent as the `id` query parameter.
     */
    public static void start(Context context, String contentId) {
        Intent intent = new Intent(context, QuMuListActivity.class);
        intent.putExtra("id", contentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_qu_mu_list);
        binding.topbar.init(activity);

        contentId = getIntent().getStringExtra("id");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(layoutManager);
        QuMuListAdapter adapter = new QuMuListAdapter(activity);
        binding.recyclerView.setAdapter(adapter);

        // The top bar has no height until it has been laid out; posting defers the read until
        // after layout, so the list's top space matches the bar.
        binding.topbar.post(new Runnable() {
            @Override
            public void run() {
                adapter.setTopSpace(binding.topbar.getHeight());
            }
        });

        // "&id=" assumes the list URL already has a query string. A null id is appended as the
        // text "null".
        requestWithCache(ApiUrls.buildUrl(activity, ApiUrls.quMuListUrl() + "&id=" + contentId), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "请求数据失败：" + e.getMessage());
            }

            @Override
            public void onResponse(String s) {
                try {
                    Response<TvColumnQuMu> response = new Gson().fromJson(s, new TypeToken<Response<TvColumnQuMu>>(){}.getType());
                    // An error code of 0 means success; any other value shows the server's
                    // message.
                    if (response != null && response.getError() == 0) {
                        if (response.getData() != null) {
                            TvColumnQuMu.Album album = response.getData().getR();
                            if (album != null) {
                                binding.titleText.setText(album.getTitle());
                                ImageLoader.load(activity, album.getThumb(), binding.thumbImage, R.drawable.default_live_thumb, null);
                                TvColumnQuMu.User user = album.getUser();
                                if (user != null) {
                                    binding.usernameText.setText(user.getUsername());
                                    ImageLoader.load(activity, user.getAvatar(), binding.avatarImage, R.drawable.default_avatar, null);
                                }
                            }
                            // A missing songlist leaves the total and rows untouched while still
                            // showing the album header.
                            if (response.getData().getSonglist() != null) {
                                binding.totalText.setText("" + response.getData().getSonglist().getTotal());
                                adapter.setNewData(response.getData().getSonglist().getRows());
                            }
                        }
                    } else {
                        CommonUtils.showToast(activity, response.getMessage());
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }
}
