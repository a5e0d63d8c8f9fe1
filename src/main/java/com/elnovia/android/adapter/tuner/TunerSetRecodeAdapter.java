/*
 * Shows saved tuner settings, one row per TunerSetting, with the time it was added and its
 * DiaoShi, YinLu, A4Hz and sensitivity name values, each after a fixed label.
 */
package com.elnovia.android.adapter.tuner;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tuner.TunerSetting;

import java.text.SimpleDateFormat;

public class TunerSetRecodeAdapter extends BaseQuickAdapter<TunerSetting, BaseViewHolder> {
    private final BaseActivity activity;
    /**
     * The pattern gives minute precision, so a setting added at 09:05 shows its date followed by
     * 09:05. A single formatter instance is shared by every row.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TunerSetRecodeAdapter(BaseActivity activity) {
        super(R.layout.adapter_tuner_set_recoder);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TunerSetting item) {
        helper.setText(R.id.add_time, dateFormat.format(item.getAddDate()));
        helper.setText(R.id.diao_shi, "调式：" + item.getDiaoShi());
        helper.setText(R.id.yin_lu, "音律：" + item.getYinLu());
        helper.setText(R.id.a4_hz, "标准音：" + item.getA4Hz());
        helper.setText(R.id.huan_jin_yin, "敏感度：" + item.getSensitivityName());
    }
}
