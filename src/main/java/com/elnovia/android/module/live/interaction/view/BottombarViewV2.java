/*
 * Builds the live room's bottom bar: a tap-to-type input, the user avatar, and the courseware,
 * more and recommended-product buttons. bindLiveData must run before most actions, since it
 * supplies the activity, live id, message mode and live data that the click handlers and
 * sendMessage read. Text comes back through setInputText, which may call sendMessage. sendMessage
 * turns the text into a JSON CustomMessageBean and hands it to either the chat channel or the room
 * channel of LiveChatApi. The sending flag is shared between sendMessage and the async callbacks,
 * and it blocks a second send until the first one reports success or failure.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.KeyboardActivity;
import com.elnovia.android.activity.RecommendProductListActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.module.live.LiveChatApi;
import com.elnovia.android.module.live.interaction.LiveInteractWebDialog;
import com.elnovia.android.module.live.interaction.SendMessageListener;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.self.dialog.LiveMoreDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class BottombarViewV2 extends FrameLayout {


    /**
     * Notified when the input is tapped, and after every call to sendMessage whether or not a
     * message actually went out.
     */
    private DoEditListener doEditListener;
    /**
     * Receives the parsed message when a send succeeds, and the error code and description when it
     * fails, from either channel.
     */
    private SendMessageListener sendMessageListener;

    public void setSendMessageListener(SendMessageListener sendMessageListener) {
        this.sendMessageListener = sendMessageListener;
    }

    private Context context;
    private String liveId, welfareTitle;
    private AppSettings authHelper;
    private BaseActivity activity;
    private TextView messageInput;
    private CircleImageView avatarView;
    private LinearLayout coursewareButton;
    private LinearLayout moreButton;
    /**
     * Must be set before the avatar is tapped, because the avatar click calls show on it without a
     * null check.
     */
    private RealNameEditDialogView realNameEditDialogView;
    /**
     * Optional. hide always hides it, and show reveals it only while no real name has been saved
     * in AppSettings.
     */
    private ViewGroup realNameTipView;
    private RelativeLayout recommendProductButton;
    private TextView recommendProductNum;

    /**
     * Set by bindLiveData. sendMessage and the courseware click dereference it, so both need
     * bindLiveData to have run.
     */
    private LiveClassDataBean liveClassData;

    private boolean coursewareAvailable = false;
    private String messageMode = "EVENT_TIC";//消息发送模式，EVENT_TIC 时使用实时聊天通道
    private boolean showRealName = true;
    /**
     * While true, setEditable changes neither the enabled state nor the text of the input.
     */
    private boolean editLocked = false;
    private String pendingMessage;
    /**
     * Name put on sent messages for non-host users when it is non-empty; otherwise the account
     * username is used.
     */
    private String realName = "";

    /**
     * Shows the product button with the count, capping the text. A value of 0 or less hides the
     * button, 37 shows "37", and 150 shows "99+".
     */
    public void setRecommendProductNum(int liveData) {
        if (liveData > 0) {
            recommendProductButton.setVisibility(View.VISIBLE);
            if (liveData > 99) {
                recommendProductNum.setText("99+");
            } else {
                recommendProductNum.setText(String.valueOf(liveData));
            }
        } else {
            recommendProductButton.setVisibility(View.GONE);
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, then added with MATCH_PARENT params, so the bar fills this
        // frame.
        final View root = inflater.inflate(R.layout.view_live_interact_bottombar_v2, null);
        this.addView(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.authHelper = new AppSettings(context);
        this.messageInput = (TextView) root.findViewById(R.id.message_input);
        this.avatarView = (CircleImageView) root.findViewById(R.id.user_avatar);
        this.coursewareButton = (LinearLayout) root.findViewById(R.id.btn_course_ware);
        this.moreButton = (LinearLayout) root.findViewById(R.id.btn_course_more);
        recommendProductButton = root.findViewById(R.id.recommendProductBtn);
        recommendProductNum = root.findViewById(R.id.recommend_product_num);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                realNameEditDialogView.show();
            }
        });

        //点击输入框
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                openKeyboard(false);
                if (BottombarViewV2.this.doEditListener != null) {
                    BottombarViewV2.this.doEditListener.onInputClicked();

                }
            }
        });
        coursewareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // The share info and the courseware URL both come from the data stored by
                    // bindLiveData, so this click needs the bar to be bound first.
                    ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(liveClassData.getUrl(), liveClassData.getThumb(),
                            liveClassData.getTitle(), liveClassData.getDescription());
                    // The courseware page URL gets the app's common query parameters from ApiUrls,
                    // then the live id is appended as its id parameter.
                    String url = ApiUrls.appendCommonParams(getContext(), "https://m.liveapp.example/index.php?m=member&c=live&a=courseware&device=android")
                            + "&id=" + liveId;
                    LiveInteractWebDialog.startWithShare(BottombarViewV2.this.context, url, "课件", shareInfo);
                }
            }
        });
        recommendProductButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    RecommendProductListActivity.start(activity, liveId, 0, welfareTitle, "1");
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the more button does nothing. A new LiveMoreDialog is built
                // on each tap.
                if (courseMoreListener != null) {
                    LiveMoreDialog dialog = new LiveMoreDialog(activity, false);
                    dialog.setOnMoreClickListener(courseMoreListener);
                    dialog.show();
                }
            }
        });
        // Starts enabled with the placeholder text until bindLiveData applies the live's
        // allow-message setting.
        setEditable(true);
    }

    /**
     * Clears the text when the input only shows inputHint, so the keyboard screen opens empty.
     * Typed text such as "hello" passes through unchanged. The host context must be a BaseActivity
     * because of the cast.
     */
    private void openKeyboard(boolean sendText) {
        String text = messageInput.getText().toString();
        if (inputHint != null && inputHint.equals(text)) {
            text = "";
        }
        KeyboardActivity.start((BaseActivity) getContext(), text, null, sendText, 0);
    }

    /**
     * Sends only when no fast click is detected, msg is non-empty and no earlier send is in
     * flight. sending stays false until a callback arrives, or is restored at once when
     * MyApp.accountInfo is null. The host, whose uid equals the live's admin_uid, always uses the
     * username; others use realName when it is non-empty, else the username.
     * doEditListener.onMessageSent runs on every call, including ignored ones.
     */
    private synchronized void sendMessage(String msg) {
        if (!CommonUtils.isFastClick() && CommonUtils.isNotEmpty(msg) && sending) {
            sending = false;
            AccountInfoBean account = MyApp.accountInfo;
            UserBean userInfo = UserManager.getUser(context);
            boolean isHost = userInfo.getUid().equals(liveClassData.getAdmin_uid());
            String name = showRealName ? isHost ? userInfo.getUsername() : CommonUtils.isNotEmpty(realName) ? realName : userInfo.getUsername() : userInfo.getUsername();
            if (account != null) {
                CustomMessageBean messageBean = new CustomMessageBean(msg, account.getAvatar(), name);
                String msgText = new Gson().toJson(messageBean);
                // Only the exact mode "EVENT_TIC" selects the chat channel. Any other mode set by
                // bindLiveData goes to the room channel.
                if (messageMode.equals("EVENT_TIC")) {
                    sendChatMessage(msgText);
                } else {
                    sendRoomMessage(msgText);
                }
            } else {
                // No account info means nothing is sent, so the flag is restored to allow the next
                // attempt.
                sending = true;
            }

        }
        if (doEditListener != null) {
            doEditListener.onMessageSent();
        }
    }

    /**
     * Sends through the room channel keyed by liveId. Both callbacks reset sending so the next
     * message can go out.
     */
    private void sendRoomMessage(String msgText) {
        LiveChatApi.sendRoomMessage(liveId, msgText, new LiveChatApi.SendCallback() {
            @Override
            public void onFaile(int code, String desc) {
                sending = true;
                LogUtils.log("消息发送错误码:" + code + ",消息错误信息：" + desc);
                // Code 10017 gets its own toast text, and every other failure code shows the
                // generic send-failure toast. The listener receives code and desc in either case.
                if (code == 10017) {
                    CommonUtils.showToast(getContext(), "您已被禁言");
                } else {
                    CommonUtils.showToast(getContext(), "消息发送失败");
                }
                if (sendMessageListener != null) {
                    sendMessageListener.onSendFailed(code, desc);
                }
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.log("msg:" + data);

                sending = true;
                // The returned data is parsed back into a CustomMessageBean, and the input goes
                // back to the placeholder text.
                CustomMessageBean bean = new Gson().fromJson(data, CustomMessageBean.class);

                messageInput.setText(inputHint);
                if (sendMessageListener != null) {
                    sendMessageListener.onSendSuccess(bean);
                }

            }
        });
    }

    /**
     * Handles callbacks the same way as sendRoomMessage, but sends through the chat channel from
     * the hosting BaseActivity instead of by live id.
     */
    private void sendChatMessage(String text) {
        LiveChatApi.sendTicMessage((BaseActivity) getContext(), text, new LiveChatApi.SendCallback() {
            @Override
            public void onFaile(int code, String desc) {
                sending = true;

                LogUtils.log("消息发送错误码:" + code + ",消息错误信息：" + desc);
                if (code == 10017) {
                    CommonUtils.showToast(getContext(), "您已被禁言");
                } else {
                    CommonUtils.showToast(getContext(), "消息发送失败");
                }
                if (sendMessageListener != null) {
                    sendMessageListener.onSendFailed(code, desc);
                }
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.log("msg:" + data);

                sending = true;
                CustomMessageBean bean = new Gson().fromJson(data, CustomMessageBean.class);


                messageInput.setText(inputHint);
                if (sendMessageListener != null) {
                    sendMessageListener.onSendSuccess(bean);
                }

            }
        });

    }

    /**
     * Placeholder shown in the input. openKeyboard treats it as empty text, and successful sends
     * restore it.
     */
    String inputHint = "说两句吧~";
    /**
     * True when idle. sendMessage sets it false, and the send callbacks set it back, which blocks
     * overlapping sends.
     */
    boolean sending = true;

    public BottombarViewV2(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BottombarViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottombarViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void hide() {
        setVisibility(GONE);
        if (realNameTipView != null) {
            realNameTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Null is ignored and the text is trimmed, so "  hi  " becomes "hi". With autoSend, non-empty
     * text is shown and sent, and blank text only shows a toast. Without autoSend, blank text
     * restores the placeholder.
     */
    public void setInputText(String text, boolean autoSend) {
        if (text == null) {
            return;
        }
        text = text.trim();
        if (autoSend) {
            if (text.length() > 0) {
                messageInput.setText(text);
                sendMessage(text);
            } else {
                CommonUtils.showToast(getContext(), "请输入内容");
            }

        } else {
            if (text.length() > 0) {
                messageInput.setText(text);
            } else {
                messageInput.setText(inputHint);
            }
        }
    }

    /**
     * Stores the activity and message mode, and updates the product button with the same 99+ cap
     * as setRecommendProductNum. It records the live id, the welfare title and whether the
     * courseware text is non-blank. Messages are allowed only when allow_message is exactly "1".
     */
    public void bindLiveData(BaseActivity activity, LiveClassDataBean liveClassData, String messageMode) {
        this.activity = activity;
        this.messageMode = messageMode;
        if (liveClassData.getGoods_recommend_count() > 0) {
            recommendProductButton.setVisibility(View.VISIBLE);
            if (liveClassData.getGoods_recommend_count() > 99) {
                recommendProductNum.setText("99+");
            } else {
                recommendProductNum.setText(String.valueOf(liveClassData.getGoods_recommend_count()));
            }
        } else {
            recommendProductButton.setVisibility(View.GONE);
        }
        this.liveClassData = liveClassData;
        liveId = liveClassData.getId();
        welfareTitle = liveClassData.getWelfare_title();
        if (liveClassData.getCourseware() != null && liveClassData.getCourseware().trim().length() > 0) {
            coursewareAvailable = true;
        } else {
            coursewareAvailable = false;
        }
        setEditable("1".equals(liveClassData.getAllow_message()));

    }

    /**
     * Makes the bar visible, and shows the real-name tip only while AppSettings has no real name
     * set.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (!authHelper.isRealNameSet()) {
            if (realNameTipView != null) {
                realNameTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null avatar leaves the current image. Otherwise the image loads into the avatar with
     * default_avatar as the placeholder, using the bound activity as the load context.
     */
    public void setAvatar(String avatar) {
        if (avatar != null) {
            ImageLoader.load(activity, avatar, avatarView, R.drawable.default_avatar, null);
            ImageLoader.load(activity, avatar, avatarView, R.drawable.default_avatar, null);
        }
    }

    /**
     * Must be set for the more button to open its dialog. It is passed to each new LiveMoreDialog.
     */
    LiveMoreDialog.OnMoreClickListener courseMoreListener;

    public void setCourseMoreListener(LiveMoreDialog.OnMoreClickListener listener) {
        this.courseMoreListener = listener;
    }

    public void setDoEditListener(BottombarViewV2.DoEditListener doEditListener) {
        this.doEditListener = doEditListener;
    }

    /**
     * Enabled shows the same text as inputHint's default, so openKeyboard treats it as empty.
     * Disabled shows the interaction-closed text, and a disabled input no longer fires its click
     * listener, so the keyboard screen cannot be opened.
     */
    public void setEditable(boolean editable) {
        if (!editLocked) {
            messageInput.setEnabled(editable);
            if (editable) {
                messageInput.setText("说两句吧~");
            } else {
                messageInput.setText("直播互动已关闭");
            }
        }
    }

    /**
     * Updates the edit dialog's default if the dialog is already set, and stores the name that
     * sendMessage uses for non-host users.
     */
    public void setRealName(String realName) {
        if (realNameEditDialogView != null) {
            realNameEditDialogView.setRealNameDefault(realName);
        }
        this.realName = realName;
    }

    public void setRealNameEditDialogView(RealNameEditDialogView realNameEditDialogView) {
        this.realNameEditDialogView = realNameEditDialogView;
    }

    public void setRealNameTipView(ViewGroup realNameTipView) {
        this.realNameTipView = realNameTipView;
    }

    /**
     * Callbacks for taps on the input and for each sendMessage call.
     */
    public interface DoEditListener {
        void onMessageSent();

        void onInputClicked();
    }

    /**
     * Goes through hide and show, so the real-name tip follows the bar's visibility.
     */
    public void toggleVisibility() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }
}
