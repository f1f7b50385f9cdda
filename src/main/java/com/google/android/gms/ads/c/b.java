/*
 * Hosts one child view and centres it, sizing itself to that child or, when there is no visible
 * child, to the ad size read through field a. The ad unit id, listener and size accessors all
 * forward to a. Measuring and layout look only at the child at index 0, so any other children are
 * neither measured nor positioned here.
 */
package com.google.android.gms.ads.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ani;
import com.google.android.gms.internal.bbf;
import com.google.android.gms.internal.ig;

@bbf
public final class b extends ViewGroup {

    private ani a;

    protected b() {
        super(null);
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    // Centres the first visible child within the view's bounds.
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Each offset is half the leftover space on its axis; e.g. bounds 400 wide and a child
            // 320 wide give left 40, so the child spans 40 to 360. The right parameter is reused
            // to hold the top offset.
            left = ((right - left) - measuredWidth) / 2;
            right = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(left, right, measuredWidth + left, measuredHeight + right);
        }
    }

    public final AdListener getAdListener() {
        return this.a.b();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array before it is forwarded.
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String str) {
        this.a.a(str);
    }

    // Without a visible child, the size falls back to the ad size.
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight;
        int measuredWidth = 0;
        View childAt = getChildAt(0);
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            AdSize adSize;
            // getAdSize dereferences a, so a NullPointerException is caught and treated as no
            // size, which yields 0 by 0 before the minimums are applied.
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                ig.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                int width = adSize.getWidthInPixels(context);
                measuredHeight = adSize.getHeightInPixels(context);
                measuredWidth = width;
            } else {
                measuredHeight = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            measuredWidth = childAt.getMeasuredWidth();
            measuredHeight = childAt.getMeasuredHeight();
        }
        // The suggested minimums can only raise the size; resolveSize then fits it to the parent's
        // spec, e.g. 320 under an at-most 300 spec becomes 300, while an exact spec always wins.
        measuredWidth = Math.max(measuredWidth, getSuggestedMinimumWidth());
        measuredHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(measuredWidth, widthMeasureSpec), View.resolveSize(measuredHeight, heightMeasureSpec));
    }
}
