/*
 * Shows a live room's admin menu: a title taken from the share info, a close row, a share row and
 * a participant-list row. The share row passes the share info to ShareHelper.share. The list row
 * opens AdminGroupListActivity for the room and teacher. Both of these rows dismiss the dialog
 * right after starting their action.
 */
package com.elnovia.android.ui.self.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.AdminGroupListActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;

public class LiveEventAdminActionDialog extends BaseActionDialog {

    TextView titleView;
    View closeLayout;
    View shareLayout;
    View plistLayout;

    String roomid;
    String teacherid;
    String adminid;

    ShareHelper.ShareInfo2 toShareBean;

    public LiveEventAdminActionDialog(BaseActivity context, String roomid, String admin_uid, String teacherid, ShareHelper.ShareInfo2 shareBean) {
        super(context, R.style.loading_dialog);
        this.roomid = roomid;
        this.toShareBean = shareBean;
        this.teacherid = teacherid;
        this.adminid = admin_uid;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_event_admin_action);
        // A tap outside closes the dialog, the same as the close row.
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {

        titleView = (TextView) findViewById(R.id.title);
        // toShareBean is read here as soon as the dialog is created, so the constructor must
        // receive a non-null share info.
        titleView.setText(toShareBean.getTitle());

        closeLayout = findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveEventAdminActionDialog.this.dismiss();
            }
        });

        shareLayout = findViewById(R.id.sharelayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares first and then dismisses, so the share starts from the activity the
                // dialog was built with.
                ShareHelper.share(context, toShareBean);
                LiveEventAdminActionDialog.this.dismiss();
            }
        });

        plistLayout = findViewById(R.id.plistlayout);
        plistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list screen for the stored roomid and teacherid before the dialog
                // closes.
                AdminGroupListActivity.launchForTic(context, roomid,teacherid);
                LiveEventAdminActionDialog.this.dismiss();
            }
        });

    }
}
