/*
 * Builds an auto-advancing image carousel inside a supplied view. bindCarousel takes a list of
 * NewsDemo items and builds one image page per item, plus a wrap-around copy at each end; it also
 * fills a row of indicator dots and shows the first title. A page-change listener maps padded page
 * indices back to list positions, jumps silently off the end copies, and updates the red dot and
 * the title. The handler advances the pager every 4000 ms until stopPagerThread is called. Tapping
 * a page passes its item to startTheActivity, which picks the target screen from the item type.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.PuSingleActivity;
import com.elnovia.android.activity.SongsListActivity;
import com.elnovia.android.activity.TVViewActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.bean.NewsDemo;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.util.ParamsUtil;
import com.elnovia.android.util.TitleTextUtil;
import com.elnovia.android.util.ui.materia.MaterialImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaperUtil {
    LinearLayout bottomBar;
    TextView newstitle;
    ArrayList<NewsDemo> newsList;
    List<View> images;
    File cacheDir;
    private View v;
    private Activity activity;
    private int width;
    private int kind;
    ViewPager viewPager;
    public static final int NEWSPAPER = 100;
    /**
     * One dot per real item, indexed by list position rather than by padded page index.
     */
    private ImageView[] pointimages;
    /**
     * Padded pager index of the page now showing. 1 is the first real item, because page 0 holds a
     * copy of the last item. bindCarousel does not reset it, so a second bind starts from the last
     * index reached.
     */
    int currentItem = 1;
    /**
     * Bound to the looper of the thread that constructs this object. Message 0 advances one page
     * and, unless stopthread is set, schedules the next tick, so a single queued message drives
     * the loop.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (null != newsList) {
                    // Stepping from the last real page (index size) lands on the end copy, and
                    // onPageSelected then jumps back to index 1 without animation.
                    currentItem++;
                    Log.d("dy", "handleMessage:" + currentItem);
                    viewPager.setCurrentItem(currentItem);
                    // 滑动到下一张图
                    if (!stopthread) {
                        handler.sendEmptyMessageDelayed(0, 4000);
                        // 继续循环
                    }

                }
            }
        }
    };
    /**
     * Checked only when a tick is handled, so after stopPagerThread a tick that is already queued
     * still advances the pager once before the loop ends.
     */
    boolean stopthread = false;

    public PaperUtil() {
    }

    /**
     * Queued ticks are removed and the flag is cleared first, so a repeat call does not run two
     * loops. With a null or empty list the method stores its arguments and returns before building
     * anything, leaving no tick scheduled.
     */
    public void bindCarousel(ArrayList<NewsDemo> list, int kind, View view, Activity activity) {
        Log.d("dy", "-----------bindCarousel------------");
        //自动轮播开启
        handler.removeMessages(0);
        stopthread = false;
        this.newsList = list;//数据
        this.kind = kind;
        this.activity = activity;
        this.v = view;
        if (null == newsList || newsList.size() == 0) {
            return;
        }
        cacheDir = ConfigUtil.getCacheDir(activity);
        // Must follow the cacheDir assignment, because getEachView loads each thumbnail with it.
        getEachView();
        viewPager = (ViewPager) v.findViewById(R.id.newsBar);
        newstitle = (TextView) v.findViewById(R.id.newstitle);
        bottomBar = (LinearLayout) v.findViewById(R.id.bottomBar);
        newstitle.setText(TitleTextUtil.toDBC(newsList.get(0).getTitle()));
        //清空指示点
        bottomBar.removeAllViews();
        pointimages = new ImageView[newsList.size()];
        for (int i = 0; i < newsList.size(); i++) {
            ImageView childimage = new ImageView(activity);
            if (i == 0)
                childimage.setImageResource(R.drawable.ball_red);
            else
                childimage.setImageResource(R.drawable.ball_white);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 5, 10, 5);
            childimage.setLayoutParams(layoutParams);
            pointimages[i] = childimage;
            bottomBar.addView(childimage);

        }
        viewPager.setAdapter(new ViewPagerAdapter(images));
        // Example with 3 items: the pages are [item 2, item 0, item 1, item 2, item 0]. Selecting
        // page 0 jumps to page 3, selecting page 4 jumps to page 1, and any page p from 1 to 3
        // shows dot and title p - 1.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                int realPosition;
                Log.d("dy", "onPageSelected(int arg0):" + arg0);
                // The silent jump fires onPageSelected again for the real page, which repaints the
                // same dot and title.
                if (arg0 == 0) {
                    currentItem = newsList.size();
                    viewPager.setCurrentItem(currentItem, false);
                } else if (arg0 == newsList.size() + 1) {
                    currentItem = 1;
                    viewPager.setCurrentItem(currentItem, false);
                } else {
                    currentItem = arg0;
                }

                for (int i = 0; i < newsList.size(); i++) {
                    pointimages[i].setImageResource(R.drawable.ball_white);
                }
                if (arg0 == newsList.size() + 1)
                    realPosition = 0;
                else if (arg0 == 0)
                    realPosition = newsList.size() - 1;
                else
                    realPosition = arg0 - 1;
                pointimages[realPosition].setImageResource(R.drawable.ball_red);
                newstitle.setText(TitleTextUtil.toDBC(newsList.get(realPosition).getTitle()));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setCurrentItem(currentItem);
        handler.sendEmptyMessageDelayed(0, 4000);
    }

    /**
     * Builds size + 2 pages. Index 0 repeats the last item, index size + 1 repeats the first, and
     * each index i in between shows item i - 1.
     */
    void getEachView() {
        images = new ArrayList<View>();
        int thisPos;
        for (int i = 0; i < newsList.size() + 2; i++) {
            if (i == 0)
                thisPos = newsList.size() - 1;
            else if (i == newsList.size() + 1)
                thisPos = 0;
            else
                thisPos = i - 1;
            final NewsDemo newsdemo = newsList.get(thisPos);
            MaterialImageView imageView = new MaterialImageView(activity);
            // Sets the container height to 12/25 of the width reported by ParamsUtil, for example
            // 480 for a width of 1000. The same value is recomputed on every pass.
            width = ParamsUtil.getWidth(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 12 / 25);
            v.findViewById(R.id.paperFragmentContainer).setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captures this page's item rather than the loop index, so an end copy opens the same
            // item as the page it mirrors.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTheActivity(newsdemo, activity);
                }
            });

            new ImageLoaderHelper().showImage(activity, cacheDir, newsList.get(thisPos).getThumb(), imageView, null, 0);
            images.add(imageView);
        }
    }

    /**
     * Serves the prebuilt page views by index instead of creating new ones, so the pager adds and
     * removes the same View objects. The page object is the View itself, which is why
     * isViewFromObject compares identity.
     */
    public static class ViewPagerAdapter extends PagerAdapter {
        public List<View> images;

        public ViewPagerAdapter(List<View> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            if (images == null || images.size() == 0)
                return v;
            else
                v = images.get(position);

            ((ViewPager) container).addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (images == null || images.size() == 0)
                return;
            ((ViewPager) container).removeView(images.get(position));
        }
    }

    /**
     * Type 1 opens SongsListActivity with catid, id, thumb and kind NEWSPAPER. Type 2 opens
     * TVViewActivity with catid, id and cid. Type 3 opens PuSingleActivity with catid, id and
     * kind. Any other value opens WebViewActivity with the item URL.
     */
    public void startTheActivity(NewsDemo newsdemo, Activity activity) {
        Intent intent = null;
        int typetip = newsdemo.getType();
        //kind为1时只跳到视频
        if (kind == TVIndexFragment.TIA)
            typetip = 2;
        switch (typetip) {
            case 1:
                intent = new Intent(activity, SongsListActivity.class);
                intent.putExtra("catid", newsdemo.getCatid());
                intent.putExtra("id", newsdemo.getId());
                intent.putExtra("thumb", newsdemo.getThumb());
                intent.putExtra("kind", NEWSPAPER);
                break;
            case 2:
                intent = new Intent(activity, TVViewActivity.class);
                intent.putExtra("catid", newsdemo.getCatid());
                intent.putExtra("id", newsdemo.getId());
                intent.putExtra("cid", newsdemo.getCid());
                break;
            case 3:
                intent = new Intent(activity, PuSingleActivity.class);
                intent.putExtra("catid", newsdemo.getCatid());
                intent.putExtra("id", newsdemo.getId());
                intent.putExtra("kind", NEWSPAPER);
                break;
            default:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", newsdemo.getUrl());
                break;
        }
        activity.startActivity(intent);
    }

    /**
     * The queued tick is not removed, so the pager moves once more. Calling bindCarousel again
     * clears the flag and restarts the loop.
     */
    public void stopPagerThread() {
        stopthread = true;
    }
}
