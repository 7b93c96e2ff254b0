// Stand-in for androidx.appcompat.app.AppCompatDialog (androidx appcompat is not served on Maven Central): the
// served AndPermission 2.0.2 shows its wait dialog (a subclass) while it checks permissions that are already
// granted. A plain framework Dialog with the given theme does that work.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {
    public AppCompatDialog(Context context, int theme) {
        super(context, theme);
    }
}
