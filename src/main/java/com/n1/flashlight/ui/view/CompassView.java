/*
 * Image view that paints its drawable rotated about the view centre by the last azimuth, in
 * degrees; setAzimuth stores the angle and invalidates so onDraw repaints.
 */
package com.n1.flashlight.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CompassView extends AppCompatImageView {
    private float azimuth = 0F;
    private Drawable compassImage = null;

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable and its bounds are fetched on the first draw and reused after that.
        if (compassImage == null) {
            compassImage = getDrawable();
            compassImage.setBounds(0, 0, getWidth(), getHeight());
        }
        // save/restore confines the rotation to this drawable.
        canvas.save();
        canvas.rotate(azimuth, getWidth() / 2, getHeight() / 2);
        compassImage.draw(canvas);
        canvas.restore();
    }
}
