/*
 * Lets the user pick a play status for one score and saves it to the server. Each of the four
 * status buttons maps to a code passed to save, and the close button only dismisses. save posts
 * the score id and status. Only a reply whose error is "0" shows a confirmation, broadcasts the
 * change and dismisses; otherwise the dialog stays open and shows the server's message or a
 * generic failure toast.
 */
package com.elnovia.android.ui.self.dialog.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

/**
 * Marks a score as one the user wants to play (1), is playing (2) or has played (3), or clears the
 * mark (0). On success the open screens hear CHANGE_FAVORITE_STATUS with the score id and status.
 */
public class SignasDialog extends BaseActionDialog implements View.OnClickListener {

    private final String scoreId;

    public SignasDialog(BaseActivity context, String scoreId) {
        super(context, R.style.loading_dialog);
        this.scoreId = scoreId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_signas);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.signas_want).setOnClickListener(this);
        findViewById(R.id.signas_playing).setOnClickListener(this);
        findViewById(R.id.signas_played).setOnClickListener(this);
        findViewById(R.id.signas_none).setOnClickListener(this);
        findViewById(R.id.signas_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view id not matched below falls through to dismiss, which is how the close button
        // works.
        int id = v.getId();
        if (id == R.id.signas_want) {
            save(1);
        } else if (id == R.id.signas_playing) {
            save(2);
        } else if (id == R.id.signas_played) {
            save(3);
        } else if (id == R.id.signas_none) {
            save(0);
        } else {
            dismiss();
        }
    }

    private void save(final int status) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // A fixed model id is sent with every request, along with the score id and the status
        // code.
        params.put("modelid", "29");
        params.put("id", scoreId);
        params.put("status", String.valueOf(status));
        String url = ApiUrls.buildUrl(context, ApiUrls.HOST + "index.php?op=favorite_status_set");
        OkgoUtils.requestPost(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network failure only shows a toast; the dialog stays open so the user can try
                // again.
                CommonUtils.showToast(context, "设置失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                // A reply that Gson reads as null, or any error other than "0", counts as failure
                // and leaves the dialog open.
                ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                if (bean != null && "0".equals(bean.getError())) {
                    CommonUtils.showToast(context, status == 0 ? "已取消设置" : "设置成功");
                    // The broadcast carries the id and the status as a string, for example "2" for
                    // playing, to every receiver registered for this action.
                    Intent intent = new Intent("CHANGE_FAVORITE_STATUS");
                    intent.putExtra("id", scoreId);
                    intent.putExtra("status", String.valueOf(status));
                    context.sendBroadcast(intent);
                    dismiss();
                } else {
                    CommonUtils.showToast(context, bean != null && CommonUtils.isNotEmpty(bean.getMsg())
                            ? bean.getMsg() : "设置失败~");
                }
            }
        }, CacheMode.NO_CACHE, null, params);
    }
}
