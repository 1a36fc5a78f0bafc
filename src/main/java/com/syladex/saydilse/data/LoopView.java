package com.syladex.saydilse.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A vertical wheel of text items; the item in the middle band is the selected one. Dragging moves
 * the wheel, a fling keeps it turning (LoopTimerTask), a tap above or below the middle turns it
 * to that item (MyTimerTask), and when it stops it settles on the nearest item and reports it to
 * the LoopListener. The timer tasks run on a Timer thread, so they only change totalScrollY and
 * post to handler (MessageHandler), which redraws or finishes the scroll on the UI thread.
 *
 * Scroll state: with totalScrollY 0 the item at positon is in the middle; each row further is
 * lineSpacing * itemHeight pixels (l * h is the same product). A positive totalScrollY brings
 * later items to the middle.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    Handler handler;
    List<String> arrayList = new ArrayList<>();
    boolean isLoop = false;
    int positon = 0;
    int totalScrollY = 0;
    float lineSpacing = 2.0F;
    int itemHeight;
    // The fling task reads the row size as l * h.
    float l;
    int h;

    private int selectedItem = 0;
    private int reportedItem = 0;
    private LoopListener loopListener;
    private WheelTimer timer;
    private GestureDetector gestureDetector;
    private Paint paintOuter;
    private Paint paintCenter;
    private Paint paintLine;
    private int touchSlop;
    private float downY;
    private int downScrollY;
    private boolean moved;
    private boolean flinging;
    private boolean touching;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new MessageHandler(this);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());

        paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuter.setColor(Color.parseColor("#AFAFAF"));
        paintOuter.setTextSize(textSize);

        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setColor(Color.parseColor("#4E6978"));
        paintCenter.setTextSize(textSize);

        paintLine = new Paint();
        paintLine.setColor(Color.parseColor("#D5D5D5"));

        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        itemHeight = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        l = lineSpacing;
        h = itemHeight;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }
        });
    }

    /**
     * Shows the given items with the first one selected.
     */
    public void setArrayList(List<String> list) {
        cancelTimer();
        arrayList = list != null ? list : new ArrayList<String>();
        positon = 0;
        totalScrollY = 0;
        selectedItem = 0;
        reportedItem = 0;
        handler.sendEmptyMessage(3000);
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /**
     * Index of the item the wheel has settled on.
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    static int getSelectItem(LoopView loopView) {
        return loopView.selectedItem;
    }

    /**
     * Settles the wheel on the nearest item, makes it the new reference (positon, totalScrollY 0)
     * and reports it if it changed.
     */
    static void handleScrollFinished(LoopView loopView) {
        // A finish posted by an animation that was stopped by a new touch or replaced by a new
        // animation is ignored; the current one settles the wheel.
        if (loopView.touching || loopView.isTurning()) {
            return;
        }
        loopView.timer = null;
        int size = loopView.arrayList.size();
        float pitch = loopView.l * loopView.h;
        if (size == 0 || pitch <= 0) {
            return;
        }
        int rows = Math.round(loopView.totalScrollY / pitch);
        int index = loopView.positon + rows;
        if (loopView.isLoop) {
            index = ((index % size) + size) % size;
        } else {
            index = Math.max(0, Math.min(size - 1, index));
        }
        loopView.positon = index;
        loopView.totalScrollY = 0;
        loopView.selectedItem = index;
        loopView.invalidate();
        if (index != loopView.reportedItem) {
            loopView.reportedItem = index;
            if (loopView.loopListener != null) {
                loopView.loopListener.onItemSelect(index);
            }
        }
    }

    void updateItems() {
        requestLayout();
        invalidate();
    }

    private void startFling(float velocityY) {
        cancelTimer();
        flinging = true;
        timer = new WheelTimer();
        timer.schedule(new LoopTimerTask(this, velocityY, timer), 0L, 10L);
    }

    private void smoothScrollTo(int index) {
        cancelTimer();
        timer = new WheelTimer();
        timer.schedule(new MyTimerTask(this, index, timer), 0L, 10L);
    }

    private boolean isTurning() {
        return timer != null && !timer.cancelled;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (arrayList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching a turning wheel stops it; that touch is not a tap.
                moved = isTurning();
                cancelTimer();
                touching = true;
                flinging = false;
                downY = event.getY();
                downScrollY = totalScrollY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    totalScrollY = downScrollY - (int) dy;
                    clampScroll();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (!flinging) {
                    float pitch = l * h;
                    int rows = pitch > 0 ? Math.round((event.getY() - getHeight() / 2f) / pitch) : 0;
                    if (!moved && event.getAction() == MotionEvent.ACTION_UP && rows != 0) {
                        int target = selectedItem + rows;
                        if (!isLoop) {
                            target = Math.max(0, Math.min(arrayList.size() - 1, target));
                        }
                        smoothScrollTo(target);
                    } else {
                        handler.sendEmptyMessage(2000);
                    }
                }
                break;
        }
        return true;
    }

    private void clampScroll() {
        if (isLoop) {
            return;
        }
        float pitch = l * h;
        int min = (int) (-positon * pitch);
        int max = (int) ((arrayList.size() - 1 - positon) * pitch);
        if (totalScrollY < min) {
            totalScrollY = min;
        } else if (totalScrollY > max) {
            totalScrollY = max;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxText = 0;
        for (String item : arrayList) {
            maxText = Math.max(maxText, (int) Math.ceil(paintCenter.measureText(String.valueOf(item))));
        }
        int desiredWidth = maxText + getPaddingLeft() + getPaddingRight() + itemHeight;
        int desiredHeight = (int) (l * h * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = arrayList.size();
        float pitch = l * h;
        if (size == 0 || pitch <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerPos = positon + totalScrollY / pitch;
        int first = (int) Math.floor(centerPos - centerY / pitch) - 1;
        int last = (int) Math.ceil(centerPos + centerY / pitch) + 1;
        for (int k = first; k <= last; k++) {
            int index = k;
            if (isLoop) {
                index = ((k % size) + size) % size;
            } else if (k < 0 || k >= size) {
                continue;
            }
            float itemCenter = centerY + (k - centerPos) * pitch;
            Paint paint = Math.abs(itemCenter - centerY) < pitch / 2f ? paintCenter : paintOuter;
            String text = String.valueOf(arrayList.get(index));
            float x = (getWidth() - paint.measureText(text)) / 2f;
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, x, baseline, paint);
        }
        canvas.drawLine(0, centerY - pitch / 2f, getWidth(), centerY - pitch / 2f, paintLine);
        canvas.drawLine(0, centerY + pitch / 2f, getWidth(), centerY + pitch / 2f, paintLine);
    }

    /**
     * A Timer that remembers being cancelled; the timer tasks cancel it themselves when they end.
     */
    private static class WheelTimer extends Timer {
        volatile boolean cancelled;

        WheelTimer() {
            // A daemon thread: a wheel left turning never keeps the process alive.
            super(true);
        }

        @Override
        public void cancel() {
            cancelled = true;
            super.cancel();
        }
    }
}
