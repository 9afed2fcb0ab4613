/*
 * Drives a channel window by its keys. A quick double # toggles the keypad lock: while it holds,
 * other keys and the Msg command are withheld, but incoming lines still land. The keys 4 and 6 and
 * the side arrows move between windows, a query's Close returns to the window before it, and the
 * Timestamp commands add or drop a bracketed time before lines.
 */
package ichat;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The keypad lock, switching windows, a query's Close and timestamps. */
public class KeysTest extends Phone {
    @Test
    public void hashTwiceLocksAndUnlocks() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        w.keyPressed('#');
        w.keyPressed('#');
        waitFor(() -> current() instanceof Alert && ((Alert) current()).getString().equals("Keypad locked!"));
        assertTrue(iChat.manager.keylocked);
        assertNull(command(w, "Msg"));
        shown("#a");
        w.keyPressed('6');
        w.keyPressed('a');
        w.keyReleased('*');
        w.keyRepeated('1');
        w.keyRepeated('0');
        // Gives the keys pressed under the lock time to act, so finding the same window still
        // current shows they were all ignored.
        Thread.sleep(200);
        assertSame(w, current());
        send(":bob!b@h PRIVMSG #a :tux, wake up");
        waitText(w, "<bob> tux, wake up");
        waitFor(() -> w.getActivity() == 3);
        w.keyPressed('#');
        w.keyPressed('#');
        waitFor(() -> current() instanceof Alert && ((Alert) current()).getString().equals("Keylock removed!"));
        assertFalse(iChat.manager.keylocked);
        shown("#a");
        w.keyPressed('6');
        shown("Status");
    }

    @Test
    public void singleHashesDoNotLock() throws Exception {
        ChatWindow w = join("#a", "@tux");
        w.keyPressed('#');
        // Two presses more than a second apart count as single presses, so no lock follows and the
        // header stays visible.
        Thread.sleep(1100);
        w.keyPressed('#');
        assertFalse(iChat.manager.keylocked);
        assertTrue((Boolean) field(w, "headerVisible"));
    }

    @Test
    public void switchWindowsWithActivityMarks() throws Exception {
        join("#a", "@tux bob");
        ChatWindow b = join("#b", "@tux bob");
        assertArrayEquals(new int[] {0, 0, 4}, iChat.manager.getWindowStates());
        b.keyPressed('4');
        ChatWindow a = shown("#a");
        send(":bob!b@h PRIVMSG #b :hi", ":irc NOTICE tux :note");
        waitText(b, "<bob> hi");
        waitText(status(), "- irc: note");
        // Each incoming line changes the state array while #a stays on show.
        waitFor(() -> java.util.Arrays.equals(new int[] {1, 4, 2}, iChat.manager.getWindowStates()));
        a.keyPressed(a.getKeyCode(Canvas.RIGHT));
        shown("#b");
        b.keyPressed('6');
        shown("Status");
        status().keyPressed(a.getKeyCode(Canvas.LEFT));
        shown("#b");
    }

    @Test
    public void closeQueryShowsTheWindowBefore() throws Exception {
        join("#a", "@tux");
        send(":bob!b@h PRIVMSG tux :hi");
        shown("bob");
        press("Close");
        shown("#a");
        assertFalse(iChat.manager.hasQuery("bob"));
        // Closing the query removes its window, leaving status and #a.
        assertEquals(2, iChat.manager.getWindowStates().length);
    }

    @Test
    public void timestampOnAndOff() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        press("Timestamp on");
        send(":bob!b@h PRIVMSG #a :stamped");
        // Timestamps read as hours, a colon and two-digit minutes in brackets before the line.
        waitFor(() -> text(w).matches(".*\\[\\d+:\\d\\d\\] <bob> stamped.*"));
        press("Timestamp off");
        send(":bob!b@h PRIVMSG #a :plain");
        waitFor(() -> text(w).endsWith("stamped<bob> plain"));
    }
}
