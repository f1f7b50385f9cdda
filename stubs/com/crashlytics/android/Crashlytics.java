// Stand-in for the crash-reporting SDK, which is not rebuilt here: the crash kit. Nothing is sent
// anywhere.
package com.crashlytics.android;

import a.a.a.a.i;

public class Crashlytics extends i {
}
