/*
 * Provides the live room's chat input. The editor's action key sends the typed text to the group
 * through the app's ImManager, as JSON from a CustomMessageBean. While the soft keyboard shows,
 * the input row is lifted above it. setData hides the view for state codes 0 and 2, and compares
 * admin_uid with uuid to decide whether the user is the admin. That choice picks the hint and
 * whether the admin action icon is visible. The canSend flag lets only one send be in flight at a
 * time.
 */
package com.elnovia.android.ui.self.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.feature.tic.core.ImManager;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.tools.KeyboardUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;

public class LiveEditView extends LinearLayout {

    ImageView actionView;
    EditText inputView;
    View inputLayout;
    InputMethodManager imm;

    private String roomid;
    private String admin_uid;
    private String uuid;
    private String hint;
    /**
     * True when no send is in flight. The editor handler clears it before sending, and onSuccess,
     * onError and the missing-account branch set it back.
     */
    private boolean canSend = true;
    ShareHelper.ShareInfo2 shareBean;
    String teacherid;
    public LiveEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_liveedit1, null);
        addView(view);

        initView(view);
    }

    private void initView(View view) {
        actionView = (ImageView) view.findViewById(R.id.actionview);

        inputView = (EditText) view.findViewById(R.id.input);

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);


        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {

                // Every path returns true, so this handler always consumes the action key.
                final String content = inputView.getText().toString();

                if (!CommonUtils.isNotEmpty(content)) {
                    CommonUtils.showToast(getContext(), "请输入内容");
                    return true;
                }
                // Checked after the empty test, so an empty field still shows its toast even on a
                // fast repeat.
                if (CommonUtils.isFastClick()) {
                    return true;
                }

                // content is already known to be non-empty here, so only a send already in flight
                // (canSend false) blocks this one.
                if (CommonUtils.isNotEmpty(content)
                        && canSend) {

                    canSend = false;
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//隐藏软键盘
                    }
                    // Without a logged-in account no message is built, and canSend is restored so
                    // a later attempt can go through.
                    AccountInfoBean accountInfo = MyApp.accountInfo;
                    if (accountInfo != null) {
                        Gson bean = new Gson();
                        final CustomMessageBean tweetsList = new CustomMessageBean(content, accountInfo.getAvatar(), accountInfo.getUsername());
                        // The JSON text is handed over as bytes from getBytes(), which uses the
                        // platform default charset.
                        final String data = bean.toJson(tweetsList);

                        ImManager imManager = ((MyApp) ((BaseActivity) getContext()).getApplication()).getImManager();
                        imManager.sendGroupMsg(null, data.getBytes(), new ImManager.ImCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                canSend = true;

                                // The sent bean is broadcast as "SEND_LOCAL_MSG" with extra "msg",
                                // so receivers can show the user's own message. The field is
                                // cleared only on success, so a failed message stays in it.
                                Intent intent = new Intent("SEND_LOCAL_MSG");
                                intent.putExtra("msg", tweetsList);
                                getContext().sendBroadcast(intent);

                                //发送成功，清空输入框
                                inputView.setText("");
                            }

                            @Override
                            public void onError(String module, int code, String desc) {
                                canSend = true;
                                LogUtils.i("onGroupMsgSend##onError##" + code + "##errMsg##" + desc);
                                // Code 10017 gets its own toast, and every other code gets the
                                // general send-failure toast.
                                if (code == 10017) {
                                    CommonUtils.showToast(getContext(), "您已被禁言");
                                } else {
                                    CommonUtils.showToast(getContext(), "消息发送失败");
                                }
                            }
                        });

                    } else {
                        canSend = true;
                    }
                }
                return true;
            }
        });

        // Casts the context to Activity. On show, the input row gets a bottom margin equal to the
        // keyboard height, so a 700px keyboard gives a 700px margin under the p55-high row. On
        // hide the margin returns to 0.
        KeyboardUtils.addKeyboardListener((Activity)getContext(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {

                LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p55));
                ll.setMargins(0, 0, 0, height);
                inputLayout.setLayoutParams(ll);
            }

            @Override
            public void keyBoardHide(int height) {
                LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p55));
                ll.setMargins(0, 0, 0, 0);
                inputLayout.setLayoutParams(ll);
                // A blank field is reset and shows the role-specific hint, which stays null until
                // setData has run.
                if (!CommonUtils.isNotEmpty(inputView.getText().toString())) {
                    inputView.setText("");
                    inputView.setHint(hint);
                }
            }
        });

        inputLayout = view.findViewById(R.id.inputlayout);


    }

    public static final int IDENTITY_USER = 0;
    public static final int IDENTITY_ADMIN = 1;

    /**
     * Starts as user. Only setIdentity changes it, and nothing in this class sets it back to user.
     */
    private int identity = IDENTITY_USER;

    /**
     * Codes 0 and 2 hide the view. Code 1 leaves visibility as it is, and any other code does
     * nothing.
     */
    private void setState(String stateStr) {
        int state = CommonUtils.getStateCode(stateStr);
        switch (state) {
            case 0:
                this.setVisibility(View.GONE);
                break;
            case 1:
                break;
            case 2:
                this.setVisibility(View.GONE);
                break;
        }
    }

    private void setIdentity(String admin_uid, String uuid,String roomid,String teacherid,ShareHelper.ShareInfo2 shareBean) {
        // Admin only when a non-null admin_uid equals uuid; otherwise the current identity is
        // kept.
        if (admin_uid != null && admin_uid.equals(uuid)) {
            identity = IDENTITY_ADMIN;
        }
        this.roomid = roomid;
        this.admin_uid = admin_uid;
        this.uuid = uuid;
        hint = identity == IDENTITY_ADMIN ? "主持人发言" : "说两句吧~";
        this.shareBean = shareBean;
        this.teacherid = teacherid;
        // Only admins see the action icon. Tapping it opens LiveEventAdminActionDialog with the
        // stored room, admin, teacher and share data.
        actionView.setVisibility(identity == IDENTITY_ADMIN ? View.VISIBLE : View.GONE);
        actionView.setOnClickListener(mOnClickListener);
    }


    View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            new LiveEventAdminActionDialog((BaseActivity) getContext(), roomid, admin_uid,teacherid,shareBean).show();
        }
    };

    /**
     * State is applied before identity, so the ids, hint and icon are still set even when the view
     * is hidden.
     */
    public void setData(String stateStr, String admin_uid, String uuid, String roomid,String teacherid,ShareHelper.ShareInfo2 shareBean) {
        setState(stateStr);
        setIdentity(admin_uid, uuid,roomid,teacherid,shareBean);

    }

    public void setState2() {
        setState("2");
    }

}
