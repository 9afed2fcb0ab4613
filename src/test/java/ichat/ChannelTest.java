package ichat;

import static org.junit.Assert.*;

import org.junit.Test;

/** Joining, talking, and what others do, as the server's lines reach the windows. */
public class ChannelTest extends Phone {
    @Test
    public void joinShowsNamesTopicAndModes() throws Exception {
        press("Join Channel");
        type("Join channel", "chat");
        press("OK");
        expect("JOIN #chat");
        ChatWindow w = join("#chat", "@tux %half +voiced plain");
        waitText(w, "Nicks in channel: @tux, %half, +voiced,  plain");
        send(":irc 332 tux #chat :All about chat", ":irc 324 tux #chat :+nt");
        waitFor(() -> w.getTicker().getString().equals("All about chat"));
        waitFor(() -> " [+nt]".equals(field(w, "modeText")));
        assertEquals("@tux,%half,+voiced, plain,", names(w));
        say("/JOIN #two");
        expect("JOIN #two");
    }

    @Test
    public void channelMessagesActionsAndHighlight() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        send(":bob!b@h PRIVMSG #a :hello all", ":bob!b@h PRIVMSG #a :\u0001ACTION waves\u0001");
        waitText(w, "<bob> hello all* bob waves");
        say("hi bob");
        assertEquals("PRIVMSG #a :hi bob", expect("PRIVMSG"));
        waitText(w, "<tux> hi bob");
        w.keyPressed('4');
        shown("Status");
        send(":bob!b@h PRIVMSG #a :plain", ":bob!b@h NOTICE #a :note");
        waitText(w, "- bob: note");
        waitFor(() -> iChat.manager.getWindowStates()[1] == 2);
        send(":bob!b@h PRIVMSG #a :hey tux, look");
        waitText(w, "<bob> hey tux, look");
        waitFor(() -> iChat.manager.getWindowStates()[1] == 3);
        assertEquals(4, iChat.manager.getWindowStates()[0]);
    }

    @Test
    public void queriesOpenBothWays() throws Exception {
        press("Query");
        type("Query", "bob");
        press("OK");
        ChatWindow q = shown("bob");
        expect("USERHOST bob");
        send(":irc 302 tux :bob=+b@h.example.com");
        waitFor(() -> q.getTicker().getString().equals("bob  [bob!b@h.example.com]"));
        say("psst");
        assertEquals("PRIVMSG bob :psst", expect("PRIVMSG"));
        send(":amy!a@h PRIVMSG tux :hi there", ":amy!a@h PRIVMSG tux :\u0001ACTION smiles\u0001", ":amy!a@h NOTICE tux :n");
        ChatWindow amy = shown("amy");
        waitText(amy, "<amy> hi there* amy smiles- amy: n");
    }

    @Test
    public void nickInUseThenChangeNickAndSlashNick() throws Exception {
        send(":irc 433 * tux :Nickname is already in use.");
        waitText(status(), "tux: Nickname is already in use.");
        type("Change nick", "tux2");
        press("OK");
        assertEquals("NICK tux2", expect("NICK"));
        send(":tux2!u@h NICK :tux1");
        waitFor(() -> iChat.manager.nick.equals("tux1"));
        send(":tux1!u@h NICK :tux2");
        waitFor(() -> iChat.manager.nick.equals("tux2"));
        ChatWindow w = join("#a", "@tux2 bob");
        press("Change Nick");
        type("Change nick", "tux3");
        press("OK");
        expect("NICK tux3");
        send(":tux2!u@h NICK :tux3");
        waitText(w, "tux2 is now known as tux3");
        say("/NICK tux4");
        expect("NICK tux4");
        send(":tux3!u@h NICK :tux4");
        waitText(w, "tux3 is now known as tux4");
        say("x");
        waitText(w, "<tux4> x");
        assertEquals("@tux4, bob,", names(w));
    }

    @Test
    public void othersJoinLeaveQuitRenameAndGetModes() throws Exception {
        ChatWindow w = join("#a", "@tux bob carl dan");
        send(":eve!e@h.example.com JOIN :#a", ":bob!b@h PART #a :later", ":carl!c@h QUIT :gone",
                ":dan!d@h NICK :danny", ":tux!u@h MODE #a +ov eve :danny", ":tux!u@h MODE #a -o+b eve :x!*@*",
                ":tux!u@h KICK #a danny :out");
        waitText(w, "eve (e@h.example.com) has joined #a*** bob has left #a*** carl has quit (gone)"
                + "*** dan is now known as danny*** tux sets mode +ov eve danny*** tux sets mode -o+b eve x!*@*"
                + "*** danny was kicked by tux (out)");
        assertEquals("@tux, eve,", names(w));
    }

    @Test
    public void kickedThenJoinAgainKeepsOnlyTheNewNames() throws Exception {
        join("#a", "@op tux ines");
        send(":op!o@h KICK #a tux :bye");
        waitText(status(), "You were kicked from #a by op (bye)");
        shown("Status");
        assertFalse(iChat.manager.hasChannel("#a"));
        ChatWindow w = join("#a", "@op tux");
        waitText(w, "Nicks in channel: @op,  tux");
        assertEquals("@op, tux,", names(w));
    }

    @Test
    public void closeChannelAndPartAll() throws Exception {
        join("#a", "@tux");
        ChatWindow b = join("#b", "@tux");
        press("Close");
        assertEquals("PART #b", expect("PART"));
        send(":tux!u@h PART #b");
        shown("#a");
        assertFalse(iChat.manager.hasChannel("#b"));
        join("#c", "@tux");
        press("Other");
        select("Part All");
        expect("JOIN 0");
        send(":tux!u@h PART #a", ":tux!u@h PART #c");
        shown("Status");
        assertTrue(iChat.manager.getChannelTable().isEmpty());
    }
}
