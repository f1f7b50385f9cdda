/*
 * Custom view that draws a battery icon: an outlined body, a fill sized by power as a percentage,
 * and a small head. Style 0 lays it horizontally with the head on the right; any other style
 * stands it upright with the head on top. Colours, style and power come from XML attributes.
 * onMeasure caches the size that every drawing step reads, and setPower and setColor invalidate to
 * redraw. Border thickness is the long side divided by divisor.
 */
package com.n1.flashlight.ui.view.battery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bigweb.flashlight.R;

public class BatteryView extends View {

    private Paint paint;

    private int measuredWidth, measuredHeight, frameColor, fillColor, style, power = 100;
    /**
     * divisor sets the border as a fraction of the view size, e.g. a 220 px side gives 10 px.
     */
    private float strokeWidth = 15, edgeGap = 5, divisor = 22, fillStrokeWidth = 2;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        frameColor = a.getColor(R.styleable.BatteryView_batteryFrameColor, 0xFF06CBC9);
        fillColor = a.getColor(R.styleable.BatteryView_batteryFillColor, 0xFF06CBC9);
        style = a.getInt(R.styleable.BatteryView_batteryStyle, 0);
        power = a.getInt(R.styleable.BatteryView_batteryPower, 100);

        // The view is not measured yet at construction, so these hold 0 until onMeasure runs.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
    }

    private void drawHorizontal(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(frameColor);
        p.setStyle(Paint.Style.STROKE);

        // Draw frame

        float borderWidth = measuredWidth / divisor;
        float halfBorderWitdh = borderWidth / 2;

        p.setStrokeWidth(borderWidth);
        // A stroke is centred on the rectangle edge, so insetting by half the border keeps it
        // inside the view; on the right, one further border width is left free for the head.
        RectF frame = new RectF(halfBorderWitdh, halfBorderWitdh, measuredWidth - borderWidth - halfBorderWitdh, measuredHeight - halfBorderWitdh);

        canvas.drawRect(frame, p);
        p.setColor(fillColor);


        // Draw power

        p.setStrokeWidth(fillStrokeWidth);
        p.setStyle(Paint.Style.FILL);

        // Example: width 220, border 10 and power 50 give endOfFill 100, so the fill spans x 10 to
        // 100.
        float endOfFill = ((measuredWidth - borderWidth * 2) * power / 100);

        RectF fillWidth = new RectF(borderWidth, borderWidth, endOfFill, measuredHeight - borderWidth);
        canvas.drawRect(fillWidth, p);


        // Draw head
        float edgeHeadTop = (measuredHeight * .25f);
        float edgeHeadBottom = (measuredHeight * .75f);
        float edgeHeadEnd = measuredWidth - borderWidth;

        RectF edgeHead = new RectF(edgeHeadEnd, edgeHeadTop, measuredWidth, edgeHeadBottom);
        p.setColor(fillColor);

        canvas.drawRect(edgeHead, p);
    }

    private void drawVertical(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(frameColor);
        p.setStyle(Paint.Style.STROKE);

        // Draw frame

        float borderHeight = measuredHeight / divisor;
        float halfBorderHeight = borderHeight / 2;

        p.setStrokeWidth(borderHeight);
        // Head height is the border thickness rounded to the nearest pixel; the body frame starts
        // below it.
        int headHeight = (int) (0.5f + borderHeight);
        RectF frame = new RectF(halfBorderHeight, headHeight + halfBorderHeight, measuredWidth - halfBorderHeight, measuredHeight - halfBorderHeight);
        canvas.drawRect(frame, p);


        // Draw power

        p.setStrokeWidth(0);

        // The fill grows from the bottom, and the empty top part is the inner height times (100 -
        // power)/100. Example: height 220, border 10 and head 10 give 200; power 75 leaves 50
        // empty, so the fill runs from y 70 to 210.
        float startWidth = measuredHeight - headHeight - borderHeight;
        float endOfFillPrecentage = (startWidth * (100 - power) / 100);

        float start = headHeight + borderHeight;

        RectF fillWidth = new RectF(borderHeight, endOfFillPrecentage + start, measuredWidth - borderHeight, measuredHeight - borderHeight);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(fillWidth, p);


        // Draw head
        float edgeHeadLeft = (measuredWidth / 4f);
        float edgeHeadRight = (measuredWidth * .75f);

        RectF edgeHead = new RectF(edgeHeadLeft, 0, edgeHeadRight, headHeight);
        // In this layout the fill and head are painted in frameColor, since p's colour is not
        // changed after the frame.
        canvas.drawRect(edgeHead, p);
    }

    public int getPower() {
        return power;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (style == 0) {
            drawHorizontal(canvas);
        } else {
            drawVertical(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the draw methods, which read these fields rather than getWidth/getHeight.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }

    public void setPower(int power) {
        this.power = power;
        // A negative power becomes 100; values above 100 are stored as given.
        if (this.power < 0) {
            this.power = 100;
        }
        invalidate();
    }

}
