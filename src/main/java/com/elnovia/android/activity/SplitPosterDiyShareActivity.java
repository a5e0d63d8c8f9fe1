/*
 * Shows the poster image saved by the poster editor, along with the task's reward texts, and
 * offers copying the task link, a reward details dialog and sharing to a platform. onCreate needs
 * all three extras; if any is missing it only shows a toast and leaves the image and texts unset.
 * Sharing passes the same file name, the task's share text and taskId on to
 * SplitPosterShareActivity.
 */
package com.elnovia.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.mine.MineTaskInfoBean;
import com.elnovia.android.databinding.SplitPosterDiyShareBinding;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.PosterRewardDialog;

public class SplitPosterDiyShareActivity extends ImmesionTransActivity {
    public Bitmap shareBitmap ;
    public String fileName ;
    public SplitPosterDiyShareBinding binding ;
    public String rewardText;
    public MineTaskInfoBean.DataBean dataInfo ;
    public String shareUrl ;
    private String taskId;
    /**
     * The image travels as a file name instead of a bitmap, and the task data goes through the
     * Serializable extra that onCreate reads back with getSerializableExtra.
     */
    public static void startActivity(Context context, String fileName, MineTaskInfoBean.DataBean dataInfo,String taskId) {
        Intent intent = new Intent(context, SplitPosterDiyShareActivity.class);
        intent.putExtra("ShareBitmapFileName",fileName);
        intent.putExtra("DataInfo",dataInfo);
        intent.putExtra("taskId",taskId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_split_poster_diy_share);
        binding.setActivity(this);
        fileName = getIntent().getStringExtra("ShareBitmapFileName");
        dataInfo = (MineTaskInfoBean.DataBean) getIntent().getSerializableExtra("DataInfo");
        taskId = getIntent().getStringExtra("taskId");
        if(dataInfo==null||fileName==null||taskId==null){
            CommonUtils.showToast(context,"缺少参数");
        }else{
            shareBitmap = FileOpenUtil.loadBitmap(context,fileName);
            binding.shareImage.setImageBitmap(shareBitmap);
            shareUrl = dataInfo.getUrl();
            // The first reward text is shown as HTML, and its layout is hidden when that text is
            // empty.
            if(CommonUtils.isNotEmpty(dataInfo.getShare_reward_text1())){
                binding.rewardTextLayout.setVisibility(View.VISIBLE);
                binding.rewardTextView.setText(Html.fromHtml(dataInfo.getShare_reward_text1()));
            }else{
                binding.rewardTextLayout.setVisibility(View.GONE);
            }
            // The second reward text is not displayed here; it is kept for the dialog, and the
            // details button shows only when that text exists.
            if(CommonUtils.isNotEmpty(dataInfo.getShare_reward_text2())){
                binding.rewardDetailButton.setVisibility(View.VISIBLE);
                rewardText = dataInfo.getShare_reward_text2();
            }else{
                binding.rewardDetailButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Copies the task URL from dataInfo as plain text.
     */
    public void copyLink(){
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("示例平台活动",shareUrl);
        clipboardManager.setPrimaryClip(clipData);
        CommonUtils.showToast(context,"链接已复制到剪贴板");

    }

    public void showRewardDialog(){
        PosterRewardDialog posterRewardDialog = new PosterRewardDialog(context,rewardText);
        posterRewardDialog.show();
    }

    /**
     * The platform code is passed through unchanged, along with the fixed source value "2".
     */
    public void shareToPlatform(int sharePlatform){
        SplitPosterShareActivity.startWithBitmapFile(context,sharePlatform,fileName,dataInfo.getShare_text(),taskId,"2");
    }
}
