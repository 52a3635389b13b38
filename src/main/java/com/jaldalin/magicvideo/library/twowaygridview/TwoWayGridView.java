package com.jaldalin.magicvideo.library.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid of fixed-size cells that scrolls along one axis. Scrolling horizontally, positions fill
 * each column from the top, numRows cells high; scrolling vertically they fill each row, numColumns
 * cells wide. A cell takes the set column width and row height; an unset one shares the view's
 * space among the columns (or rows) asked for, else keeps the cell square.
 */
public class TwoWayGridView extends TwoWayAbsListView {
    public static final int NO_STRETCH = 0;
    public static final int STRETCH_COLUMN_WIDTH = 2;

    private int numRows;
    private int numColumns;
    private int columnWidth;
    private int rowHeight;
    private int stretchMode = STRETCH_COLUMN_WIDTH;
    private int alongSize;
    private int acrossSize;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
        requestLayout();
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        requestLayout();
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        requestLayout();
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
    }

    /**
     * NO_STRETCH keeps the set cell size across the axis; otherwise the cells share the space.
     */
    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
        requestLayout();
    }

    private int cellsAcross() {
        return Math.max(1, scrollVertically ? numColumns : numRows);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (!scrollVertically && rowHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = rowHeight * cellsAcross() + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        } else if (scrollVertically && columnWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = columnWidth * cellsAcross() + getPaddingLeft() + getPaddingRight();
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    private int alongSpace() {
        return scrollVertically ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    int getMaxScrollOffset() {
        if (adapter == null || alongSize <= 0) {
            return 0;
        }
        int lines = (adapter.getCount() + cellsAcross() - 1) / cellsAcross();
        return Math.max(0, lines * alongSize - alongSpace());
    }

    @Override
    void layoutChildren() {
        int across = cellsAcross();
        int acrossSpace = scrollVertically ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int alongSpace = alongSpace();
        acrossSize = scrollVertically ? columnWidth : rowHeight;
        if (acrossSize <= 0 || stretchMode != NO_STRETCH) {
            acrossSize = acrossSpace / across;
        }
        int alongCount = scrollVertically ? numRows : numColumns;
        alongSize = scrollVertically ? rowHeight : columnWidth;
        if (alongSize <= 0) {
            alongSize = alongCount > 0 ? alongSpace / alongCount : acrossSize;
        }
        if (adapter == null || alongSize <= 0 || acrossSize <= 0) {
            recycleOutside(0, 0);
            return;
        }
        scrollOffset = Math.min(scrollOffset, getMaxScrollOffset());
        int first = scrollOffset / alongSize * across;
        int last = Math.min(adapter.getCount(), (scrollOffset + alongSpace + alongSize - 1) / alongSize * across);
        recycleOutside(first, last);
        int cellWidth = scrollVertically ? acrossSize : alongSize;
        int cellHeight = scrollVertically ? alongSize : acrossSize;
        for (int position = first; position < last; position++) {
            View child = obtainView(position);
            if (child.isLayoutRequested() || child.getMeasuredWidth() != cellWidth || child.getMeasuredHeight() != cellHeight) {
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
            int along = position / across * alongSize - scrollOffset;
            int acrossOffset = position % across * acrossSize;
            int left = getPaddingLeft() + (scrollVertically ? acrossOffset : along);
            int top = getPaddingTop() + (scrollVertically ? along : acrossOffset);
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
