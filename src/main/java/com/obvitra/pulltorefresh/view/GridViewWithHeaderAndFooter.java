package com.obvitra.pulltorefresh.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * RESEAL: 可以添加头部和底部的GridView
 *  Header and footer views each take a whole row. The adapter given to setAdapter is wrapped, so
 *  getCount() and the visible positions count every cell of those rows: a header row takes
 *  getNumColumns() cells, the last adapter row is padded to full width when footers follow, and a
 *  footer row again takes getNumColumns() cells.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /** The full-width containers of the header and footer views, in the same order. */
    private ArrayList<FullWidthLayout> mHeaderContainers = new ArrayList<FullWidthLayout>();
    private ArrayList<FullWidthLayout> mFooterContainers = new ArrayList<FullWidthLayout>();
    /** Column count asked for with setNumColumns. GridView's own default is 1. */
    private int mRequestedColumns = 1;
    private HeaderFooterAdapter mWrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * RESEAL: 添加头部视图,占一整行
     */
    public void addHeaderView(View v) {
        mHeaderContainers.add(wrap(v));
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    /**
     * RESEAL: 添加底部视图,占一整行
     */
    public void addFooterView(View v) {
        mFooterContainers.add(wrap(v));
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    private FullWidthLayout wrap(View v) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        return container;
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Also called from GridView's constructor, before this class's fields are set up.
        super.setNumColumns(numColumns);
        mRequestedColumns = numColumns;
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    private int columns() {
        int n = mRequestedColumns;
        if (n == AUTO_FIT) {
            n = getNumColumns();
        }
        return n > 0 ? n : 1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapper != null) {
            mWrapper.release();
        }
        mWrapper = new HeaderFooterAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    /**
     * Holds a header or footer view and measures it at the grid's full inner width instead of one
     * column's width, then moves itself to the grid's left padding edge.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int realLeft = GridViewWithHeaderAndFooter.this.getPaddingLeft();
            if (getLeft() != realLeft) {
                offsetLeftAndRight(realLeft - getLeft());
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Empty cell beside a header or footer. GridView starts the next row below the row's last
     * cell, so this cell takes the height of its full-width container.
     */
    private static class FillerView extends View {
        private View row;

        FillerView(Context context, View row) {
            super(context);
            this.row = row;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
        }
    }

    /**
     * Adapter seen by GridView: header cells, then the wrapped adapter's items, then footer cells.
     */
    private class HeaderFooterAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(mObserver);
            }
        }

        void release() {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        private int headerCells() {
            return mHeaderContainers.size() * columns();
        }

        private int adapterCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        /** The adapter's items, padded to whole rows when footer rows follow. */
        private int adapterCells() {
            int count = adapterCount();
            int n = columns();
            if (mFooterContainers.size() > 0 && count % n != 0) {
                count += n - count % n;
            }
            return count;
        }

        @Override
        public int getCount() {
            return headerCells() + adapterCells() + mFooterContainers.size() * columns();
        }

        /** Returns the position in the wrapped adapter, or -1 for a header, padding or footer cell. */
        private int adapterPosition(int position) {
            int pos = position - headerCells();
            return pos >= 0 && pos < adapterCount() ? pos : -1;
        }

        @Override
        public Object getItem(int position) {
            int pos = adapterPosition(position);
            return pos == -1 ? null : mAdapter.getItem(pos);
        }

        @Override
        public long getItemId(int position) {
            int pos = adapterPosition(position);
            return pos == -1 ? -1 : mAdapter.getItemId(pos);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int pos = adapterPosition(position);
            return pos != -1 && mAdapter.isEnabled(pos);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int pos = adapterPosition(position);
            // Header, footer and padding cells are never recycled.
            return pos == -1 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(pos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int n = columns();
            int headerCells = headerCells();
            if (position < headerCells) {
                View row = mHeaderContainers.get(position / n);
                return position % n == 0 ? row : new FillerView(parent.getContext(), row);
            }
            int pos = position - headerCells;
            int count = adapterCount();
            if (pos < count) {
                return mAdapter.getView(pos, convertView, parent);
            }
            int adapterCells = adapterCells();
            if (pos < adapterCells) {
                // Padding after the last item: an invisible copy of that item keeps the row's
                // height.
                View filler = mAdapter.getView(count - 1, null, parent);
                filler.setVisibility(INVISIBLE);
                return filler;
            }
            int footerCell = pos - adapterCells;
            View row = mFooterContainers.get(footerCell / n);
            return footerCell % n == 0 ? row : new FillerView(parent.getContext(), row);
        }
    }
}
