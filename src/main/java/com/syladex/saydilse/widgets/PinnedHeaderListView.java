package com.syladex.saydilse.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syladex.saydilse.interfaces.IIndexBarFilter;
import com.syladex.saydilse.interfaces.IPinnedHeader;

/**
 * ListView that keeps the current section's header pinned at its top. The adapter must implement
 * IPinnedHeader and call configureHeaderView(firstVisibleItem) from its onScroll. Optionally it
 * also shows an IndexBarSDSView along its right edge and a preview view in its centre with the
 * letter being touched on the bar.
 *
 * The header, index bar and preview are not children of the list: they are measured, laid out and
 * drawn here, over the rows, and touches on the index bar are handed to it.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

    private IPinnedHeader mAdapter;

    private View mHeaderView;
    private boolean mHeaderViewVisible;

    private IndexBarSDSView mIndexBarView;
    private boolean mIndexBarVisibility = true;
    /**
     * True from a touch that went down on the index bar until it is lifted; the whole gesture then
     * goes to the bar instead of scrolling the list.
     */
    private boolean mIndexing;

    private View mPreviewView;
    private boolean mPreviewVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
        mHeaderViewVisible = false;
        super.setAdapter(adapter);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        mHeaderViewVisible = false;
        // A fading edge would fade the pinned header too.
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setIndexBarSDSView(IndexBarSDSView indexBarView) {
        mIndexBarView = indexBarView;
        requestLayout();
        invalidate();
    }

    public void setIndexBarVisibility(boolean isVisible) {
        mIndexBarVisibility = isVisible;
        if (!isVisible) {
            mPreviewVisible = false;
        }
        invalidate();
    }

    /**
     * The view that shows the touched letter; when it is a TextView the letter is set as its text.
     */
    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        mPreviewVisible = false;
        requestLayout();
    }

    /**
     * Jumps to the section row the index bar reports and shows its letter in the preview until the
     * touch is lifted.
     */
    @Override
    public void filterList(float y, int position, String previewText) {
        if (mPreviewView != null) {
            if (mPreviewView instanceof TextView) {
                ((TextView) mPreviewView).setText(previewText);
            }
            layoutPreview();
            mPreviewVisible = true;
        }
        setSelection(position);
        invalidate();
    }

    /**
     * Places the pinned header for the given first visible position: hidden while a section row
     * is itself at the top, at the top for the rows of a section, and pushed up by the next
     * section row as that reaches the top.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case IPinnedHeader.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;

            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                layoutHeader(getPaddingTop());
                mHeaderViewVisible = true;
                break;

            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                measureHeader();
                int top = getPaddingTop();
                int headerHeight = mHeaderView.getMeasuredHeight();
                View firstView = getChildAt(0);
                if (firstView != null && firstView.getBottom() < top + headerHeight) {
                    top = firstView.getBottom() - headerHeight;
                }
                layoutHeader(top);
                mHeaderViewVisible = true;
                break;

            default:
                break;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mHeaderView != null) {
            measureHeader();
        }

        if (mIndexBarView != null) {
            // The bar picks its own width unless the layout gives an exact one.
            ViewGroup.LayoutParams lp = mIndexBarView.getLayoutParams();
            int widthSpec = lp != null && lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
            mIndexBarView.measure(widthSpec,
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        if (mPreviewView != null) {
            measurePreview();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mHeaderView != null) {
            layoutHeader(getPaddingTop());
            configureHeaderView(getFirstVisiblePosition());
        }

        if (mIndexBarView != null) {
            int width = mIndexBarView.getMeasuredWidth();
            mIndexBarView.layout(getWidth() - width, 0, getWidth(), getHeight());
        }

        if (mPreviewView != null) {
            layoutPreview();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        long drawingTime = getDrawingTime();

        if (mHeaderView != null && mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, drawingTime);
        }
        if (mIndexBarView != null && mIndexBarVisibility) {
            drawChild(canvas, mIndexBarView, drawingTime);
        }
        if (mPreviewView != null && mPreviewVisible) {
            drawChild(canvas, mPreviewView, drawingTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mIndexing = mIndexBarView != null && mIndexBarVisibility && getAdapter() != null
                    && ev.getX() >= mIndexBarView.getLeft() && ev.getX() < mIndexBarView.getRight()
                    && ev.getY() >= mIndexBarView.getTop() && ev.getY() < mIndexBarView.getBottom();
        }
        if (!mIndexing) {
            return super.dispatchTouchEvent(ev);
        }

        MotionEvent barEvent = MotionEvent.obtain(ev);
        barEvent.offsetLocation(-mIndexBarView.getLeft(), -mIndexBarView.getTop());
        mIndexBarView.onTouchEvent(barEvent);
        barEvent.recycle();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIndexing = false;
            mPreviewVisible = false;
            invalidate();
        }
        return true;
    }

    private void measureHeader() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
    }

    /**
     * Measures the header again (configurePinnedHeader may have changed its text) and places it
     * at the given top.
     */
    private void layoutHeader(int top) {
        measureHeader();
        int left = getPaddingLeft();
        mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(),
                top + mHeaderView.getMeasuredHeight());
    }

    private void measurePreview() {
        ViewGroup.LayoutParams lp = mPreviewView.getLayoutParams();
        int widthSpec = lp != null && lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        mPreviewView.measure(widthSpec, heightSpec);
    }

    /**
     * Centres the preview in the list.
     */
    private void layoutPreview() {
        measurePreview();
        int width = mPreviewView.getMeasuredWidth();
        int height = mPreviewView.getMeasuredHeight();
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        mPreviewView.layout(left, top, left + width, top + height);
    }
}
