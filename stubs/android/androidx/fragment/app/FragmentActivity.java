// Stand-in for androidx.fragment.app.FragmentActivity (androidx fragment is not served on Maven Central): the
// served AndPermission 2.0.2 names it (androidx Fragment.getActivity() passed on as a Context), so the class
// must exist when AndPermission is loaded and verified. The app's screens are support-library activities.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
