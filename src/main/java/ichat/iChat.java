package ichat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * iChat is the MIDlet:
 * - shows the start screen and keeps the settings
 * - connects and writes the lines to the server
 * - reads the server's lines and hands each to its window
 */

public final class iChat extends MIDlet implements CommandListener, Runnable {
    /**
     * The start screen
     */
    static Form mainScreen;

    /**
     * Windows of the current session, null once it has been shut down
     */
    static ChatWindowManager manager;

    private static StreamConnection connection;

    private static InputStream in;

    private static OutputStream out;

    private static int bytesIn;

    private static int bytesOut;

    private Display display;

    private ChatSettings settings;

    private TextField nickField;

    private TextField serverField;

    private TextField portField;

    private Command connectCommand;

    private Command exitCommand;

    protected void startApp() {
        if (mainScreen == null) {
            display = Display.getDisplay(this);
            settings = new ChatSettings();
            nickField = new TextField("Nick", settings.userNick, 30, TextField.ANY);
            serverField = new TextField("Server", settings.server, 100, TextField.ANY);
            portField = new TextField("Port", settings.port, 5, TextField.NUMERIC);
            connectCommand = new Command("Connect", Command.OK, 1);
            exitCommand = new Command("Exit", Command.EXIT, 2);
            mainScreen = new Form("iChat");
            mainScreen.append(nickField);
            mainScreen.append(serverField);
            mainScreen.append(portField);
            mainScreen.addCommand(connectCommand);
            mainScreen.addCommand(exitCommand);
            mainScreen.setCommandListener(this);
            display.setCurrent(mainScreen);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        close();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
            return;
        }
        settings.userNick = nickField.getString();
        settings.highlightWords = settings.userNick;
        settings.server = serverField.getString();
        settings.port = portField.getString();
        settings.save(settings.slot);
        // off the event thread, which a blocking open would freeze
        new Thread(new Runnable() {
            public void run() {
                try {
                    connection = (StreamConnection) Connector.open("socket://"
                            + settings.server + ":" + settings.port);
                    in = connection.openInputStream();
                    out = connection.openOutputStream();
                } catch (Exception e) {
                    display.setCurrent(new Alert("Connect", e.toString(), null,
                            AlertType.ERROR), mainScreen);
                    return;
                }
                manager = new ChatWindowManager(settings, display);
                writeLine("NICK " + settings.userNick);
                writeLine("USER " + settings.userNick + " 0 * :iChat");
                manager.show(manager.getStatusWindow());
                new Thread(iChat.this).start();
            }
        }).start();
    }

