// Stand-in for the crash-reporting SDK, which is not rebuilt here: it takes the kits it is given
// and sends nothing anywhere.
package a.a.a.a;

import android.content.Context;

public class c {

    /**
     * Sets up crash reporting: here, nothing to start.
     */
    public static c a(c fabric) {
        return fabric;
    }

    public static class a_2 {

        public a_2(Context context) {
        }

        public a_2 a(i[] kits) {
            return this;
        }

        public a_2 a(boolean debuggable) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
