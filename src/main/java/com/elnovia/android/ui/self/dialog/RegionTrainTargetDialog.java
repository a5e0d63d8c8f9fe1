/*
 * Builds a bottom-anchored, full-width dialog holding a four-column grid of training targets with
 * cancel and confirm buttons. A Builder takes the context and the list, plus an optional result
 * listener. Its create method inflates the data-bound layout, fills a new adapter and wires the
 * buttons. Confirm passes the adapter's current data to the listener and dismisses, while cancel
 * only dismisses. show reapplies the full-width bottom window settings after the window appears.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnovia.android.R;
import com.elnovia.android.adapter.region.RegionTrainTargetAdapter;
import com.elnovia.android.bean.gson.region.TrainTargetBean;
import com.elnovia.android.databinding.DialogTrainTargetBinding;

import java.util.List;

public class RegionTrainTargetDialog extends BaseDialog {
    public Context mContext;

    public RegionTrainTargetDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void show() {
        // The window attributes are set after super.show so they apply to the shown window, and
        // the decor padding is cleared so MATCH_PARENT spans the full width.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public RegionTrainTargetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public static class Builder {
        private Context mContext;
        /**
         * Must be set through setOnTrainTargetResultListener before confirm is tapped, since the
         * confirm handler calls it without a null check.
         */
        public OnTrainTargetResultListener mOnTrainTargetResultListener;
        public RegionTrainTargetAdapter mAdapter;
        public List<TrainTargetBean> mList;

        public Builder(Context context,List<TrainTargetBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        public RegionTrainTargetDialog create() {
            mAdapter = new RegionTrainTargetAdapter(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            DialogTrainTargetBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_train_target, null, false);
            final RegionTrainTargetDialog dialog = new RegionTrainTargetDialog(mContext, R.style.BottomDialog);
            binding.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mAdapter is read from the Builder when the button is tapped, so after
                    // several create calls it is the latest dialog's adapter, and the listener
                    // receives that adapter's data.
                    List<TrainTargetBean> trainTargetList = mAdapter.getData();
                    mOnTrainTargetResultListener.onResult(trainTargetList);
                    dialog.dismiss();
                }
            });
            // A grid of 4 spans laid out vertically puts four targets in each row and stacks the
            // rows down, e.g. 10 targets fill three rows of 4, 4 and 2.
            LinearLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.recyclerView.setLayoutManager(layoutManager);
            binding.recyclerView.setHasFixedSize(true);
            binding.recyclerView.setNestedScrollingEnabled(false);
            binding.recyclerView.setAdapter(mAdapter);
            mAdapter.setNewData(mList);
            View view = binding.getRoot();
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            Window dialogWindow = dialog.getWindow();
            // getWindow can return null here; when a window exists, it gets the same bottom
            // gravity and full width that show applies again later.
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(layoutParams);
            }
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Returns the Builder so calls can be chained before create.
         */
        public Builder setOnTrainTargetResultListener(OnTrainTargetResultListener listener){
            mOnTrainTargetResultListener = listener;
            return this;
        }

        public interface OnTrainTargetResultListener {
            void onResult(List<TrainTargetBean> list);
        }
    }
}