    /**
     * Reads the server's lines until the connection ends
     */
    public void run() {
        final ChatWindowManager session = manager;
        InputStream input = in;
        try {
            while (true) {
                byte line[] = TextUtil.readLine(input);
                if (line != null) {
                    bytesIn += line.length + 2;
                    try {
                        handle(session, new String(line));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
        }
        if (session != null && session == manager) {
            // on the event thread, which may be showing a window whose commands change
            display.callSerially(new Runnable() {
                public void run() {
                    session.getStatusWindow().appendError("Disconnected");
                    session.refreshWindows();
                }
            });
        }
    }

    /**
     * Writes a line to the server
     */
    static synchronized void writeLine(String line) {
        if (out == null) {
            return;
        }
        try {
            byte data[] = (line + "\r\n").getBytes();
            out.write(data);
            out.flush();
            bytesOut += data.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the quit line and closes the connection
     */
    static void disconnect(String quit) {
        writeLine(quit);
        close();
    }

    private static synchronized void close() {
        if (connection != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
                connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        connection = null;
        out = null;
    }

    static int getBytesIn() {
        return bytesIn;
    }

    static int getBytesOut() {
        return bytesOut;
    }

    /**
     * Hands a server line to the window it belongs to
     */
    private static void handle(ChatWindowManager m, String line) {
        ChatWindow status = m.getStatusWindow();
        String prefix = "";
        if (line.startsWith(":")) {
            prefix = line.substring(1, line.indexOf(' '));
            line = line.substring(line.indexOf(' ') + 1);
        }
        // the parameters, the last one after " :" included
        int colon = line.indexOf(" :");
        String p[] = TextUtil.split(colon < 0 ? line : line.substring(0, colon), " ");
        if (colon >= 0) {
            String all[] = new String[p.length + 1];
            System.arraycopy(p, 0, all, 0, p.length);
            all[p.length] = line.substring(colon + 2);
            p = all;
        }
        String command = p[0];
        String last = p[p.length - 1];
        int bang = prefix.indexOf('!');
        String nick = bang < 0 ? prefix : prefix.substring(0, bang);
        String host = prefix.substring(bang + 1);
        boolean own = nick.equalsIgnoreCase(m.nick);

        if (command.equals("001")) {
            writeEach("JOIN ", m.settings.autoJoinList);
            writeEach("WATCH +", m.settings.contactsList);
        }
        if (command.equals("PING")) {
            writeLine("PONG :" + last);
        } else if (command.equals("433")) {
            status.appendError(p[2] + ": " + last);
            status.showChangeNick();
        } else if (command.equals("JOIN") && own) {
            m.getChannelWindow(p[1]);
        } else if (command.equals("JOIN")) {
            ChatWindow w = window(m, p[1]);
            w.addNick('\0', nick, host);
            w.appendStatus("*** " + nick + " (" + host + ") has joined " + p[1]);
        } else if (command.equals("PART") && own) {
            if (m.hasChannel(p[1])) {
                m.removeWindow(m.getChannelWindow(p[1]));
            }
            ChatWindow.leaving = false;
        } else if (command.equals("PART")) {
            ChatWindow w = window(m, p[1]);
            w.removeNick(nick);
            w.appendStatus("*** " + nick + " has left " + p[1]);
        } else if (command.equals("KICK")) {
            ChatWindow w = window(m, p[1]);
            if (p[2].equalsIgnoreCase(m.nick)) {
                if (w != status) {
                    m.removeWindow(w);
                }
                status.appendError("You were kicked from " + p[1] + " by " + nick + " (" + last + ")");
            } else {
                w.removeNick(p[2]);
                w.appendStatus("*** " + p[2] + " was kicked by " + nick + " (" + last + ")");
            }
        } else if (command.equals("QUIT") || command.equals("NICK")) {
            Enumeration e = m.getChannelTable().elements();
            while (e.hasMoreElements()) {
                ChatWindow w = (ChatWindow) e.nextElement();
                if (w.hasNick(nick) && command.equals("QUIT")) {
                    w.removeNick(nick);
                    w.appendStatus("*** " + nick + " has quit (" + last + ")");
                } else if (w.hasNick(nick)) {
                    w.renameNick(nick, last);
                    w.appendStatus("*** " + nick + " is now known as " + last);
                }
            }
            if (command.equals("NICK") && nick.equals(m.nick)) {
                m.nick = last;
            }
        } else if (command.equals("MODE") && TextUtil.isChannelName(p[1])) {
            ChatWindow w = window(m, p[1]);
            w.appendStatus("*** " + nick + " sets mode " + join(p, 2));
            boolean add = true;
            int arg = 3;
            for (int i = 0; i < p[2].length(); ++i) {
                char c = p[2].charAt(i);
                if (c == '+' || c == '-') {
                    add = c == '+';
                } else if ("ohvbeIk".indexOf(c) >= 0 || (c == 'l' && add)) {
                    // v, h and o are the nick modes 1, 2 and 4
                    if ("vho".indexOf(c) >= 0 && arg < p.length) {
                        w.changeNickMode((char) (1 << "vho".indexOf(c)), p[arg], add);
                    }
                    ++arg;
                }
            }
        } else if (command.equals("324")) {
            window(m, p[2]).setModes(p[3]);
        } else if (command.equals("332") || command.equals("TOPIC")) {
            ChatWindow w = window(m, p[p.length - 2]);
            w.setTopic(last);
            w.addTopic(last);
            w.appendStatus("*** Topic: " + last);
        } else if (command.equals("353")) {
            ChatWindow w = window(m, p[3]);
            String names[] = TextUtil.split(last.trim(), " ");
            for (int i = 0; i < names.length; ++i) {
                // + % @ are the nick modes 1, 2 and 4
                int mode = "+%@".indexOf(names[i].charAt(0));
                if (mode < 0) {
                    w.addNick('\0', names[i], "");
                } else {
                    w.addNick((char) (1 << mode), names[i].substring(1), "");
                }
            }
        } else if (command.equals("366")) {
            window(m, p[2]).showNicks();
        } else if (command.equals("322")) {
            status.addChannelEntry(p[2], p[3]);
        } else if (command.equals("323")) {
            status.showChannelList();
        } else if (command.equals("367") && !ChatWindow.banListLoaded) {
            window(m, p[2]).addBan(p[3]);
        } else if (command.equals("367")) {
            window(m, p[2]).appendStatus("*** Ban: " + p[3]);
        } else if (command.equals("368")) {
            window(m, p[2]).showBanList();
        } else if (command.equals("271")) {
            status.addIgnore(p[2]);
        } else if (command.equals("272")) {
            status.showIgnoreList();
        } else if (command.equals("302")) {
            // nick=+user@host, with * after an operator's nick and - for away
            String replies[] = TextUtil.split(last.trim(), " ");
            for (int i = 0; i < replies.length; ++i) {
                int equals = replies[i].indexOf('=');
                if (equals > 0) {
                    String name = replies[i].substring(0,
                            replies[i].charAt(equals - 1) == '*' ? equals - 1 : equals);
                    if (m.hasQuery(name)) {
                        m.getQueryWindow(name).appendTickerNote(replies[i].substring(equals + 2));
                    }
                }
            }
        } else if (command.equals("PRIVMSG")) {
            ChatWindow w = TextUtil.isChannelName(p[1]) ? window(m, p[1]) : m.getQueryWindow(nick);
            if (last.startsWith("\u0001ACTION ")) {
                w.appendStatus("* " + nick + " " + last.substring(8, last.length() - 1));
            } else {
                w.appendMessage(nick, last);
            }
        } else if (command.equals("NOTICE")) {
            ChatWindow w = TextUtil.isChannelName(p[1]) ? window(m, p[1])
                    : m.hasQuery(nick) ? m.getQueryWindow(nick) : status;
            w.appendNotice(nick + ": " + last);
        } else {
            // a numeric's first parameter is the own nick
            status.appendRaw(join(p, Character.isDigit(command.charAt(0)) ? 2 : 1));
        }
    }

    private static String join(String p[], int from) {
        StringBuffer text = new StringBuffer();
        for (int i = from; i < p.length; ++i) {
            text.append(p[i]).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * Returns the window of a joined channel, else the status window
     */
    private static ChatWindow window(ChatWindowManager m, String channel) {
        if (m.hasChannel(channel)) {
            return m.getChannelWindow(channel);
        }
        return m.getStatusWindow();
    }

    /**
     * Writes the command for each entry of a comma separated list
     */
    private static void writeEach(String command, String list) {
        String entries[] = TextUtil.split(list, ",");
        for (int i = 0; i < entries.length; ++i) {
            if (!entries[i].equals("")) {
                writeLine(command + entries[i]);
            }
        }
    }
}
