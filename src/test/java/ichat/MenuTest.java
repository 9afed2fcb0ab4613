/*
 * Checks the channel commands reached through the * key, the Other and Fancy menus, and Write text
 * against a scripted server, asserting the exact lines the client sends. Each test joins through
 * Phone's helpers, so nicks and modes come from the NAMES and 324 replies it feeds.
 */
package ichat;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Channel Central (key *), Other, Write text's commands, Unban Nick and the fancy messages. */
public class MenuTest extends Phone {
    @Test
    public void editModes() throws Exception {
        ChatWindow w = join("#a", "@tux");
        send(":irc 324 tux #a :+nt");
        // The 324 reply sets the mode text that Edit Modes starts from.
        waitFor(() -> " [+nt]".equals(field(w, "modeText")));
        w.keyReleased('*');
        select("Edit Modes");
        shown("Edit Modes");
        assertTrue(choice().isSelected(0) && choice().isSelected(1) && !choice().isSelected(3));
        // select clears every item first, so t ends unchecked, n stays, and m, s and i are added:
        // from +nt that gives +ims-t.
        select("n - No external messages", "m - Moderated", "s - Secret", "i - Invite only");
        press("OK");
        assertEquals("MODE #a +ims-t", expect("MODE"));
        // A bare MODE request for the channel follows the change.
        assertEquals("MODE #a", expect("MODE"));
    }

    @Test
    public void editTopicAndTopicHistory() throws Exception {
        ChatWindow w = join("#a", "@tux");
        w.keyReleased('*');
        select("Topic History");
        shown("Topic History");
        // The history is still empty here, and the next Cancel must lead back to #a.
        press("Set Selected Topic");
        press("Cancel");
        shown("#a");
        // Both the 332 reply and a TOPIC message enter the topic history.
        send(":irc 332 tux #a :first", ":bob!b@h TOPIC #a :second");
        waitText(w, "*** Topic: second");
        w.keyReleased('*');
        select("Edit Topic");
        // Edit Topic opens filled with the current topic.
        assertEquals("second", ((TextBox) shown("Edit Topic")).getString());
        type("Edit Topic", "third");
        press("OK");
        assertEquals("TOPIC #a :third", expect("TOPIC"));
        shown("#a");
        w.keyReleased('*');
        select("Topic History");
        shown("Topic History");
        select("first");
        press("View Selected Topic");
        waitFor(() -> current() instanceof Alert && ((Alert) current()).getString().equals("first"));
        // The alert is closed through its dismiss command's label.
        press(Alert.DISMISS_COMMAND.getLabel());
        press("Set Selected Topic");
        assertEquals("TOPIC #a :first", expect("TOPIC"));
        w.keyReleased('*');
        select("Topic History");
        shown("Topic History");
        select("second");
        press("Edit & Set topic");
        type("Edit Topic", "second, edited");
        press("OK");
        assertEquals("TOPIC #a :second, edited", expect("TOPIC"));
    }

    @Test
    public void voiceUnvoicedAndUnbanNick() throws Exception {
        ChatWindow w = join("#a", "@tux +v1 n1 n2 n3 n4 n5 n6 n7 n8");
        w.keyReleased('*');
        select("Voice Unvoiced");
        // The eight unvoiced nicks go out six to a line, and then the remaining two follow with a
        // trailing space. +v1 is skipped because it already has voice.
        assertEquals("MODE #a +vvvvvv n1 n2 n3 n4 n5 n6", expect("MODE"));
        assertEquals("MODE #a +vv n7 n8 ", expect("MODE"));
        shown("#a");
        press("Unban Nick");
        type("Unban Nick", "x!*@*");
        press("OK");
        assertEquals("MODE #a -b x!*@*", expect("MODE"));
    }

    @Test
    public void otherMenu() throws Exception {
        join("#a", "@tux");
        join("#b", "@tux");
        press("Other");
        select("Op Notice");
        type("Notice to Channel Ops", "ops only");
        press("OK");
        // Op Notice and Op Message go to #b, the channel joined last and so the one on show.
        expect("NOTICE @#b :ops only");
        press("Other");
        select("Op Message");
        type("Message to Channel Ops", "ops too");
        press("OK");
        expect("PRIVMSG @#b :ops too");
        press("Other");
        select("All Channel Message");
        shown("All Channel Message");
        press("OK");
        type("Send To Selected", "to all");
        press("Send");
        String first = expect("PRIVMSG #");
        // The order of the two lines is not fixed, so they are joined in sorted order before
        // comparing.
        assertEquals("PRIVMSG #a :to allPRIVMSG #b :to all", first.compareTo("PRIVMSG #b") < 0
                ? first + expect("PRIVMSG #") : expect("PRIVMSG #") + first);
        press("Other");
        select("Server Time");
        // An empty prefix takes the very next line, so TIME must come straight after the previous
        // message.
        assertEquals("TIME", expect(""));
        press("Other");
        select("Windows");
        shown("Windows");
        select("#a");
        press("OK");
        assertEquals("PART #a", expect("PART"));
        send(":tux!u@h PART #a");
        waitFor(() -> !iChat.manager.hasChannel("#a"));
        shown("#b");
        // Leaving #a leaves two windows: status and #b.
        assertEquals(2, iChat.manager.getWindowStates().length);
        say("/RAW PING z");
        assertEquals("PING z", expect("P"));
    }

    @Test
    public void writeTextCommands() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        say("first");
        expect("PRIVMSG #a :first");
        shown("#a");
        w.keyPressed('a');
        TextBox box = shown("Write text");
        press("Insert Last Message");
        // Insert Last Message fills the box with the line sent before.
        waitFor(() -> box.getString().equals("first"));
        press("Send Mirror Message");
        assertEquals("PRIVMSG #a :tsrif", expect("PRIVMSG"));
        shown("#a");
        w.keyPressed('a');
        shown("Write text");
        press("Insert Nick");
        select(" bob");
        TextBox again = shown("Write text");
        waitFor(() -> again.getString().equals("bob "));
        again.setString("bob later");
        press("Cancel");
        shown("#a");
        w.keyPressed('a');
        // Cancel keeps the draft, and the next Write text shows it again.
        assertEquals("bob later", ((TextBox) shown("Write text")).getString());
        press("Send");
        expect("PRIVMSG #a :bob later");
        send(":amy!a@h PRIVMSG tux :hi");
        ChatWindow q = shown("amy");
        q.keyPressed('a');
        shown("Write text");
        press("Insert Nick");
        // In a query, Insert Nick puts in the query's nick without asking for one.
        waitFor(() -> "amy ".equals(((TextBox) current()).getString()));
    }

    @Test
    public void fancyMessagesAndTopic() throws Exception {
        join("#a", "@tux");
        for (String kind : new String[] {"Exclimation", "Rainbow", "Roses", "Techno", "Squares"}) {
            press("Fancy Message");
            select(kind);
            type(kind, "so " + kind);
            press("OK");
            // For each kind, the sent line must equal the typed text exactly.
            assertEquals("PRIVMSG #a :so " + kind, expect("PRIVMSG"));
        }
        press("Fancy Topic");
        select("Roses");
        type("Roses", "rosy");
        press("OK");
        assertEquals("TOPIC #a :rosy", expect("TOPIC"));
        // Messages the client sends also show in its own channel window.
        waitText(shown("#a"), "<tux> so Squares");
    }
}
