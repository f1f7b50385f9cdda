// Stand-in for the crash-reporting SDK, which is not rebuilt here: a kit that it starts.
package a.a.a.a;

public abstract class i {
}
