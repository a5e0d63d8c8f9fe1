/*
 * A four-cell grid of counters is filled in one of three modes: score, song or TV. Each mode has
 * its own init method, which stores the mode in type, builds four label/count beans and sets a new
 * adapter, replacing the previous one. The adapter shows each count, or "--" when it is zero, and
 * on a tap routes by cell position and mode to a screen. Most targets require a user whose uid is
 * non-empty, and the login screen opens otherwise. In song and TV modes, a missing user bean makes
 * the history cell show a locally kept count instead of the value passed in.
 */
package com.elnovia.android.ui.self;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.CollectAlbumActivity;
import com.elnovia.android.activity.DownloadActivity;
import com.elnovia.android.activity.FavoriteScoresActivity;
import com.elnovia.android.activity.FavoriteStatusActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MyEquityOrderActivity;
import com.elnovia.android.activity.MyScorelistsActivity;
import com.elnovia.android.activity.RecordlistActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.data.record.HistoryStats;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollGridView;

import java.util.ArrayList;

public class MyContentView extends LinearLayout {
    NoScrollGridView mTapListView;
    TapAdapter mTapAdapter;
    /**
     * These mode values are what the click handler compares type against, so each init method must
     * set one of them.
     */
    public final static String TYPE_SCORE = "SCORE";
    public final static String TYPE_SONG = "SONG";
    public final static String TYPE_TV = "TV";
    private String type;

