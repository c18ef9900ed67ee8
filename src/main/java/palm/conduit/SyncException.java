package palm.conduit;

import java.io.IOException;

/**
 * Thrown by every SyncManager call whose sync call failed; the message names the call and the
 * library's error.
 */
public class SyncException extends IOException {
    public SyncException(String message) {
        super(message);
    }
}
