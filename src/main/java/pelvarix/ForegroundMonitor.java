/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks, and pushes
 * changes to every registered ad session and one optional listener. register hooks the callbacks
 * only when given an Application. Changes are forwarded only after start, and stop resets the
 * state. An activity start marks foreground. An activity stop marks background only when the
 * process importance is not foreground and no qualifying running session's view has window focus.
 */
package pelvarix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Tracks whether the app went to the background and pushes the state to every registered ad
 * session. Listeners and sessions receive the negation of background, which is true while the
 * app is in the background.
 */
public class ForegroundMonitor  implements Application.ActivityLifecycleCallbacks {

    /**
     * An eager singleton shared by every caller.
     */
    public static ForegroundMonitor INSTANCE = new ForegroundMonitor();
    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }
    public boolean started;
    public boolean background ;
    public ForegroundListener listener;

    public ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo() {
        // getMyMemoryState fills the passed object with this process's state, including the
        // importance read in onActivityStopped.
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return appProcessInfo;
    }

    public void register(Context context) {
        // Any other Context is ignored, so no callbacks arrive.
        if (context instanceof Application) {

            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    public final void setBackground(boolean background) {
        // Only a real change notifies anyone, so repeated onActivityStarted calls are no-ops.
        if (this.background != background) {
            this.background = background;
            // Before start, the flag still changes but nobody is told.
            if (this.started) {
                notifySessions();
                // notify listener
                ForegroundListener listener = this.listener;
                if (listener != null) {
                    listener.onStateChanged(!background);
                }
            }
        }
    }

    public final void notifySessions() {
        boolean isForeground = !background;
        for (com.iab.omid.library.vpon.adsession.a session : AdSessionRegistry.getInstance().getAllSessions()) {
            session.getAdSessionStatePublisher().a(isForeground);
        }
    }

    public void start() {
        // Resets to foreground and pushes that state to the sessions, but not to the listener.
        this.started = true;

        background = false;

        notifySessions();
    }

    public void stop() {
        started = false;
        background = false;
        // A later start needs setListener again to restore listener notifications.
        listener = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        setBackground(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        int importance = this.getRunningAppProcessInfo().importance;
        boolean notInForeground = importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        boolean noWindowFocus = true;

        for (com.iab.omid.library.vpon.adsession.a session : AdSessionRegistry.getInstance().getRunningSessions()) {

            // Sessions for which f() is false are skipped. Any other session whose c() view has
            // window focus keeps noWindowFocus false.
            if (!session.f()) {
                continue;
            }

            View decorView = session.c();
            if (decorView != null) {
                if (decorView.hasWindowFocus()) {
                    noWindowFocus = false;
                }
            }

        }
        setBackground(notInForeground && noWindowFocus);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface ForegroundListener {
        void onStateChanged(boolean foreground);
    }
}
