package ichat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The phone and the server of a test: the real MIDlet, started headless once
 * a JVM, acted on as a user does, and a server socket that reads the lines
 * the client sends and writes the server's. Each test starts connected as
 * "tux", with the server's welcome sent.
 */
public abstract class Phone {
    /**
     * These fields are static and every test class runs startPhone. The guard in startPhone starts
     * the MIDlet and the server only once per JVM.
     */
    static ServerSocket server;
    static Display display;
    Socket socket;
    BufferedReader in;
    OutputStream out;

    @BeforeClass
    public static void startPhone() throws Exception {
        if (server != null) return;
        // Port 0 picks a free port, which connect() reads back. The server is bound to loopback
        // with a backlog of 5.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // The record stores are kept in memory, so settings saved by one screen are read back by
        // new ChatSettings() within the run.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "ichat.iChat"});
        waitFor(() -> iChat.mainScreen != null);
        display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Tests may only start once the start screen is on show.
        waitFor(() -> display.getCurrent() == iChat.mainScreen);
    }

    @Before
    public void connect() throws Exception {
        connect("tux");
        // The client registers fully, including auto-joins and watches, only after the 001
        // welcome.
        send(":irc 001 tux :Welcome to IRC");
    }

    @After
    public void disconnect() throws Exception {
        // manager may be null if a test ended before any connection.
        if (iChat.manager != null) iChat.manager.closeAll();
        Identity.shutdown();
        // The clipboard is static and would otherwise carry over into the next test.
        ChatWindow.clipboard = "";
        if (socket != null) socket.close();
    }

