package com.branevia.components.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows show their menu buttons (from the SwipeMenuCreator) after a swipe to the
 * left. A swipe to the right or a touch outside the open menu hides it again; a tap on a menu
 * button goes to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mAdapter;
    private float mDownX;
    private float mDownY;
    private int mTouchPosition = INVALID_POSITION;
    private int mOpenPosition = INVALID_POSITION;
    private boolean mSwiping;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mOpenPosition = INVALID_POSITION;
        }

        @Override
        public void onInvalidated() {
            mOpenPosition = INVALID_POSITION;
        }
    };

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mOpenPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (action == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (!mSwiping && action == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
            // The list had the gesture itself: end its own tap or scroll handling.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mSwiping) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwiping = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
        MenuRow open = getRow(mOpenPosition);
        if (open != null && (mTouchPosition != mOpenPosition
                || mDownX < open.getLeft() + open.mMenuView.getLeft())) {
            closeMenu();
        }
    }

    /**
     * A mostly horizontal move past the touch slop is a swipe: to the left it opens the touched
     * row's menu, to the right it closes it.
     */
    private boolean checkSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mTouchPosition == INVALID_POSITION || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        MenuRow row = getRow(mTouchPosition);
        if (row == null || row.mMenu.getMenuItems().isEmpty()) {
            return false;
        }
        mSwiping = true;
        if (dx < 0) {
            closeMenu();
            row.setMenuVisible(true);
            mOpenPosition = mTouchPosition;
        } else {
            closeMenu();
        }
        return true;
    }

    private void closeMenu() {
        MenuRow row = getRow(mOpenPosition);
        if (row != null) {
            row.setMenuVisible(false);
        }
        mOpenPosition = INVALID_POSITION;
    }

    private MenuRow getRow(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void onMenuClick(MenuRow row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
        if (!keepOpen) {
            closeMenu();
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * A row: the adapter's view followed by its menu buttons, which start hidden.
     */
    private class MenuRow extends LinearLayout {
        private View mContent;
        private final SwipeMenu mMenu;
        private final LinearLayout mMenuView;
        private int mPosition;

        MenuRow(Context context, View content, SwipeMenu menu) {
            super(context);
            setOrientation(HORIZONTAL);
            mMenu = menu;
            setContent(content);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(HORIZONTAL);
            mMenuView.setVisibility(GONE);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuClick(MenuRow.this, index);
                    }
                });
                mMenuView.addView(button, new LayoutParams(item.getWidth() > 0 ? item.getWidth()
                        : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View content) {
            if (content == mContent) {
                return;
            }
            if (mContent != null) {
                removeView(mContent);
            }
            mContent = content;
            addView(content, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        void setMenuVisible(boolean visible) {
            mMenuView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Wraps the caller's adapter so each row comes as a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mWrapped;

        MenuAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mWrapped.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu, mWrapped.getItemViewType(position));
                }
                row = new MenuRow(getContext(), content, menu);
            } else {
                row.setContent(content);
            }
            row.mPosition = position;
            row.setMenuVisible(position == mOpenPosition);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mWrapped;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mWrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mWrapped.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mWrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mWrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mWrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mWrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mWrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mWrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mWrapped.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mWrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mWrapped.isEmpty();
        }
    }
}
