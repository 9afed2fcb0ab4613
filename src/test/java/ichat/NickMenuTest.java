package ichat;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Names (key 1) and a nick's menus: Control, Chat, Kicks & Bans, Info & Ignore, Slaps, CTCP. */
public class NickMenuTest extends Phone {
    static final String A = "PRIVMSG #a :\u0001ACTION ";

    ChatWindow w;

    /** Opens Names on the channel window and chooses down the path. */
    void pick(String... path) throws Exception {
        if (w == null) w = join("#a", "@tux +vic bob");
        w.keyPressed('1');
        for (String item : path) select(item);
    }

    @Test
    public void namesPagesPast20() throws Exception {
        String names = "@tux";
        for (int i = 10; i < 35; ++i) names += " n" + i;
        w = join("#a", names);
        pick("[Next]");
        waitFor(() -> ((List) current()).getString(0).equals("[Previous]"));
        List l = (List) current();
        assertEquals(" n29", l.getString(1));
        assertEquals(7, l.size());
        select("[Previous]");
        waitFor(() -> ((List) current()).getString(0).equals("[Next]"));
        assertEquals(21, ((List) current()).size());
    }

    @Test
    public void control() throws Exception {
        pick(" bob", "Control", "Op");
        expect("MODE #a +o bob");
        pick("+vic", "Control", "Op");
        expect("MODE #a -v+o vic vic");
        pick(" bob", "Control", "Deop");
        expect("MODE #a -o bob");
        pick(" bob", "Control", "Voice");
        expect("MODE #a +v bob");
        pick(" bob", "Control", "Devoice");
        expect("MODE #a -v bob");
        pick(" bob", "Control", "Fancy Op");
        expect("MODE #a +o-o+o bob bob bob");
        pick(" bob", "Control", "Fancy Deop");
        expect("MODE #a -o+o-o bob bob bob");
        pick(" bob", "Control", "Fake Op");
        expect(A + "changed mode: '+o' bob\u0001");
        waitText(w, "* tux changed mode: '+o' bob");
        pick(" bob", "Control", "Query");
        shown("bob");
    }

    @Test
    public void chatContactsAndChannelMessage() throws Exception {
        pick(" bob", "Chat");
        shown("bob");
        expect("USERHOST bob");
        pick(" bob", "Add to Contacts");
        expect("WATCH +bob");
        assertTrue(new ChatSettings().contactsList.endsWith(",bob"));
        pick(" bob", "Channel Message");
        type("Message 'bob:'", "bob : over here");
        press("Send");
        expect("PRIVMSG #a :bob : over here");
    }

    @Test
    public void kicksAndBans() throws Exception {
        pick(" bob", "Kicks & Bans", "Kick");
        expect("KICK #a bob :tux");
        pick(" bob", "Kicks & Bans", "Kick + Msg");
        type("Kick Message", "out");
        press("OK");
        expect("KICK #a bob :out");
        pick(" bob", "Kicks & Bans", "Ban");
        expect("MODE #a +b bob");
        pick(" bob", "Kicks & Bans", "Kick + Ban");
        expect("MODE #a -o+b bob bob");
        expect("KICK #a bob :tux");
        pick(" bob", "Kicks & Bans", "Kick + Ban + Msg");
        type("Kick Message + Ban", "banned");
        press("OK");
        expect("MODE #a -o+b bob bob");
        expect("KICK #a bob :banned");
    }

    @Test
    public void ipBansAndKicks() throws Exception {
        w = join("#a", "@tux");
        send(":eve!e@h.example.com JOIN :#a", ":tux!u@h MODE #a +v eve");
        waitText(w, "*** tux sets mode +v eve");
        pick("+eve", "Kicks & Bans", "IP Bans and Kicks");
        shown("Options");
        assertEquals("[Kick, eve!e@h.example.com, eve!*@*, *eve*!*@*, *!e@*, *!*@h.example.com, *!*@*.example.com]",
                items());
        assertEquals("tux", ChatWindow.getKickMessageField().getString());
        ChatWindow.getKickMessageField().setString("go away");
        select("Kick", "eve!*@*", "*!*@*.example.com");
        press("OK");
        expect("MODE #a +b eve!*@*");
        expect("MODE #a +b *!*@*.example.com");
        expect("KICK #a eve :go away");
        shown("#a");
        pick("+eve", "Kicks & Bans", "IP Bans and Kicks");
        shown("Options");
        select("Kick", "*!e@*");
        press("Cancel");
        shown("#a");
        say("/RAW PING x");
        assertEquals("PING x", expect("")); // nothing came before
    }

    static String items() {
        String s = "";
        for (int i = 0; i < choice().size(); ++i) s += (i > 0 ? ", " : "") + choice().getString(i);
        return "[" + s + "]";
    }

    @Test
    public void infoAndIgnore() throws Exception {
        pick(" bob", "Info & Ignore", "Whois");
        expect("WHOIS bob");
        pick(" bob", "Info & Ignore", "Add Ignore");
        expect("SILENCE +bob");
        pick(" bob", "Info & Ignore", "Remove Ignore");
        expect("SILENCE -bob");
        pick(" bob", "Info & Ignore", "List Ignore");
        assertEquals("SILENCE", expect("SILENCE"));
        pick(" bob", "Info & Ignore", "NickServ info");
        expect("PRIVMSG NickServ :INFO bob");
    }

    @Test
    public void slaps() throws Exception {
        pick(" bob", "Slaps", "Trout");
        expect(A + "slaps bob around a bit with a large trout\u0001");
        pick(" bob", "Slaps", "Bat");
        expect(A + "slaps bob around a bit with a baseball bat\u0001");
        pick(" bob", "Slaps", "Home Run");
        expect(A + "pulls out bob's eyeballs and plays baseball with them\u0001");
        pick(" bob", "Slaps", "Hit & RUN!");
        expect(A + "slaps bob\u0001");
        expect(A + "hops on a jet and flies away\u0001");
        pick(" bob", "Slaps", "REVENGE!");
        expect(A + "slaps bob\u0001");
        expect(A + "says That was for slapping me!!!\u0001");
        waitText(w, "* tux slaps bob* tux says That was for slapping me!!!");
    }

    @Test
    public void ctcp() throws Exception {
        pick(" bob", "CTCP", "VERSION");
        expect("PRIVMSG bob :\u0001VERSION\u0001");
        waitText(status(), "[VERSION] bob");
        pick(" bob", "CTCP", "PING");
        assertTrue(expect("PRIVMSG bob :\u0001PING ").matches("PRIVMSG bob :\u0001PING \\d+\u0001"));
        pick(" bob", "CTCP", "FINGER");
        expect("PRIVMSG bob :\u0001FINGER\u0001");
        pick(" bob", "CTCP", "TIME");
        expect("PRIVMSG bob :\u0001TIME\u0001");
    }

    @Test
    public void queryWindowMenus() throws Exception {
        send(":bob!b@h PRIVMSG tux :hi");
        ChatWindow q = shown("bob");
        press("Whois");
        expect("WHOIS bob");
        q.keyReleased('*');
        expect("WHOIS bob");
        press("Ignore");
        expect("SILENCE +bob");
        press("Add to Contacts");
        expect("WATCH +bob");
        press("CTCP");
        select("VERSION");
        expect("PRIVMSG bob :\u0001VERSION\u0001");
    }
}
