// Stand-in for the deep-link SDK (com.microquation.linkedme.android.LinkedME), whose link service can't be
// had: it watches the app's activities; when one is resumed with a link (intent data), the link's query
// parameters become a LinkProperties that is handed to the handle activity (by class name) in the
// "lmLinkProperties" extra, at once when immediate, else kept until setImmediate(true).
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME {
    /** Extra under which the handle activity receives the link. */
    private static final String LM_LINKPROPERTIES = "lmLinkProperties";
    private static final String EXTRA_HANDLED = "lm_link_handled";
    private static LinkedME instance;

    private final Context appContext;
    private boolean debug;
    private boolean immediate = true;
    private String handleActivity;
    private LinkProperties pending;

    private LinkedME(Context context) {
        appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    readLink(activity.getIntent());
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME(context);
        }
        return instance;
    }

    public static synchronized LinkedME getInstance() {
        return instance;
    }

    public LinkedME setDebug() {
        debug = true;
        return this;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
        if (immediate) {
            dispatch();
        }
    }

    public void setHandleActivity(String className) {
        this.handleActivity = className;
    }

    private void readLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || intent.getBooleanExtra(EXTRA_HANDLED, false)) {
            return;
        }
        // Marked so the same link is not handed over again when the activity resumes later.
        intent.putExtra(EXTRA_HANDLED, true);
        pending = LinkProperties.fromUri(data);
        if (debug) {
            Log.d("LinkedME", "link received: " + pending);
        }
        if (immediate) {
            dispatch();
        }
    }

    private void dispatch() {
        if (pending == null || handleActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(appContext, handleActivity);
        intent.putExtra(LM_LINKPROPERTIES, pending);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pending = null;
        appContext.startActivity(intent);
    }
}
