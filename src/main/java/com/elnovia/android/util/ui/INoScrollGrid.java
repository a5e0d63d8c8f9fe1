/*
 * Wraps a list of already-built views in a NoScrollGridView so that a fixed set of tiles can sit
 * in a grid inside a scrolling page. The caller passes the activity, the gaps, the column count
 * and the views to the constructor, then calls initView once and adds the grid it returns to a
 * parent. The grid's adapter hands back each stored view exactly as it was given.
 */
package com.elnovia.android.util.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.elnovia.android.ui.NoScrollGridView;

import java.util.ArrayList;

/**
 * Grids of ready-made tiles inside a scrolling page.
 */
public class INoScrollGrid {

	/**
	 * Lays the given tile views out in numColumns columns with the given gaps (in pixels).
	 */
	public static class INoScrollGridView {
		private final Activity activity;
		private final int horizontalSpacing;
		private final int verticalSpacing;
		private final int numColumns;
		/**
		 * This is the caller's list itself, not a copy. The adapter reads this same list on every
		 * count and view call.
		 */
		private final ArrayList<View> views;

		public INoScrollGridView(Activity activity, int horizontalSpacing, int verticalSpacing,
				int numColumns, ArrayList<View> views) {
			this.activity = activity;
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
			this.numColumns = numColumns;
			this.views = views;
		}

		/** The grid view holding the tiles, to be added to a parent. */
		public View initView() {
			NoScrollGridView grid = new NoScrollGridView(activity);
			grid.setNumColumns(numColumns);
			grid.setHorizontalSpacing(horizontalSpacing);
			grid.setVerticalSpacing(verticalSpacing);
			// With STRETCH_COLUMN_WIDTH, the columns share the width left over after the
			// horizontal gaps.
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					// A null list gives an empty grid instead of failing when the grid asks for
					// its count.
					return views == null ? 0 : views.size();
				}

				@Override
				public Object getItem(int position) {
					return views.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// convertView is ignored and the stored view itself is returned. A View can
					// have only one parent, so a tile view can belong to only one grid.
					return views.get(position);
				}
			});
			return grid;
		}
	}
}
