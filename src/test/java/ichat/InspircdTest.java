package ichat;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that rest on the real server's replies, on Debian's inspircd with inspircd.conf. */
public class InspircdTest extends Phone {
    Socket bob;
    BufferedReader bobIn;

    static Process inspircd;

    /** Starts inspircd with the project's config, unless a server already listens on 6667. */
    @BeforeClass
    public static void startServer() throws Exception {
        try {
            new Socket("127.0.0.1", 6667).close();
        } catch (java.io.IOException e) {
            inspircd = new ProcessBuilder("inspircd", "--nofork", "--runasroot", "--config="
                    + new File("inspircd.conf").getAbsolutePath()).redirectErrorStream(true)
                    .redirectOutput(new File("target/inspircd.log")).start();
            waitFor(() -> {
                try (Socket s = new Socket("127.0.0.1", 6667)) {
                    return true;
                } catch (java.io.IOException refused) {
                    return false;
                }
            });
        }
    }

    @AfterClass
    public static void stopServer() {
        if (inspircd != null) inspircd.destroy();
    }

    @Override
    public void connect() throws Exception {
        waitFor(() -> current() == iChat.mainScreen);
        ((TextField) iChat.mainScreen.get(0)).setString("tux");
        ((TextField) iChat.mainScreen.get(1)).setString("127.0.0.1");
        ((TextField) iChat.mainScreen.get(2)).setString("6667");
        press("Connect");
        waitText(shown("Status"), "Welcome to the iChat IRC Network tux");
        bob = new Socket("127.0.0.1", 6667);
        bob.setSoTimeout(5000);
        bobIn = new BufferedReader(new InputStreamReader(bob.getInputStream()));
        bob("NICK bob", "USER bob 0 * :bob");
        heard(" 001 ");
    }

    @Override
    public void disconnect() throws Exception {
        super.disconnect();
        bob.close();
    }

    void bob(String... lines) throws Exception {
        for (String l : lines) bob.getOutputStream().write((l + "\r\n").getBytes());
    }

    /** Reads bob's lines up to the first that holds that part. */
    String heard(String part) throws Exception {
        for (String l; (l = bobIn.readLine()) != null;) if (l.contains(part)) return l;
        throw new AssertionError(part);
    }

    @Test
    public void channelJobsOnTheRealServer() throws Exception {
        press("Join Channel");
        type("Join channel", "#real");
        press("OK");
        ChatWindow w = shown("#real");
        waitText(w, "Nicks in channel: @tux");
        bob("JOIN #real", "PRIVMSG #real :hi \u00034,8tux\u0003", "PRIVMSG #real :\u0001ACTION waves\u0001");
        waitText(w, "bob (bob@127.0.0.1) has joined #real");
        waitText(w, "<bob> hi tux* bob waves");
        say("hello bob");
        heard(":tux!tux@127.0.0.1 PRIVMSG #real :hello bob");
        w.keyReleased('*');
        select("Edit Topic");
        type("Edit Topic", "real topic");
        press("OK");
        heard("TOPIC #real :real topic");
        waitFor(() -> w.getTicker().getString().equals("real topic"));
        w.keyReleased('*');
        select("Edit Modes");
        select("t - Ops set topic", "n - No external messages", "m - Moderated");
        press("OK");
        heard("MODE #real :+m");
        waitFor(() -> " [+mnt]".equals(field(w, "modeText")));
        w.keyPressed('1');
        select(" bob");
        select("Control");
        select("Voice");
        heard("MODE #real +v :bob");
        waitText(w, "*** tux sets mode +v bob");
        assertEquals("@tux,+bob,", names(w));
        w.keyPressed('1');
        select("+bob");
        select("Kicks & Bans");
        select("IP Bans and Kicks");
        shown("Options");
        select("Kick", "*!*@127.0.0.1");
        press("OK");
        heard("MODE #real +b :*!*@127.0.0.1");
        heard("KICK #real bob :tux");
        waitText(w, "*** bob was kicked by tux (tux)");
        w.keyReleased('*');
        select("Ban List");
        shown("Banlist");
        assertEquals("*!*@127.0.0.1", choice().getString(0));
        press("Close");
        shown("#real");
        press("Close");
        waitFor(() -> !iChat.manager.hasChannel("#real"));
    }

    @Test
    public void queryIgnoreWatchAndQuitOnTheRealServer() throws Exception {
        bob("PRIVMSG tux :psst");
        ChatWindow q = shown("bob");
        waitText(q, "<bob> psst");
        waitFor(() -> q.getTicker().getString().equals("bob  [bob!bob@127.0.0.1]"));
        press("Whois");
        waitText(status(), "-bob bob 127.0.0.1 * bob");
        press("Add to Contacts");
        waitText(status(), "is online");
        press("Ignore");
        press("Join Channel");
        type("Join channel", "q");
        press("OK");
        ((ChatWindow) shown("#q")).keyReleased('*');
        select("List Ignore");
        shown("Ignore List");
        assertEquals("bob!*@*", choice().getString(0));
        press("Close");
        say("/QUIT bye");
        waitText(status(), "Disconnected");
        assertNotNull(command(q, "Close"));
        press("Close");
    }
}
