/*
 * Lets the user pick a place by walking down a region tree fetched from the city tree endpoint,
 * one list per level. start and startForRegion set how many levels may be chosen (2 for a city, 3
 * for province, city and district). onCreate loads the tree, and each tap in choose appends a row
 * to chosen and either shows that row's children or, at the level limit or a leaf, finishes with
 * the last chosen row as the result. Back pops one level before it closes the screen. parseTree,
 * findPath and address also serve requestAreaInfo, which resolves a code without showing the
 * screen.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.address.AreaBean;
import com.elnovia.android.bean.gson.region.RegionCityTreeBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing a place from the region tree, level by level: a city (local channel) or a province,
 * city and district (an address). The result (request code 200) carries "code" (the code of the
 * last level chosen) and "name"; a chosen city also "latitude", "longitude" and "parent" (its
 * province), and becomes the cached city of the local channel.
 */
public class ChooseCityActivity extends ImmesionThemeActivity {

    /**
     * Every launch uses this request code, so callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 200;

    public interface AreaCallback {
        void onAreaLoaded(AreaBean area);
    }

    /** Province, city and district of an address; from the main screen (its local channel) a city. */
    public static void start(BaseActivity activity, String code) {
        // From IndexActivity only a city is asked for (2 levels); from any other screen province,
        // city and district (3).
        launch(activity, code, activity instanceof IndexActivity ? 2 : 3);
    }

    /** A city, for the local channel. */
    public static void startForRegion(BaseActivity activity, String code) {
        launch(activity, code, 2);
    }

    private static void launch(BaseActivity activity, String code, int levels) {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("levels", levels);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Resolves a region code to its province, city and district (those the code does not reach
     * stay null; all null when the tree can't be had or does not hold the code).
     */
    public static void requestAreaInfo(BaseActivity activity, final String code, final AreaCallback callback) {
        // A failed request gives an AreaBean of three nulls; so does a tree without the code,
        // since findPath then returns an empty path and address gives null for each level.
        activity.requestWithCache(ApiUrls.buildUrl(activity, ApiUrls.getCityTreePath()), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                callback.onAreaLoaded(new AreaBean(null, null, null));
            }

            @Override
            public void onResponse(String response) {
                List<RegionCityTreeBean.DataBean.RowsBean> path = findPath(parseTree(response), code);
                // Levels past the end of the path stay null, e.g. a city code two rows deep gives
                // a province, a city and a null district.
                callback.onAreaLoaded(new AreaBean(address(path, 0), address(path, 1), address(path, 2)));
            }
        });
    }

