/*
 * Turns live chat messages into item_livemg rows showing avatar, time, sender name and text. The
 * host's name is replaced by a fixed host label, and rows are coloured by the current style. Every
 * row gets an action button that opens an ActionDialog for the message's sender and room. The
 * button is visible only when the current user is the host and the sender is neither the host nor
 * the teacher. The uid strings given to the constructor must be non-null, because each bind calls
 * equals on them.
 */
package com.elnovia.android.ui.self.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.message.CustomMessageInfo;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.live.ActionDialog;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveMsgAdapter1 extends BaseListAdapter<CustomMessageInfo> {
    /**
     * Read on every bind, so setStyle must be called before the list draws, or rows already drawn
     * keep the old look.
     */
    public String style=STYLE_WHITE;
    String admin_uid;
    public static final String STYLE_WHITE="STYLE_WHITE";
    public static final String STYLE_TRANSBLACK="STYLE_TRANSBLACK";
    String roomid;
    String uuid;
    String teacher_uid;
    public LiveMsgAdapter1(Context context,ArrayList<CustomMessageInfo> beans, String admin_uid, String uuid, String teacher_uid,String roomid) {
        super(context, beans);
        this.admin_uid=admin_uid;
        this.roomid=roomid;
        this.uuid=uuid;
        this.teacher_uid=teacher_uid;
    }
    ActionDialog mActionDialog;
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A row is inflated and its holder cached only when no recycled view is offered. Recycled
        // rows reuse the tag.
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.item_livemg,null);
            ViewHolder viewHolder=new ViewHolder();
            viewHolder.time=view.findViewById(R.id.time);
            viewHolder.username=view.findViewById(R.id.username);
            viewHolder.avatar=view.findViewById(R.id.avatar);
            viewHolder.msg=view.findViewById(R.id.msg);
            viewHolder.action=view.findViewById(R.id.action);
            viewHolder.line=view.findViewById(R.id.line);
            viewHolder.mainlayout=view.findViewById(R.id.mainlayout);
            viewHolder.divider=view.findViewById(R.id.divider);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder=(ViewHolder)view.getTag();
        final CustomMessageInfo msgBean= beans.get(position);

        // Null entries skip all binding.
        if(msgBean!=null) {
            viewHolder.msg.setText(msgBean.getContent());
            ImageLoader.display(context,msgBean.getAvatar(),viewHolder.avatar);
            // The time is in seconds and is multiplied by 1000 to get milliseconds (for example,
            // "90" becomes 90000). It is shown as hour:minute in the device time zone.
            String time=new SimpleDateFormat("HH:mm").format(new Date(CommonUtils.toLong(msgBean.getTime())*1000));
            viewHolder.time.setText(time);
            boolean fromadmin=admin_uid.equals(beans.get(position).getUid());
            viewHolder.username.setText(fromadmin?"主持人":msgBean.getUsername());
            boolean uuidadmin=admin_uid.equals(uuid);
            boolean fromteacher=teacher_uid.equals(beans.get(position).getUid());
            // only the host may act on messages from ordinary members
            viewHolder.action.setVisibility(!fromadmin&&!fromteacher&& uuidadmin?View.VISIBLE:View.GONE);
            // The listener is set on every bind, even when the button is hidden. It dismisses any
            // showing dialog before opening one for this sender.
            viewHolder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mActionDialog!=null){
                        if(mActionDialog.isShowing()){
                            mActionDialog.dismiss();
                        }
                        mActionDialog=null;
                    }
                    mActionDialog=new ActionDialog((BaseActivity) context,roomid,msgBean.getUid());
                    mActionDialog.show();
                }
            });
            // The style depends on whether the sender is the host, so host rows stand out in both
            // themes.
            style(view,viewHolder,fromadmin);
        }
        return view;
    }

    /**
     * STYLE_WHITE shows the host's name in red on a white row and others in gray on a light gray
     * row. STYLE_TRANSBLACK uses white text on two translucent backgrounds. Any other style string
     * leaves the row's colours as they were.
     */
    private void style(View view,ViewHolder viewHolder,boolean isadmin){
        switch (style){
            case STYLE_WHITE:
                viewHolder.username.setTextColor(isadmin?0xFFC90312:0xFF666666);
                viewHolder.mainlayout.setBackgroundResource(isadmin? R.color.white : R.color.light_gray1);
                viewHolder.divider.setBackgroundResource(R.color.line);
                viewHolder.time.setTextColor(0xFF666666);
                viewHolder.line.setBackgroundColor(0xFFEEEEEE);
                viewHolder.msg.setTextColor(0xFF333333);
                break;
            case STYLE_TRANSBLACK:
                viewHolder.username.setTextColor(0xFFFFFFFF);
                viewHolder.mainlayout.setBackgroundResource(isadmin?R.drawable.bg_tr_b:R.drawable.bg_tr_b_10);
                viewHolder.divider.setBackgroundResource(R.color.translate);
                viewHolder.time.setTextColor(0x66FFFFFF);
                viewHolder.line.setBackgroundColor(0x19000000);
                viewHolder.msg.setTextColor(0xCCFFFFFF);
                break;
        }

    }

    public void setStyle(String style) {
        this.style=style;
    }

    /**
     * Cached in the row's tag so findViewById runs only once per inflated row.
     */
    public class ViewHolder{
        public TextView action;
        public TextView username;
        public TextView time;
        public CircleImageView avatar;
        public TextView msg;
        public View line;
        public View mainlayout;
        public View divider;
    }
}
