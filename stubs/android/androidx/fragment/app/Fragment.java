// Stand-in for androidx.fragment.app.Fragment (androidx fragment is not served on Maven Central): AndPermission
// 2.0.2 has overloads that name this type, so javac needs it to choose between them. The app passes none.
package androidx.fragment.app;

public class Fragment {
}
