// Stand-in for the support library's Fragment (not served on Maven Central): the framework's Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
