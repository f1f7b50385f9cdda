// Stand-in for the crash-reporting SDK, which is not rebuilt here: it holds the kits it is given
// and sends nothing anywhere.
package a.a.a.a;

import android.content.Context;

public class c {
    private static c instance;

    final Context context;
    final i[] kits;
    final boolean debuggable;

    c(Context context, i[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * Sets up crash reporting once; later calls keep the first one.
     */
    public static synchronized c a(c fabric) {
        if (instance == null) {
            instance = fabric;
        }
        return instance;
    }

    public static class a_2 {
        private final Context context;
        private i[] kits = new i[0];
        private boolean debuggable;

        public a_2(Context context) {
            this.context = context.getApplicationContext();
        }

        public a_2 a(i[] kits) {
            this.kits = kits;
            return this;
        }

        public a_2 a(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public c a() {
            return new c(context, kits, debuggable);
        }
    }
}
