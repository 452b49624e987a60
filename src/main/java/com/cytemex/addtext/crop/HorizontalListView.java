/*
 * Shows every adapter item in one horizontal row. fillItems rebuilds all children whenever the
 * adapter is set or its data changes. onMeasure sizes each child at its natural width, and
 * onLayout places them left to right and records contentWidth. The touch methods then scroll the
 * row within 0 to contentWidth minus the view's width, using lastX as the shared finger position.
 * A tap reaches performItemClick through the click listener fillItems puts on each child.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out every item of its adapter in one row, dividerWidth apart, and scrolls sideways when
 * the row is wider than the view. A tap on an item goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Gap in pixels that onLayout adds after each child and then takes back once after the last
     * one.
     */
    private int dividerWidth;
    /**
     * Full row width including side padding, written only by onLayout; the scroll limit in
     * onTouchEvent uses the value from the last layout.
     */
    private int contentWidth;
    /**
     * X of the last down or move event, shared by onInterceptTouchEvent and onTouchEvent.
     */
    private float lastX;
    private boolean dragging;

    /**
     * Any data change or invalidation rebuilds the whole row from scratch.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Starts a new adapter's row at its left end.
        scrollTo(0, 0);
        fillItems();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillItems() {
        // No views are recycled: getView below always gets a null convertView.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(v, position, adapter.getItemId(position));
                    }
                });
                // Adds without a layout request per child; the single requestLayout after the loop
                // covers them all.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // The width spec is UNSPECIFIED, so a WRAP_CONTENT child takes its own natural width
            // whatever the view's width is.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = maxHeight + getPaddingTop() + getPaddingBottom();
        // The view's own width follows its spec, not the row, which is why a wide row has to
        // scroll.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int inner = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Centres the child vertically, e.g. inner 100 and child 60 give top = paddingTop +
            // 20.
            int top = getPaddingTop() + (inner - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + dividerWidth;
        }
        // E.g. padding 5 on each side, two 40 px children and divider 10: left runs 5, 55, 105, so
        // contentWidth = 105 - 10 + 5 = 100.
        contentWidth = left - dividerWidth + getPaddingRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the finger moves sideways past the touch slop, the gesture is taken from the
        // children, so a drag does not also click an item.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - lastX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Clamped at 0, so a row narrower than the view never scrolls.
            int maxScroll = Math.max(0, contentWidth - getWidth());
            // Moving the finger left raises scrollX, e.g. scrollX 0, lastX 100, x 70 gives 30.
            int x = (int) (getScrollX() + lastX - ev.getX());
            scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
            lastX = ev.getX();
        }
        // Returns true so the move events keep arriving here.
        return true;
    }
}
