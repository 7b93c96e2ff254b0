/*
 * Keeps one process-wide navigator that opens either the full login screen or the quick login
 * screen. Each screen has its own flag, so repeated triggers launch it only once. A call sets its
 * flag and opens the screen, and later calls do nothing until the matching reset method clears
 * that flag. JPushReceiver calls launchQuickLogin when a notification is opened while no user is
 * logged in.
 */
package com.peltebex.halorenrenyan.baserooter.activity;

import android.content.Context;
import android.content.Intent;

import com.peltebex.halorenrenyan.baserooter.login.LoginActivity;
import com.peltebex.halorenrenyan.baserooter.login.LoginQuickAliActivity;

import library.manager.ActivitiesManagerAction;

public class LoginNavigator {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LoginNavigator instance;
    /**
     * Set by the first login launch and cleared only by resetLoginRedirect; while it is true,
     * further login launches are dropped.
     */
    private boolean loginRedirecting = false;
    private boolean quickLoginRedirecting = false;

    public static synchronized LoginNavigator getInstance() {
        if (instance == null) {
            synchronized (LoginNavigator.class) {
                if (instance == null) {
                    instance = new LoginNavigator();
                }
            }
        }
        return instance;
    }

    public void launchLogin(Context context) {
        launchLoginWithIntent(context, null);
    }

    /**
     * originIntent goes to LoginActivity.startWithTarget unchanged, and launchLogin passes null.
     * The flag is checked and set under the instance lock, so two concurrent callers start the
     * screen only once.
     */
    public void launchLoginWithIntent(Context context, Intent originIntent) {
        synchronized (this) {
            if (!loginRedirecting) {
                loginRedirecting = true;
                // The login screen is started before finishAll is asked to close the activities
                // the shared manager tracks.
                LoginActivity.startWithTarget(context, originIntent);
                ActivitiesManagerAction.getInstance().finishAll(context);
            }
        }
    }

    public void resetLoginRedirect() {
        loginRedirecting = false;
    }

    /**
     * Follows the same once-only pattern as launchLoginWithIntent but with its own flag, so a
     * pending quick login does not block a full login or the reverse. No activities are finished
     * here.
     */
    public void launchQuickLogin(Context context) {
        synchronized (this) {
            if (!quickLoginRedirecting) {
                quickLoginRedirecting = true;
                quickLoginRedirecting = true;
                LoginQuickAliActivity.start(context, null);
            }
        }
    }

    public void resetQuickLoginRedirect() {
        quickLoginRedirecting = false;
    }
}
