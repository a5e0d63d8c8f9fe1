/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView): a ListView whose rows can be
 * swiped sideways to show a menu of buttons made by the SwipeMenuCreator. A tap on a button reports the row,
 * the menu and the button index; the row closes again unless the listener returns true. Opening and closing
 * are reported to the OnMenuStateChangeListener. One row is open at a time.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;
    private int direction = DIRECTION_LEFT;
    private final int touchSlop;

    private float downX;
    private float downY;
    private boolean swiping;
    private SwipeRow touchedRow;
    private int openPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.onMenuStateChangeListener = listener;
    }

    /** DIRECTION_LEFT (1): swipe to the left shows the menu on the right; DIRECTION_RIGHT (-1): mirrored. */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private SwipeRow rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void closeOpenRow() {
        if (openPosition == INVALID_POSITION) {
            return;
        }
        int position = openPosition;
        openPosition = INVALID_POSITION;
        SwipeRow row = rowAt(position);
        if (row != null) {
            row.setOffset(0);
        }
        if (onMenuStateChangeListener != null) {
            onMenuStateChangeListener.onMenuClose(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                touchedRow = position == INVALID_POSITION ? null : rowAt(position);
                if (openPosition != INVALID_POSITION && position != openPosition) {
                    closeOpenRow();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchedRow != null && touchedRow.hasMenu() && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        int width = touchedRow.menuWidth();
        int position = getPositionForView(touchedRow);
        boolean wasOpen = position == openPosition;
        float start = wasOpen ? width : 0;
        float reveal = start - (ev.getX() - downX) * direction;
        reveal = Math.max(0, Math.min(width, reveal));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.setOffset(reveal);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                boolean open = reveal > width / 2f;
                // The row jumps straight to open or closed here, while the library's swipe menu
                // layout slides it there with a scroller.
                touchedRow.setOffset(open ? width : 0);
                if (open && !wasOpen) {
                    openPosition = position;
                    if (onMenuStateChangeListener != null) {
                        onMenuStateChangeListener.onMenuOpen(position);
                    }
                } else if (!open && wasOpen) {
                    openPosition = INVALID_POSITION;
                    if (onMenuStateChangeListener != null) {
                        onMenuStateChangeListener.onMenuClose(position);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** A row: the adapter's view over the menu buttons; the view moves aside to show them. */
    private final class SwipeRow extends FrameLayout {

        private final LinearLayout menuLayout;
        private final SwipeMenu menu;
        private View content;
        private int position;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuLayout.addView(button(menu.getMenuItems().get(i), i));
            }
            addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER_VERTICAL | (direction == DIRECTION_LEFT ? Gravity.END : Gravity.START)));
        }

        private View button(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeOpenRow();
                    }
                }
            });
            return button;
        }

        boolean hasMenu() {
            return !menu.getMenuItems().isEmpty();
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void bind(View view, int position) {
            this.position = position;
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            menuLayout.setVisibility(INVISIBLE);
            setOffset(position == openPosition ? menuWidth() : 0);
        }

        void setOffset(float reveal) {
            if (content != null) {
                content.setTranslationX(-reveal * direction);
            }
            menuLayout.setVisibility(reveal > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private final class MenuAdapter implements ListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            View oldContent = null;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                oldContent = row.content;
            } else {
                SwipeMenu menu = new SwipeMenu(getContext(), adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
            }
            row.bind(adapter.getView(position, oldContent, row), position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
