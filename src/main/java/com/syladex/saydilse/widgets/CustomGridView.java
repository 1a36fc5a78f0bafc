package com.syladex.saydilse.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.syladex.saydilse.data.AllCards;

import java.util.ArrayList;

/**
 * GridView that pages: when it is scrolled to its last item it asks its CustomGridListener for
 * more (loadDataFromGrid), showing the loading view set by setLoadingView over its bottom edge
 * until completeData. addNewData appends the next page to its ArrayAdapter.
 *
 * A request is made once per item count: the grid asks again only after new items have arrived
 * (or a new adapter is set), so scrolling at the end while a page is on its way does not ask for
 * the same page twice.
 */
public class CustomGridView extends GridView implements AbsListView.OnScrollListener {

    public interface CustomGridListener {
        void loadDataFromGrid();
    }

    private CustomGridListener mListener;
    private View mLoadingView;
    private int mLoadingLayout;
    private boolean mLoading;
    /**
     * The item count at which loadDataFromGrid was last called, or -1.
     */
    private int mRequestedCount = -1;

    public CustomGridView(Context context) {
        super(context);
        init();
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(this);
    }

    public void setListener(CustomGridListener listener) {
        mListener = listener;
    }

    /**
     * Inflates the footer shown while a page loads, e.g. R.layout.row_load_more_footer.
     */
    public void setLoadingView(int layout) {
        if (mLoadingView == null || mLoadingLayout != layout) {
            mLoadingLayout = layout;
            mLoadingView = LayoutInflater.from(getContext()).inflate(layout, this, false);
            requestLayout();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mRequestedCount = -1;
        mLoading = false;
        super.setAdapter(adapter);
    }

    /**
     * Appends the cards to the grid's adapter (an ArrayAdapter of AllCards, e.g. CardsAdapter,
     * whose list is the one it was built with) and ends the loading state.
     */
    @SuppressWarnings("unchecked")
    public void addNewData(ArrayList<AllCards> data) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ArrayAdapter && data != null) {
            ((ArrayAdapter<AllCards>) adapter).addAll(data);
        }
        completeData();
    }

    /**
     * Hides the loading view and lets the grid ask for more again.
     */
    public void completeData() {
        mLoading = false;
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mListener == null || mLoading || totalItemCount == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != mRequestedCount) {
            mRequestedCount = totalItemCount;
            mLoading = true;
            invalidate();
            mListener.loadDataFromGrid();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mLoadingView != null) {
            measureLoadingView();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mLoadingView != null) {
            int left = getPaddingLeft();
            int bottom = getHeight() - getPaddingBottom();
            mLoadingView.layout(left, bottom - mLoadingView.getMeasuredHeight(),
                    left + mLoadingView.getMeasuredWidth(), bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mLoading && mLoadingView != null) {
            drawChild(canvas, mLoadingView, getDrawingTime());
        }
    }

    private void measureLoadingView() {
        int width = Math.max(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), 0);
        ViewGroup.LayoutParams lp = mLoadingView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mLoadingView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }
}
