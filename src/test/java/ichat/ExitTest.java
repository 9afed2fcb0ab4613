/*
 * Presses Disconnect then Exit, waits until iChat is no longer the current MIDlet, and checks that
 * iChat.manager is cleared. The empty disconnect skips Phone's after-test cleanup.
 */
package ichat;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet. */
public class ExitTest extends Phone {
    @Test
    public void exit() throws Exception {
        press("Disconnect");
        press("Exit");
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof iChat));
        assertNull(iChat.manager);
    }

    @Override
    public void disconnect() {
    }
}
