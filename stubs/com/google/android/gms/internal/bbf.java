// Stand-in for the ads SDK, which is not rebuilt here: a marker annotation.
package com.google.android.gms.internal;

public @interface bbf {
}