    /**
     * A parse exception, a null part or an error value other than 0 all give an empty list, so
     * callers never get null.
     */
    static List<RegionCityTreeBean.DataBean.RowsBean> parseTree(String response) {
        try {
            RegionCityTreeBean bean = new Gson().fromJson(response, RegionCityTreeBean.class);
            if (bean != null && bean.getError() == 0 && bean.getData() != null && bean.getData().getRows() != null) {
                return bean.getData().getRows();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /** The rows from the top of the tree down to the one with this code (empty when absent). */
    static List<RegionCityTreeBean.DataBean.RowsBean> findPath(List<RegionCityTreeBean.DataBean.RowsBean> rows, String code) {
        List<RegionCityTreeBean.DataBean.RowsBean> path = new ArrayList<>();
        // A null row list (as a leaf's children) or an empty code gives an empty path.
        if (rows == null || !CommonUtils.isNotEmpty(code)) {
            return path;
        }
        // Depth first: each row is compared itself before its children are searched, and the first
        // match ends the search.
        for (RegionCityTreeBean.DataBean.RowsBean row : rows) {
            if (code.equals(row.getId())) {
                path.add(row);
                return path;
            }
            // A row is put in front only when the code lies somewhere below it, so the path runs
            // from the top down, e.g. province, city, district for a district code.
            List<RegionCityTreeBean.DataBean.RowsBean> below = findPath(row.getChildren(), code);
            if (!below.isEmpty()) {
                path.add(row);
                path.addAll(below);
                return path;
            }
        }
        return path;
    }

    /**
     * Builds the AddressBean of the row at this depth of a path; a level at or past the path's end
     * gives null.
     */
    static AddressBean address(List<RegionCityTreeBean.DataBean.RowsBean> path, int level) {
        if (level >= path.size()) {
            return null;
        }
        RegionCityTreeBean.DataBean.RowsBean row = path.get(level);
        AddressBean bean = new AddressBean();
        bean.setCode(row.getId());
        bean.setName(row.getTitle());
        bean.setLatitude(row.getLatitude());
        bean.setLongitude(row.getLongitude());
        // The province fields always come from the path's first row, whatever the level asked for.
        bean.setProvinceId(path.get(0).getId());
        bean.setProvinceName(path.get(0).getTitle());
        // Only rows below the top level get a parent, the code of the row one level up.
        if (level > 0) {
            bean.setParent(path.get(level - 1).getId());
        }
        return bean;
    }

    /**
     * The depth limit from the intent, 3 when absent; choose finishes once chosen reaches it.
     */
    private int levels;
    /**
     * Empty until the request answers, so the list starts with no rows.
     */
    private List<RegionCityTreeBean.DataBean.RowsBean> tree = new ArrayList<>();
    /** The rows chosen so far, one per level. */
    private final List<RegionCityTreeBean.DataBean.RowsBean> chosen = new ArrayList<>();
    /**
     * The rows the list shows: the tree while nothing is chosen, otherwise the children of the
     * last chosen row.
     */
    private List<RegionCityTreeBean.DataBean.RowsBean> shown = new ArrayList<>();
    private BaseAdapter listAdapter;
    private TextView currentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        levels = getIntent().getIntExtra("levels", 3);
        ((TextView) findViewById(R.id.choose_city_title)).setText(levels == 2 ? "选择城市" : "选择省/市/区");
        currentText = findViewById(R.id.choose_city_current);
        findViewById(R.id.choose_city_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView list = findViewById(R.id.choose_city_list);
        listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Object getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are; the item_value_picker root is cast
                // straight to TextView.
                TextView text = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(ChooseCityActivity.this).inflate(R.layout.item_value_picker, parent, false));
                text.setText(shown.get(position).getTitle());
                return text;
            }
        };
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(shown.get(position));
            }
        });
        requestWithCache(ApiUrls.buildUrl(this, ApiUrls.getCityTreePath()), new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                tree = parseTree(response);
                // The code passed in only labels the current place; it preselects no level.
                List<RegionCityTreeBean.DataBean.RowsBean> current = findPath(tree, getIntent().getStringExtra("code"));
                if (!current.isEmpty()) {
                    currentText.setText("当前：" + names(current));
                }
                showLevel();
            }
        });
    }

    private void choose(RegionCityTreeBean.DataBean.RowsBean row) {
        chosen.add(row);
        boolean deeper = row.getChildren() != null && !row.getChildren().isEmpty();
        // Finishes once the limit is reached or the row has no children, e.g. with levels 3 a
        // province without cities finishes after one tap.
        if (chosen.size() < levels && deeper) {
            showLevel();
        } else {
            finishWithChoice();
        }
    }

    private void showLevel() {
        // Which level is shown follows the size of chosen, so both choose and onBackPressed only
        // need to change chosen and call this.
        shown = chosen.isEmpty() ? tree : chosen.get(chosen.size() - 1).getChildren();
        if (!chosen.isEmpty()) {
            currentText.setText("已选：" + names(chosen));
        }
        listAdapter.notifyDataSetChanged();
    }

    private static String names(List<RegionCityTreeBean.DataBean.RowsBean> rows) {
        StringBuilder sb = new StringBuilder();
        for (RegionCityTreeBean.DataBean.RowsBean row : rows) {
            // Titles joined by slashes, with no slash before the first, e.g. 广东/深圳.
            sb.append(sb.length() > 0 ? "/" : "").append(row.getTitle());
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // Back undoes the last choice and shows its level again; only with nothing chosen does it
        // close the screen, without setting a result.
        if (chosen.isEmpty()) {
            super.onBackPressed();
        } else {
            chosen.remove(chosen.size() - 1);
            showLevel();
            if (chosen.isEmpty()) {
                // Clears the 已选 label once back at the top; the 当前 text set in onCreate is not
                // restored.
                currentText.setText("");
            }
        }
    }

    private void finishWithChoice() {
        // chosen is not empty here, since choose adds a row before calling this, so the last index
        // is valid.
        AddressBean place = address(chosen, chosen.size() - 1);
        Intent data = new Intent();
        data.putExtra("code", place.getCode());
        data.putExtra("name", place.getName());
        data.putExtra("latitude", place.getLatitude());
        data.putExtra("longitude", place.getLongitude());
        // The parent is the code of the row above the chosen one, or null for a top-level pick.
        data.putExtra("parent", chosen.size() > 1 ? chosen.get(chosen.size() - 2).getId() : null);
        // Only city picks (2 levels) become the cached city, stored with its locate flag false,
        // and announce it through the UPDATE_LOCAL_CITY local broadcast.
        if (levels == 2) {
            place.setLocate(false);
            new AppSettings(this).setCachedCity(place);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_LOCAL_CITY"));
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
