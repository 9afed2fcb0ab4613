package ichat;

/**
 * Identity of the session with the server:
 * - ends it
 * - gives the token of a CTCP PING
 */

final class Identity {
    /**
     * Ends the session: the reader stops without touching its windows.
     */
    static void shutdown() {
        iChat.manager = null;
        iChat.disconnect("QUIT");
    }

    /**
     * Returns the token a CTCP PING carries: the current time.
     */
    static String pingToken() {
        return String.valueOf(System.currentTimeMillis());
    }
}
