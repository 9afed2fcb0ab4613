/*
 * Tests of the start screen and the server link, built on the Phone base. Phone presses commands,
 * types into screens and acts as the IRC server: send writes server lines and expect reads a line
 * the client sent. The first steps of each test act as if a link is already open. Several tests
 * end with connect so a live link is left behind.
 */
package ichat;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The start screen, the connection and its end. */
public class StartTest extends Phone {
    @Test
    public void connectShowsWelcomeAndAutoJoinsAndWatches() throws Exception {
        waitText(shown("Status"), "Welcome to IRC");
        press("Manage Lists");
        select("Auto-Join List");
        press("Add");
        type("Add Auto-Join", "#auto");
        press("OK");
        press("Save");
        press("Manage Lists");
        select("Contact List");
        press("Add");
        type("Add Contact", "pal");
        press("OK");
        // Adding a contact while connected sends WATCH at once, before Save.
        expect("WATCH +pal");
        press("Save");
        press("Disconnect");
        expect("QUIT");
        connect("tux");
        // The 001 welcome reply is what makes the client send the saved auto-join and watch lists
        // again.
        send(":irc 001 tux :Welcome back");
        expect("JOIN #auto");
        expect("WATCH +pal");
        // The first start-screen field keeps the nick given to connect.
        assertEquals("tux", ((TextField) iChat.mainScreen.get(0)).getString());
    }

    @Test
    public void disconnectThenConnectAgain() throws Exception {
        join("#a", "@tux");
        press("Disconnect");
        expect("QUIT");
        waitFor(() -> current() == iChat.mainScreen);
        // A read of -1 shows the client closed its end of the socket after QUIT.
        assertEquals(-1, in.read());
        connect("tux");
        waitFor(() -> current() == status());
    }

    @Test
    public void quitMakesEveryWindowClosable() throws Exception {
        join("#a", "@tux");
        say("/QUIT bye now");
        assertEquals("QUIT :bye now", expect("QUIT"));
        waitText(status(), "Disconnected");
        waitFor(() -> current() == status());
        // Once disconnected, channel windows gain Close and the status window loses Join Channel.
        assertNotNull(command(iChat.manager.getChannelWindow("#a"), "Close"));
        assertNull(command(status(), "Join Channel"));
        press("Close");
        waitFor(() -> current() == iChat.mainScreen);
    }

    @Test
    public void quitWithMessageAndServerError() throws Exception {
        press("Other");
        select("Quit + Msg");
        type("Quit Message", "gone");
        press("OK");
        assertEquals("QUIT :gone", expect("QUIT"));
        send("ERROR :Closing link (Quit: gone)");
        // The server text after ERROR is shown first, and Disconnected follows once the socket
        // closes.
        socket.close();
        waitText(status(), "Closing link (Quit: gone)");
        waitText(status(), "Disconnected");
        assertNotNull(command(status(), "Close"));
    }

    @Test
    public void failedConnectShowsWhyAndStartScreenStays() throws Exception {
        press("Disconnect");
        waitFor(() -> current() == iChat.mainScreen);
        ((TextField) iChat.mainScreen.get(2)).setString("1");
        press("Connect");
        waitFor(() -> current() instanceof Alert);
        assertTrue(((Alert) current()).getString().contains("Connect"));
        press(Alert.DISMISS_COMMAND.getLabel());
        waitFor(() -> current() == iChat.mainScreen);
        connect("tux");
    }

    @Test
    public void connectWaitingOnTheServerLeavesTheScreenFree() throws Exception {
        press("Disconnect");
        waitFor(() -> current() == iChat.mainScreen);
        // A backlog of one is filled until a connect times out after 300 ms, so the client's
        // connect to this port stalls.
        ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Vector<Socket> queued = new Vector<>();
        try {
            for (;;) {
                queued.add(new Socket());
                queued.lastElement().connect(full.getLocalSocketAddress(), 300);
            }
        } catch (SocketTimeoutException e) {
        }
        ((TextField) iChat.mainScreen.get(2)).setString("" + full.getLocalPort());
        // Connect is pressed on its own thread and must return within a second, so a stalled
        // connect does not hold the screen.
        Thread connect = new Thread(() -> {
            try {
                press("Connect");
            } catch (Exception e) {
            }
        });
        connect.start();
        connect.join(1000);
        // Closing the listener ends the stalled connect, which then shows an Alert.
        full.close();
        assertFalse(connect.isAlive());
        waitFor(() -> current() instanceof Alert);
        press(Alert.DISMISS_COMMAND.getLabel());
        connect("tux");
        for (Socket s : queued) s.close();
    }

    @Test
    public void pingAndBytecounter() throws Exception {
        // The PONG must carry the same token as the PING.
        send("PING :abc");
        assertEquals("PONG :abc", expect("PONG"));
        press("Bytecounter");
        waitFor(() -> current() instanceof Alert);
        String count = ((Alert) current()).getString();
        assertTrue(count, count.matches("Bytes in:\\d+\nBytes out:\\d+\nTotal:\\d+"));
        assertTrue(iChat.getBytesIn() > 20 && iChat.getBytesOut() > 20);
    }
}
