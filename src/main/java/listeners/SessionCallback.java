/*
 * Reports a loaded Session, or that the session was closed.
 */
package listeners;

import model.Session;

public interface SessionCallback {

    void onSessionClosed();

    void onSessionLoaded(Session session);
}
