package com.elnovia.android.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.index.RecommendBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The recommended video columns of the video tab: a type bar with the column names and, per
 * column, its first programmes with a link to the whole column. Shown as a tab, one column at a
 * time (picked in the type bar); otherwise all columns one below the other.
 */
public class TvColumnRecommandView extends LinearLayout {

    private static final int PROGRAMS_SHOWN = 4;

    private final LinearLayout typeBar;
    private final LinearLayout sectionsLayout;
    private ArrayList<RecommendBean> columns;
    private boolean showAsTab = true;
    private int selected = 0;

    public TvColumnRecommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View v = LayoutInflater.from(context).inflate(R.layout.view_tv_column_recommand, this, true);
        typeBar = v.findViewById(R.id.column_type_bar);
        sectionsLayout = v.findViewById(R.id.column_sections);
    }

    public void setShowAsTab(boolean showAsTab) {
        this.showAsTab = showAsTab;
        refresh();
    }

    /** Space above the type bar, in dp. */
    public void setTypeBarTopMargin(int margin) {
        View bar = (View) typeBar.getParent();
        MarginLayoutParams lp = (MarginLayoutParams) bar.getLayoutParams();
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics());
        bar.setLayoutParams(lp);
    }

    public void setData(ArrayList<RecommendBean> columns) {
        this.columns = columns;
        selected = 0;
        refresh();
    }

    private void refresh() {
        typeBar.removeAllViews();
        sectionsLayout.removeAllViews();
        if (columns == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < columns.size(); i++) {
            final int index = i;
            TextView type = (TextView) inflater.inflate(R.layout.item_video_tag, typeBar, false).findViewById(R.id.tag_title);
            ((ViewGroup) type.getParent()).removeView(type);
            type.setText(columns.get(i).getTitle());
            boolean chosen = showAsTab && i == selected;
            type.setSelected(chosen);
            type.setTextColor(getResources().getColor(chosen ? R.color.white : R.color.text_main));
            type.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showAsTab) {
                        selected = index;
                        refresh();
                    } else {
                        openColumn(columns.get(index));
                    }
                }
            });
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.p8);
            typeBar.addView(type, lp);
            if (!showAsTab || i == selected) {
                sectionsLayout.addView(section(inflater, columns.get(i)));
            }
        }
    }

    private View section(LayoutInflater inflater, final RecommendBean column) {
        View section = inflater.inflate(R.layout.item_tv_column_section, sectionsLayout, false);
        ((TextView) section.findViewById(R.id.section_title)).setText(column.getTitle());
        section.findViewById(R.id.section_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openColumn(column);
            }
        });
        LinearLayout programs = section.findViewById(R.id.section_programs);
        ArrayList<ContentBean> lists = column.getLists();
        for (int i = 0; lists != null && i < lists.size() && i < PROGRAMS_SHOWN; i++) {
            final ContentBean program = lists.get(i);
            View row = inflater.inflate(R.layout.item_tv_column_program, programs, false);
            ImageLoader.load(getContext(), program.getThumb(), (ImageView) row.findViewById(R.id.program_thumb),
                    R.drawable.default_rec, null);
            ((TextView) row.findViewById(R.id.program_title)).setText(program.getTitle());
            ((TextView) row.findViewById(R.id.program_info)).setText(CommonUtils.toInt(program.getHits()) + "次播放");
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TvActivity.launch(getContext(), program.getId());
                }
            });
            programs.addView(row);
        }
        return section;
    }

    private void openColumn(RecommendBean column) {
        if (CommonUtils.isNotEmpty(column.getId())) {
            TvcolumnActivity.start(getContext(), column.getTitle(), column.getId());
        }
    }
}
