// Replaces LayoutManager of SuperSLIM (com.tonicartos.superslim), which no registry serves. Written
// from this app's callers: only the members they use.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical layout of sections. Each item's {@link GridSLM.LayoutParams} names its section by the
 * position of the section's first item: that item is the section header and spans the full
 * width; the section's other items follow in rows of the section's number of columns. All rows
 * are laid out and the list scrolls vertically.
 */
public class LayoutManager extends RecyclerView.LayoutManager {

    private int scrollOffset = 0;
    private int contentHeight = 0;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new GridSLM.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new GridSLM.LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return GridSLM.LayoutParams.from(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof GridSLM.LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop();
        int position = 0;
        while (position < itemCount) {
            View view = recycler.getViewForPosition(position);
            GridSLM.LayoutParams lp = (GridSLM.LayoutParams) view.getLayoutParams();
            boolean header = lp.getFirstPosition() == position;
            if (header) {
                y += placeRow(new View[]{view}, 1, width, y);
                position++;
                continue;
            }
            // A row of the section's items, ending early where the next section starts.
            int columns = lp.getNumColumns();
            int first = lp.getFirstPosition();
            View[] row = new View[columns];
            row[0] = view;
            int inRow = 1;
            position++;
            while (inRow < columns && position < itemCount) {
                View next = recycler.getViewForPosition(position);
                GridSLM.LayoutParams nextLp = (GridSLM.LayoutParams) next.getLayoutParams();
                if (nextLp.getFirstPosition() != first || nextLp.getFirstPosition() == position) {
                    recycler.recycleView(next);
                    break;
                }
                row[inRow++] = next;
                position++;
            }
            y += placeRow(row, columns, width, y);
        }
        contentHeight = y + getPaddingBottom() - getPaddingTop();
        int maxOffset = Math.max(0, contentHeight - getHeight());
        scrollOffset = Math.min(scrollOffset, maxOffset);
        offsetChildrenVertical(-scrollOffset);
    }

    /** Lays out one row of equal columns at top; returns the row's height. */
    private int placeRow(View[] row, int columns, int width, int top) {
        int columnWidth = width / columns;
        int rowHeight = 0;
        for (int i = 0; i < row.length && row[i] != null; i++) {
            View child = row[i];
            addView(child);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = lp.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            int left = getPaddingLeft() + i * columnWidth;
            layoutDecorated(child, left, top, left + columnWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        return rowHeight;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(scrollOffset + dy, maxOffset));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
