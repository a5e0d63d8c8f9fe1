/*
 * Shows a bottom-sheet style screen listing the programmes of one QuMu item, read from a JSON file
 * on local storage. start() passes a top offset and the file path through Intent extras. onCreate
 * reads them, parses the file with Gson into a QuMu, fills the title, count and list, and then
 * deletes the file. The top offset becomes the root layout's top padding, which leaves a
 * transparent strip above the list, and the binding receives this activity so the layout can call
 * closeWithAnimation.
 */
package com.elnovia.android.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.column.QuMuContentAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.column.QuMu;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.databinding.QuMuListDialogBinding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class QuMuListDialog extends ImmesionTransActivity {
    private QuMuListDialogBinding binding;

    private int topSpace;
    private String dataPath;//曲目的节目json本地文件路径

    /**
     * The caller's activity starts this screen sliding in from the bottom, and dataPath should
     * name a file holding a serialized QuMu.
     */
    public static void start(BaseActivity context, int topSpace, String dataPath) {
        Intent intent = new Intent(context, QuMuListDialog.class);
        intent.putExtra("topSpace", topSpace);
        intent.putExtra("dataPath", dataPath);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(activity, R.layout.dialog_qu_mu_list);
        // The window background is fully transparent, so the strip left by the top padding shows
        // the screen underneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Without the extra, the offset defaults to 45dp converted to pixels, for example 135px on
        // a density-3 screen.
        topSpace = getIntent().getIntExtra("topSpace", DensityUtils.dp2px(context, 45));
        dataPath = getIntent().getStringExtra("dataPath");

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        BaseQuickAdapter<ContentBean, BaseViewHolder> adapter = new QuMuContentAdapter(activity);
        binding.recyclerView.setAdapter(adapter);

        if (CommonUtils.isNotEmpty(dataPath)) {
            File file = new File(dataPath);
            if (file.exists()) {
                try {
                    FileReader reader = new FileReader(file);
                    BufferedReader bufReader = new BufferedReader(reader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without line breaks, which JSON parsing tolerates because
                    // breaks can only sit between tokens.
                    while ((line = bufReader.readLine()) != null)
                        sb.append(line);
                    bufReader.close();

                    Gson gson = new Gson();
                    reader.close();

                    QuMu qumu = gson.fromJson(sb.toString(), QuMu.class);
                    if (qumu != null) {
                        binding.titleText.setText(qumu.getName());
                        if (qumu.getList() != null) {
                            // With 12 entries the count reads "共12个节目".
                            binding.countText.setText("共" + qumu.getList().size() + "个节目");
                            adapter.setNewData(qumu.getList());
                        }
                    }

                    // The file is deleted only when reading and parsing throw nothing. Any
                    // exception leaves the file in place and the list unfilled.
                    file.delete();
                } catch (Exception ignored) {
                }
            }
        }

        // The padding is applied after loading whether or not the file existed, so the offset
        // holds even for an empty list.
        binding.rootLayout.setPadding(0, topSpace, 0, 0);
        binding.rootLayout.requestLayout();
        binding.setDialog(this);
    }

    public void closeWithAnimation() {
        finishWithAnim(R.anim.out_from_bottom);
    }
}
