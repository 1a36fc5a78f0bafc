/*
 * Draws a yellow circle outline, stroke width 3 and radius 60, centred on the last point passed to
 * setHaveTouch, and draws nothing while the touch flag is false.
 */
package com.syladex.saydilse.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DrawingView extends View
{


    private boolean haveTouch = false;
    private Rect touchArea;
    private Paint paint = new Paint();
    private float x,y;

    public DrawingView(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        haveTouch = false;
    }


    /**
     * Stores the flag and the centre, and onDraw reads only these. Nothing here calls invalidate,
     * so the caller must request a redraw before the change appears.
     */
    public void setHaveTouch(boolean val,Rect rect,float x, float y){
        haveTouch = val;
        touchArea = rect;
        this.x= x;
        this.y = y;

    }

    @Override
    public void onDraw(Canvas canvas){
        if(haveTouch){
            canvas.drawCircle(x,y, 60,paint);
        }
    }
}
