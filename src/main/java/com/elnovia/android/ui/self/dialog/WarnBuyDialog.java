/*
 * Shows a purchase prompt dialog with a product thumbnail and a "购买"-prefixed title cut to fit one
 * line. Once the layout is set, initView measures the title with the title view's paint, truncates
 * it with "...", loads the thumbnail, and wires the buttons. The buy button opens the product
 * screen for goodsid, and the buy and close buttons both dismiss the dialog.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

/**
 * 购买提示弹框
 */
public class WarnBuyDialog extends BaseAlertDialog {


    /**
     * Values passed to the constructor; thumb, title and goodsid are read by initView, and typeid
     * is stored but not read here.
     */
    String thumb, title, goodsid, typeid;

    public WarnBuyDialog(Context context, String thumb, String title, String goodsid, String typeid) {
        super(context, R.style.edit_dialog);
        this.thumb = thumb;
        this.title = title;
        this.goodsid = goodsid;
        this.typeid = typeid;
    }

    /**
     * Must run after setContentView, since every findViewById here looks inside the dialog's
     * layout; title must be non-null because its length is read.
     */
    private void initView() {
        TextView title_view = findViewById(R.id.title);
        // len is the number of leading title characters that fit after the "购买" prefix, e.g. 12
        // when the 13th character first overflows the width.
        int len = messageAnswerText(title_view, "购买" + "", title);
        len = Math.min(len, title.length());
        String title1 = title.substring(0, len);
        // The len > 2 check makes sure at least three characters remain, so dropping two before
        // appending "..." can't give a negative substring end.
        if (len < title.length() && len > 2) {
            // If the last kept character is at least as wide as "...", swapping that one character
            // is enough; narrower characters, such as Latin letters, need two removed to make
            // room.
            if (title_view.getPaint().measureText(String.valueOf(title1.charAt(title1.length() - 1))) >= title_view.getPaint().measureText("...")) {
                title1 = title1.substring(0, title1.length() - 1) + "...";
            } else {
                title1 = title1.substring(0, title1.length() - 2) + "...";
            }
        }
        title_view.setText("购买" + title1);
        SelectableRoundedImageView mineCard_timg = findViewById(R.id.thumb);
        ImageLoader.load(getContext(), thumb, mineCard_timg, R.drawable.default_rec, null);

        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductActivityV1.start(getContext(), goodsid);
                dismiss();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /***************************************************************
     *    计算消息内容占空间
     ***************************************************************/
    private int messageAnswerText(TextView tv, String s, String message) {
        // Returns how many leading characters of message fit in the space left beside the prefix
        // s.
        int len = 0, len_chn = 0;
        float data = tv.getPaint().measureText(s);//计算空间
        // Available width is 250dp converted to pixels, minus twice the p15 margin, minus the
        // prefix width; e.g. 750 − 2×45 − 60 = 600 px.
        float width = ScreenUtils.dpToPx(getContext(), 250.0) - getContext().getResources().getDimensionPixelOffset(R.dimen.p15) * 2 - data;
        for (int i = 0; i < message.length(); i++) {
            String str = String.valueOf(message.charAt(i));
            // The running total is cast to int after each addition, so fractions are dropped at
            // every step.
            len = (int) (len + tv.getPaint().measureText(str));
            if (len > width) {
                // i is the index of the first character that overflows, which equals the count of
                // characters that fit before it.
                len_chn = i;
                break;
            }
        }
        // If the loop ends without overflowing, the whole message fits; an empty message gives 0
        // on either path.
        if (len <= width) len_chn = message.length();
        return len_chn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView so that its views can be found.
        setContentView(R.layout.dialog_warn_buy);
        setCanceledOnTouchOutside(true);
        initView();
    }

}
