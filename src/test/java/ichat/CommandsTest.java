package ichat;

import static org.junit.Assert.*;

import org.junit.Test;

/** The commands typed into Write text. */
public class CommandsTest extends Phone {
    @Test
    public void commandsInChannel() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        String[][] typed = {
            {"/WHOIS bob", "WHOIS bob"}, {"/IDENTIFY secret", "PRIVMSG NickServ : IDENTIFY secret"},
            {"/LIST #a", "LIST #a"}, {"/IGNORE bob", "SILENCE +bob"}, {"/UNIGNORE bob", "SILENCE -bob"},
            {"/WHOWAS bob", "WHOWAS bob"}, {"/MODE #a +m", "MODE #a +m"}, {"/JOIN b", "JOIN #b"},
            {"/TOPIC new topic", "TOPIC #a :new topic"}, {"/NICKSERV help", "PRIVMSG NickServ :help"},
            {"/CHANSERV help", "PRIVMSG CHANSERV :help"}, {"/MEMOSERV help", "PRIVMSG MEMOSERV :help"},
            {"/BABYSERV help", "PRIVMSG BABYSERV  :help"}, {"/PART #b bye", "PART #b :bye"},
            {"/PART see you", "PART #a :see you"}, {"/KICK bob go", "KICK #a bob :go"},
            {"/KICK #b bob go", "KICK #b bob :go"}, {"/RAW WHO #a", "WHO #a"},
            {"/ME waves", "PRIVMSG #a :\u0001ACTION waves\u0001"}, {"/BAN x!*@*", "MODE #a +b x!*@*"},
            {"/UNBAN x!*@*", "MODE #a -b x!*@*"}, {"/CTCP bob version", "PRIVMSG bob :\u0001VERSION\u0001"}};
        for (String[] t : typed) {
            say(t[0]);
            assertEquals(t[0], t[1], expect(t[1].substring(0, 4)));
        }
        waitText(w, "***  Identify Command Sent");
        waitText(w, "* tux waves");
        waitText(status(), "<> WHO #a");
    }

    @Test
    public void msgOpensQuery() throws Exception {
        say("/MSG bob hello there");
        assertEquals("PRIVMSG bob :hello there", expect("PRIVMSG"));
        waitText(shown("bob"), "<tux> hello there");
    }

    @Test
    public void errorsOfCommands() throws Exception {
        say("/FOO bar");
        waitText(status(), "*** Unknown command");
        say("/WHOIS");
        waitText(status(), "*** Not enough parameters");
        say("/BAN x!*@*");
        waitText(status(), "*** Can only ban in channels");
        say("/UNBAN x!*@*");
        waitText(status(), "*** Can only unban in channels");
        say("/PART bye");
        waitText(status(), "*** Can only part from channels");
        say("/KICK bob");
        waitText(status(), "*** Can only kick from channels");
        say("plain text");
        say("/RAW PING y");
        assertEquals("PING y", expect("P"));
    }
}
