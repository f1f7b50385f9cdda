/*
 * Text view whose constructors all replace its typeface with a font file loaded from the app's
 * assets, so every instance, built in code or from XML, shows that font.
 */
package com.n1.flashlight.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.io.File;

public class LedTextView extends AppCompatTextView {
    private static final String FONT_PATH = "fonts" + File.separator + "digital-7.ttf";

    public LedTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public LedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public LedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // A new Typeface is created from the asset on every construction; the path is built with
        // File.separator, which is '/' on Android as the asset manager expects.
        setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_PATH));
    }
}
