/*
 * Runs the search input bar: an EditText, a search button, and back and cancel buttons that finish
 * the activity. Typing flips the button between an active and a dimmed look through
 * searchStatusChange, which also records whether tapping the button may search; the Enter key
 * searches regardless. search hides the keyboard, trims the text and either posts the keyword to a
 * SearchResultActivity already on screen or launches one with the current type. init must be
 * called before any search, since search reads the activity it stores.
 */
package com.elnovia.android.ui.self.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.SearchResultActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.search.SearchEvents;
import org.greenrobot.eventbus.EventBus;

public class SearchIndexTopbar extends Topbar {
    public View back;
    public View cancle;

    public EditText search;
    Activity activity;
    OnStateChangeListener mOnStateChangeListener;

    private TextView searchButton;

    /**
     * Mirrors the button's look; false at start, so the first non-empty text switches it to
     * active.
     */
    private boolean searchable = false;

    /**
     * Passed to SearchResultActivity.launch; stays 0 until setType is called.
     */
    private int type;

    public SearchIndexTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater
                .from(context).inflate(R.layout.view_searchindex, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView();
        setBackgroundResource(R.color.red);

    }

    private void initView() {
        back = findViewById(R.id.back);
        cancle = findViewById(R.id.cancle);
        search = (EditText) findViewById(R.id.search);
        searchButton = (TextView) findViewById(R.id.search_button);
        search.setOnKeyListener(onKeyListener);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only empty versus non-empty matters: typing "a" then "ab" calls
                // searchStatusChange(true) twice, and the second call returns early.
                if (s != null && s.length() > 0) {
                    searchStatusChange(true);
                } else {
                    searchStatusChange(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing while the field is empty.
                if (searchable) {
                    search();
                }
            }
        });
    }

    private void showKeyBoard() {
    }

    public View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acting only on ACTION_DOWN keeps one Enter press from searching twice, once for the
            // down and once for the up event. Returning false leaves the key event unconsumed, so
            // the EditText still handles it.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
            }
            return false;
        }
    };

    private void search() {
        // 隐藏软键盘
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Whitespace-only input trims to empty, so nothing is launched or posted, although the
        // listener below still runs.
        String keyword = search.getText().toString().trim();
        if (CommonUtils.isNotEmpty(keyword)) {
            // Compares class names, so only an activity whose class is exactly
            // SearchResultActivity gets the EventBus event; any other screen launches a new
            // SearchResultActivity with type and keyword.
            if (activity.getClass().getName().equals(SearchResultActivity.class.getName())) {
                EventBus.getDefault().post(new SearchEvents.SearchKeywordEvent(keyword));
            } else {
                SearchResultActivity.launch(activity, type, keyword);
            }
            // Runs in both branches, after the EventBus post or the launch.
            SearchEvents.post(activity, new SearchEvents.SearchKeywordEvent(keyword));
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onSearch();
        }
    }

    private void searchStatusChange(boolean searchable) {
        // Repeated calls with the same state return early, so colour and background are set only
        // on an actual change.
        if (searchable == this.searchable) {
            return;
        }
        if (searchable) {
            searchButton.setTextColor(Color.WHITE);
            searchButton.setBackgroundResource(R.drawable.bg_search_button_active);
        } else {
            // Alpha 0x99 is 153 of 255, about 60 percent opacity white for the inactive label.
            searchButton.setTextColor(0x99FFFFFF);
            searchButton.setBackgroundResource(R.drawable.bg_search_button_default);
        }
        this.searchable = searchable;
    }

    public void init(final Activity activity) {
        this.activity = activity;

        //设置监听
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void searchFocus() {
        // The field is made focusable in both modes first, since requestFocus fails on a view that
        // cannot take focus.
        search.setFocusable(true);
        search.setFocusableInTouchMode(true);
        search.requestFocus();
    }

    public void setOnStateChangeListener(SearchIndexTopbar.OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    public void setType(int type) {
        this.type = type;
        // Each type from 0 to 8 gets its own hint; any other value is still stored for launching
        // results but leaves the current hint unchanged.
        switch (type) {
            case 0:
                search.setHint("输入搜索内容");
                break;
            case 1:
                search.setHint("搜直播课");
                break;
            case 2:
                search.setHint("搜索古筝曲");
                break;
            case 3:
                search.setHint("搜索曲谱");
                break;
            case 4:
                search.setHint("搜索视频");
                break;
            case 5:
                search.setHint("搜索筝人");
                break;
            case 6:
                search.setHint("资讯");
                break;
            case 7:
                search.setHint("文章");
                break;
            case 8:
                search.setHint("搜索用户");
                break;
            default:
                break;
        }
    }


    /**
     * Called after every search attempt, including ones with an empty keyword.
     */
    public interface OnStateChangeListener {
        void onSearch();
    }
}