    public MyContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mycontent, null);
        this.addView(view);
        initView(view);
    }

    private void initView(View view) {
        mTapListView = (NoScrollGridView) view.findViewById(R.id.mytaplist);
    }

    /**
     * Score mode: the download count comes from DownloadStats, and the other three cells take the
     * given strings unchanged.
     */
    public void init(Activity activity, String scorenum, String albumnum, String collectnum) {
        type = TYPE_SCORE;
        ArrayList<TapBean> beans = new ArrayList<>();

        int count = DownloadStats.count(activity, 3, "29");
        // The int count is turned into a string so that it is shaped like the other counts.
        beans.add(new TapBean(activity.getString(R.string.mydownload), "" + count));

        beans.add(new TapBean(activity.getString(R.string.myscore), scorenum));
        beans.add(new TapBean(activity.getString(R.string.myalbum), albumnum));
        beans.add(new TapBean(activity.getString(R.string.mycollect), collectnum));
        mTapAdapter = new TapAdapter(activity, beans, type);
        mTapListView.setAdapter(mTapAdapter);
    }

    /**
     * Song mode: the layout matches score mode, except that the second cell is the history record
     * count.
     */
    public void initHistory(Activity activity, String recordnum, String albumnum, String collectnum) {
        type = TYPE_SONG;
        ArrayList<TapBean> beans = new ArrayList<>();

        int count = DownloadStats.count(activity, 3, "21");
        beans.add(new TapBean(activity.getString(R.string.mydownload), "" + count));

        String historyCount = recordnum;
        // With no user bean, HistoryStats supplies the count instead of recordnum. For example, a
        // logged-out user with 5 local entries sees 5 whatever recordnum says.
        if (UserManager.getUserBean(activity) == null) {
            historyCount = String.valueOf(HistoryStats.countHistory(activity));
        }

        beans.add(new TapBean(activity.getString(R.string.myrecorde), historyCount));
        beans.add(new TapBean(activity.getString(R.string.mysalbum), albumnum));
        beans.add(new TapBean(activity.getString(R.string.mycollect), collectnum));
        mTapAdapter = new TapAdapter(activity, beans, type);
        mTapListView.setAdapter(mTapAdapter);
    }

    /**
     * TV mode has no download cell. fthumb and uavator are stored in the adapter only for the
     * third cell's favorites screen.
     */
    public void inittv(Activity activity, String recordnum, String subnum, String collectnum, String boughtnum, String fthumb, String uavator) {
        type = TYPE_TV;
        ArrayList<TapBean> beans = new ArrayList<>();

        String recordCount = recordnum;
        if (UserManager.getUserBean(activity) == null) {
            // With no user bean, the PlayHistoryManager count replaces recordnum.
            recordCount = String.valueOf(PlayHistoryManager.count(activity));
        }

        beans.add(new TapBean(activity.getString(R.string.myrecorde), recordCount));
        beans.add(new TapBean(activity.getString(R.string.mysub), subnum));
        beans.add(new TapBean(activity.getString(R.string.myfavorite), collectnum));
        beans.add(new TapBean(activity.getString(R.string.mybought), boughtnum));
        mTapAdapter = new TapAdapter(activity, beans, type, fthumb, uavator);
        mTapListView.setAdapter(mTapAdapter);
    }

    public class TapAdapter extends BaseAdapter {
        /**
         * The adapter keeps the mode itself, so a click is routed by the mode in force when this
         * adapter was built.
         */
        ArrayList<TapBean> beans;
        Context context;
        String type;
        String fthumb, uavator;

        public TapAdapter(Context context, ArrayList<TapBean> beans, String type) {
            this.beans = beans;
            this.context = context;
            this.type = type;
        }

        /**
         * The TV-mode constructor also keeps the two strings passed on by the third cell's click.
         */
        public TapAdapter(Context context, ArrayList<TapBean> beans, String type, String fthumb, String uavator) {
            this.beans = beans;
            this.context = context;
            this.type = type;
            this.fthumb = fthumb;
            this.uavator = uavator;
        }

        public int getCount() {
            if (beans != null) {
                return beans.size();
            } else {
                return 0;
            }
        }

        public Object getItem(int position) {
            if (beans != null) {
                return beans.get(position);
            } else {
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are reused through the ViewHolder stored in the tag. A bean with a null or empty
         * label leaves the reused cell's text and listener as they were.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_tap, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TapBean bean = beans.get(position);
            if (bean != null && CommonUtils.isNotEmpty(bean.tap)) {
                holder.text.setText(bean.tap);
                // Any count that CommonUtils.toInt turns into 0, such as "0", is shown as "--". A
                // count of "12" is shown as is.
                holder.count.setText((CommonUtils.toInt(bean.num) == 0) ? "--" : bean.num);
                // Every init method adds exactly four beans, so position 3 is always the last
                // cell, and only that cell hides its divider.
                holder.line.setVisibility((position == 3) ? View.GONE : View.VISIBLE);

                // A new listener is attached on each bind and captures this position, so a reused
                // view routes by the cell it now shows.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user is read at click time, so the login state is current and not
                        // the one at bind time. This bean is the user and hides the cell's
                        // TapBean.
                        UserBean bean = UserManager.getUserBean(context);
                        boolean isLogin = (bean != null && CommonUtils.isNotEmpty(bean.getUid()));
                        // Routing by position: cell 0 needs no login in any mode. Cell 1 needs
                        // login in score and TV modes but not in song mode. Cells 2 and 3 need
                        // login in every mode.
                        switch (position) {
                            case 0:
                                if (type.equals(TYPE_SCORE)) {
                                    // The boolean picks the score or the song download list.
                                    DownloadActivity.launch(context, true);
                                } else if (type.equals(TYPE_SONG)) {
                                    DownloadActivity.launch(context, false);
                                } else if (type.equals(TYPE_TV)) {
                                    RecordlistActivity.start(context, true);
                                }
                                break;
                            case 1:
                                if (type.equals(TYPE_SCORE)) {
                                    if (isLogin) {
                                        FavoriteStatusActivity.start((BaseActivity) context);
                                    } else {
                                        LoginActivityV1.start((BaseActivity) context);
                                    }
                                } else if (type.equals(TYPE_SONG)) {
                                    // Song mode's history list opens without a login check.
                                    RecordlistActivity.start(context, false);
                                } else if (type.equals(TYPE_TV)) {
                                    if (isLogin) {
                                        CollectAlbumActivity.start((BaseActivity) context, "31");
                                    } else {
                                        LoginActivityV1.start((BaseActivity) context);
                                    }
                                }
                                break;
                            case 2:
                                if (isLogin) {
                                    if (type.equals(TYPE_SCORE)) {
                                        MyScorelistsActivity.start((BaseActivity) context, "27");
                                    } else if (type.equals(TYPE_SONG)) {
                                        MyScorelistsActivity.start((BaseActivity) context, "24");
                                    } else if (type.equals(TYPE_TV)) {
                                        // The TV favorites screen receives the user's uid and name
                                        // from the bean read at click time, along with the two
                                        // strings kept by the TV-mode constructor.
                                        FavoriteScoresActivity.start(context, "31", fthumb, bean.getUid(), uavator, bean.getUsername(), true);
                                    }
                                } else {
                                    LoginActivityV1.start((BaseActivity) context);
                                }
                                break;
                            case 3:
                                if (isLogin) {
                                    if (type.equals(TYPE_SCORE)) {
                                        CollectAlbumActivity.start((BaseActivity) context, "27");
                                    } else if (type.equals(TYPE_SONG)) {
                                        CollectAlbumActivity.start((BaseActivity) context, "24");
                                    } else if (type.equals(TYPE_TV)) {
                                        // The TV mode's fourth cell opens equity orders filtered
                                        // by the given type list.
                                        MyEquityOrderActivity.startWithFilters(context, "video,live");
                                    }
                                } else {
                                    LoginActivityV1.start((BaseActivity) context);
                                }
                                break;
                        }
                    }
                });
            }
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView text;
        public TextView count;
        public View line;
    }

    public class TapBean {
        public String tap;
        /**
         * The count stays a string as passed in. The adapter only parses it to decide whether to
         * show "--".
         */
        public String num;

        public TapBean(String tap, String num) {
            this.tap = tap;
            this.num = num;
        }
    }
}