    /** Fills the start screen and presses Connect; returns when the client has registered. */
    void connect(String nick) throws Exception {
        waitFor(() -> display.getCurrent() == iChat.mainScreen);
        Form f = iChat.mainScreen;
        ((TextField) f.get(0)).setString(nick);
        ((TextField) f.get(1)).setString("127.0.0.1");
        ((TextField) f.get(2)).setString("" + server.getLocalPort());
        press("Connect");
        // Blocks until the client's connection is queued on the server socket.
        socket = server.accept();
        // A 5 s read timeout makes expect fail instead of hanging forever on a missing line.
        socket.setSoTimeout(5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out = socket.getOutputStream();
        expect("NICK " + nick);
        expect("USER ");
        // Connect ends with the status window on show.
        waitFor(() -> current() == iChat.manager.getStatusWindow());
    }

    void send(String... lines) throws Exception {
        // IRC lines end in CR LF. They are written in UTF-8 to match the reader.
        for (String l : lines) out.write((l + "\r\n").getBytes("UTF-8"));
        out.flush();
    }

    /** Reads the client's lines up to the first that starts so, and returns it. */
    String expect(String start) throws Exception {
        // Lines that don't match are read and dropped. A later expect can't see them, so expected
        // lines must be listed in the order they are sent.
        for (String l; (l = in.readLine()) != null;) if (l.startsWith(start)) return l;
        throw new AssertionError("connection closed before " + start);
    }

    /** The client's own join, as the server answers it. */
    ChatWindow join(String channel, String names) throws Exception {
        String me = iChat.manager.nick;
        // Reply 353 carries the names and 366 ends them, both addressed to the client's own nick.
        send(":" + me + "!u@h.example.com JOIN :" + channel, ":irc 353 " + me + " = " + channel + " :" + names,
                ":irc 366 " + me + " " + channel + " :End of /NAMES list.");
        ChatWindow w = shown(channel);
        // This line appears only once the names have been processed.
        waitFor(() -> text(w).matches(".*(Nicks in channel|persons in this channel).*"));
        return w;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 tries 10 ms apart, about 5 s. The condition is checked once more afterwards so
        // a late success still counts.
        for (int i = 0; i < 500 && !condition.call(); ++i) Thread.sleep(10);
        // display is null only before the phone has started.
        if (!condition.call()) throw new AssertionError("waited in vain on " + (display == null ? null : current()));
    }

    static Displayable current() {
        return display.getCurrent();
    }

    /** Waits for the screen of that title, or the chat window of that name, to show. */
    @SuppressWarnings("unchecked")
    static <T extends Displayable> T shown(String title) throws Exception {
        // The screen is kept as it was when the condition matched, not re-read later.
        Displayable[] seen = new Displayable[1];
        // Chat windows are matched by channelName, all other screens by title.
        waitFor(() -> title.equals((seen[0] = current()) instanceof ChatWindow
                ? ((ChatWindow) seen[0]).channelName : seen[0].getTitle()));
        return (T) seen[0];
    }

    static ChatWindow status() {
        return iChat.manager.getStatusWindow();
    }

    @SuppressWarnings("unchecked")
    static Vector<Command> commands(Displayable d) throws Exception {
        // The commands are read by reflection with access forced.
        return (Vector<Command>) call(d, "getCommands");
    }

    static Command command(Displayable d, String label) throws Exception {
        for (Command c : commands(d)) if (c.getLabel().equals(label)) return c;
        return null;
    }

    /** Presses the soft key of that label on the current screen, once it has one. */
    static void press(String label) throws Exception {
        // The screen or its command may not be there yet.
        waitFor(() -> command(current(), label) != null);
        Displayable d = current();
        act(d, command(d, label));
    }

    /** Runs the screen's listener on the event thread, as the phone does, and waits for it. */
    static void act(Displayable d, Command c) throws Exception {
        // Slot 0 carries anything the listener threw, and slot 1 marks that it finished.
        Throwable[] thrown = new Throwable[2];
        // The listener runs on the event thread, as a real key press would.
        display.callSerially(() -> {
            try {
                ((CommandListener) call(d, "getCommandListener")).commandAction(c, d);
            } catch (Throwable t) {
                thrown[0] = t;
            }
            // This is set after the catch, so the wait ends even when the listener threw.
            thrown[1] = new Throwable();
        });
        waitFor(() -> thrown[1] != null);
        // The listener's exception or error is thrown again on the test thread in its own type.
        if (thrown[0] instanceof Exception) throw (Exception) thrown[0];
        if (thrown[0] != null) throw (Error) thrown[0];
    }

    /** Chooses the items of the current list, or of the form's choice group. */
    static void select(String... items) throws Exception {
        // Only the first item is waited for. A later item that isn't there gives index -1, and
        // setSelectedIndex fails.
        waitFor(() -> index(choice(items[0]), items[0]) >= 0);
        Choice c = choice(items[0]);
        // Every item is cleared first, so exactly the named items end up chosen.
        for (int i = 0; i < c.size(); ++i) c.setSelectedIndex(i, false);
        for (String item : items) c.setSelectedIndex(index(c, item), true);
        // An implicit list acts on selection. A form's choice group waits for a soft key.
        if (c instanceof List) act((List) c, List.SELECT_COMMAND);
    }

    static Choice choice() {
        return choice(null);
    }

    /** The current list, or the form's last choice group that holds the item. */
    static Choice choice(String item) {
        Displayable d = current();
        // The form is searched from its last item down. With item null, the last choice group is
        // returned.
        if (d instanceof Form) for (int i = ((Form) d).size() - 1; i >= 0; --i)
            if (((Form) d).get(i) instanceof Choice && (item == null || index((Choice) ((Form) d).get(i), item) >= 0))
                return (Choice) ((Form) d).get(i);
        return d instanceof Choice ? (Choice) d : null;
    }

    static int index(Choice c, String item) {
        for (int i = 0; c != null && i < c.size(); ++i) if (c.getString(i).equals(item)) return i;
        return -1;
    }

    /** Types into the text box on show, under that title. */
    static void type(String title, String text) throws Exception {
        TextBox box = shown(title);
        box.setString(text);
    }

    /** Writes a message as the user does: a letter key opens Write text, then Send. */
    static void say(String text) throws Exception {
        waitFor(() -> current() instanceof ChatWindow);
        ((ChatWindow) current()).keyPressed('a');
        type("Write text", text);
        press("Send");
    }

    /** The window's lines, wrapped lines read as one run. */
    static String text(ChatWindow w) throws Exception {
        String[] lines = ((TextView) field(w, "textView")).getLines();
        return String.join("", java.util.Arrays.copyOfRange(lines, 1, lines.length));
    }

    static void waitText(ChatWindow w, String part) throws Exception {
        waitFor(() -> text(w).contains(part));
    }

    /** Names as the Names list (key 1) shows them. */
    static String names(ChatWindow w) throws Exception {
        w.keyPressed('1');
        List l = shown("Names");
        String names = "";
        for (int i = 0; i < l.size(); ++i) names += l.getString(i) + ",";
        press("Close");
        shown(w.channelName);
        return names;
    }

    static Object field(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object call(Object o, String method) throws Exception {
        // The method is looked up on Displayable, so it works for every kind of screen.
        Method m = Displayable.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(o);
    }
}
