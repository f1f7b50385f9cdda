// Stand-in for the ads SDK, which is not rebuilt here: the base ad view, holding its settings in
// the delegate ani; a(), b() and c() are its resume, pause and destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ani;

public class e extends FrameLayout {

    protected final ani delegate = new ani();

    public e(Context context) {
        super(context);
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
