/*
 * Fixed set of session states, from NEW through UNKNOWN.
 */
package ad.network;

public enum SessionState {
    NEW,
    HEARTBEAT,
    EXPIRE,
    CANCEL,
    RESTORE,
    DUPLICATED,
    UNKNOWN
}
