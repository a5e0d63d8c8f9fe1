/*
 * Shows a dialog of reward text, rendered from simple HTML, with a close button. onCreate inflates
 * a bound frame, places the reward content layout inside it, sizes the window, and fills in the
 * text given to the constructor.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.DialogPosterRewardBinding;

/**
 * The reward rules of a poster task (its share_reward_text2, which may hold simple HTML), opened
 * from the poster screens' "奖励说明".
 */
public class PosterRewardDialog extends BaseDialog {

    private final String rewardText;

    public PosterRewardDialog(Context context, String rewardText) {
        super(context, R.style.loading_dialog);
        this.rewardText = rewardText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        DialogPosterRewardBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_poster_reward, null, false);
        // The binding's root must be a ViewGroup, because the content layout is added into it.
        ViewGroup root = (ViewGroup) binding.getRoot();
        View content = inflater.inflate(R.layout.poster_reward_content, root, false);
        root.addView(content);
        setContentView(root);
        if (getWindow() != null) {
            // 85% of the screen width, so a 1080 px wide screen gives 918 px; the height follows
            // the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView text = content.findViewById(R.id.poster_reward_text);
        // Null or empty text shows nothing rather than being passed to Html.fromHtml.
        text.setText(CommonUtils.isNotEmpty(rewardText) ? Html.fromHtml(rewardText) : "");
        content.findViewById(R.id.poster_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }
}
