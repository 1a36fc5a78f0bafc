package com.syladex.saydilse.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.syladex.saydilse.interfaces.IIndexBarFilter;

import java.util.ArrayList;

/**
 * The A-Z bar beside a contacts list, the root of row_contact_sds_index_bar_view. It shows one
 * letter per section, top to bottom in equal slots, and a touch or drag on a slot asks the list to
 * jump to that section (IIndexBarFilter.filterList).
 *
 * The lists are held by reference, not copied: the screens clear and refill them in place, and
 * the bar always shows their current content.
 */
public class IndexBarSDSView extends View {

    /**
     * Width taken when the layout does not give an exact one.
     */
    private static final int DEFAULT_WIDTH_DP = 30;
    private static final int MAX_TEXT_SIZE_SP = 12;

    private IIndexBarFilter mIndexBarFilter;
    /**
     * All rows of the list as text; a section row holds its letter.
     */
    private ArrayList<String> mListItems;
    /**
     * The row index of each section, in list order.
     */
    private ArrayList<Integer> mListSections;

    private Paint mIndexPaint;
    private float mMaxTextSize;

    public IndexBarSDSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexPaint.setColor(Color.DKGRAY);
        mIndexPaint.setTextAlign(Paint.Align.CENTER);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    public void setData(PinnedHeaderListView listView, ArrayList<String> listItems,
                        ArrayList<Integer> listSectionPos) {
        mIndexBarFilter = listView;
        mListItems = listItems;
        mListSections = listSectionPos;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_WIDTH_DP, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getSectionCount();
        if (count == 0) {
            return;
        }
        float top = getPaddingTop();
        float slot = (getHeight() - top - getPaddingBottom()) / count;
        mIndexPaint.setTextSize(Math.min(slot * 0.8f, mMaxTextSize));
        // Centres each letter vertically in its slot.
        float baselineOffset = slot / 2f - (mIndexPaint.descent() + mIndexPaint.ascent()) / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < count; i++) {
            String letter = getSectionText(i);
            if (letter != null) {
                canvas.drawText(letter, x, top + slot * i + baselineOffset, mIndexPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                filterListItem(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Maps y to the section slot under it (clamped to the first and last) and hands the section's
     * row and letter to the list.
     */
    private void filterListItem(float y) {
        int count = getSectionCount();
        if (count == 0 || mIndexBarFilter == null) {
            return;
        }
        float top = getPaddingTop();
        float slot = (getHeight() - top - getPaddingBottom()) / count;
        int index = slot > 0 ? (int) ((y - top) / slot) : 0;
        index = Math.max(0, Math.min(count - 1, index));

        String letter = getSectionText(index);
        if (letter != null) {
            mIndexBarFilter.filterList(y, mListSections.get(index), letter);
        }
    }

    private int getSectionCount() {
        return mListItems == null || mListSections == null ? 0 : mListSections.size();
    }

    private String getSectionText(int index) {
        Integer position = mListSections.get(index);
        if (position == null || position < 0 || position >= mListItems.size()) {
            return null;
        }
        return mListItems.get(position);
    }
}
