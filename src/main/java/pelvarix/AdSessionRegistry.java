package pelvarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Tracks every registered ad session, plus the subset that has started. ForegroundMonitor runs
 * only while at least one session is running.
 */
public class AdSessionRegistry {

    public static AdSessionRegistry instance = new AdSessionRegistry();
    public final ArrayList<com.iab.omid.library.vpon.adsession.a> allSessions = new ArrayList();
    public final ArrayList<com.iab.omid.library.vpon.adsession.a> runningSessions = new ArrayList();
    public static AdSessionRegistry getInstance() {
        return instance;
    }

    public Collection<com.iab.omid.library.vpon.adsession.a> getRunningSessions() {
        return Collections.unmodifiableCollection(this.runningSessions);
    }
    public void registerSession(com.iab.omid.library.vpon.adsession.a session) {
        allSessions.add(session);
    }

    public Collection<com.iab.omid.library.vpon.adsession.a> getAllSessions() {
        return Collections.unmodifiableCollection(this.allSessions);
    }

    public void unregisterSession(com.iab.omid.library.vpon.adsession.a session) {
        // ForegroundMonitor is stopped only on the transition from some running sessions to none.
        // The state is therefore captured before the removal.
        boolean hasRunningSessions = hasRunningSessions();
        this.allSessions.remove(session);
        this.runningSessions.remove(session);

        if (hasRunningSessions && !hasRunningSessions()) {
            ForegroundMonitor.getInstance().stop();
        }
    }

    public void startSession(com.iab.omid.library.vpon.adsession.a session) {
        boolean hasRunningSessions = hasRunningSessions();
        // Duplicates are not checked, so a session started twice stays counted until both entries
        // are removed. Only the first start, from an empty list, starts the monitor.
        runningSessions.add(session);

        if (!hasRunningSessions)
        {
            ForegroundMonitor.getInstance().start();
        }
    }

    public boolean hasRunningSessions() {
        return runningSessions.size() > 0;
    }
}
