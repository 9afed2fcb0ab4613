/*
 * Works each list screen against the scripted server. Each test feeds the numeric replies a screen
 * waits for, presses its commands, and checks the lines the client sends back. Persistence is
 * checked by reading a fresh ChatSettings or ChatWindowManager, and by reconnecting, which closes
 * the windows but keeps the settings.
 */
package ichat;

import static org.junit.Assert.*;

import org.junit.Test;

/** Lists: channels, auto-join, contacts, favourites, ignores and bans. */
public class ListsTest extends Phone {
    @Test
    public void channelListJoinSelectedAndAddToAutoJoin() throws Exception {
        press("Manage Lists");
        select("Channel List");
        assertEquals("LIST", expect("LIST"));
        waitText(status(), "Requesting Channel List");
        send(":irc 321 tux Channel :Users Name", ":irc 322 tux #small 2 :[+nt] ", ":irc 322 tux #big 9 :[+nt] x",
                ":irc 323 tux :End of channel list.");
        shown("Channel List");
        // #big is sent after #small yet shows first, each entry written as the channel and its
        // user count in brackets.
        assertEquals("#big [9]", choice().getString(0));
        select("#small [2]", "#big [9]");
        press("Join Selected");
        // expect skips lines that do not match, so asking for #big before #small also asserts that
        // order: a JOIN #small sent first would be skipped, and the second expect would then fail.
        expect("JOIN #big");
        expect("JOIN #small");
        shown("Status");
        press("Manage Lists");
        select("Channel List");
        send(":irc 322 tux #small 2 :", ":irc 323 tux :End");
        select("#small [2]");
        press("Add to Auto-Join");
        assertTrue(iChat.manager.settings.autoJoinList.endsWith(",#small"));
        // A fresh ChatSettings reads what was stored, so this shows the change was saved and not
        // only held in memory.
        assertTrue(new ChatSettings().autoJoinList.endsWith(",#small"));
        press("Disconnect");
        connect("tux");
        send(":irc 001 tux :Welcome");
        // After the reconnect, the welcome reply alone makes the client join the saved auto-join
        // channel.
        expect("JOIN #small");
    }

    @Test
    public void contactListDeleteAndSave() throws Exception {
        iChat.manager.settings.contactsList = "ann,bea";
        press("Manage Lists");
        select("Contact List");
        shown("Contacts");
        choice().setSelectedIndex(0, true);
        press("Delete");
        expect("WATCH -ann");
        press("Save");
        shown("Status");
        assertEquals("bea", new ChatSettings().contactsList);
        press("Manage Lists");
        select("Contact List");
        press("Delete");
        expect("WATCH -bea");
        // The list is empty by now, so this Delete has nothing to remove, and the saved list ends
        // as an empty string.
        press("Delete");
        press("Save");
        assertEquals("", new ChatSettings().contactsList);
    }

    @Test
    public void favouritesAddEditDeleteSendAndKeep() throws Exception {
        ChatWindow w = join("#a", "@tux");
        w.keyPressed('0');
        press("Add new");
        type("Add favourite", "good morning");
        press("OK");
        press("Add new");
        type("Add favourite", "/JOIN #fav");
        press("OK");
        shown("Favourites");
        select("good morning");
        press("Edit Selected");
        type("Edit favourite", "good evening");
        press("OK");
        shown("Favourites");
        waitFor(() -> index(choice(), "good evening") >= 0);
        select("good evening", "/JOIN #fav");
        // Both favourites go out in list order: the one beginning with a slash runs as a command,
        // and the other is sent to #a.
        press("Send");
        expect("JOIN #fav");
        expect("PRIVMSG #a :good evening");
        press("Disconnect");
        connect("tux");
        status().keyPressed('0');
        shown("Favourites");
        assertEquals("/JOIN #fav", choice().getString(0));
        select("/JOIN #fav");
        press("Delete selected");
        assertEquals(1, choice().size());
        press("Close");
        // A manager built from the stored settings sees the one favourite left, so the delete was
        // saved.
        assertEquals(1, new ChatWindowManager(new ChatSettings(), display).getFavorites().size());
    }

    @Test
    public void ignoreListAddEditDelete() throws Exception {
        ChatWindow w = join("#a", "@tux");
        w.keyReleased('*');
        select("List Ignore");
        assertEquals("SILENCE", expect("SILENCE"));
        send(":irc 271 tux foo!*@* :CciNnPpTt", ":irc 272 tux :End of SILENCE list");
        shown("Ignore List");
        press("Add new");
        type("Add Ignore", "bar!*@*");
        press("OK");
        assertEquals("SILENCE +bar!*@*", expect("SILENCE"));
        select("foo!*@*");
        press("Edit Selected");
        type("Edit Ignore", "baz!*@*");
        press("OK");
        // Editing an ignore sends a removal of the old mask followed by an addition of the new
        // one.
        assertEquals("SILENCE -foo!*@*", expect("SILENCE"));
        assertEquals("SILENCE +baz!*@*", expect("SILENCE"));
        shown("Ignore List");
        select("bar!*@*");
        press("Delete selected");
        assertEquals("SILENCE -bar!*@*", expect("SILENCE"));
        shown("Status");
    }

    @Test
    public void banListAddEditDeleteAndClear() throws Exception {
        ChatWindow w = join("#a", "@tux");
        w.keyReleased('*');
        select("Ban List");
        assertEquals("MODE #a +b", expect("MODE"));
        // Eight masks, m1 to m8, each arrive in a 367 reply, and then 368 ends the list.
        for (int i = 1; i <= 8; ++i) send(":irc 367 tux #a m" + i + "!*@* tux :1");
        send(":irc 368 tux #a :End of channel ban list");
        shown("Banlist");
        press("Add new");
        type("Add Ban", "new!*@*");
        press("OK");
        assertEquals("MODE #a +b new!*@*", expect("MODE"));
        shown("Banlist");
        select("m1!*@*");
        press("Edit Selected");
        type("Edit favourite", "e1!*@*");
        press("OK");
        assertEquals("MODE #a -b m1!*@*", expect("MODE"));
        assertEquals("MODE #a +b e1!*@*", expect("MODE"));
        shown("Banlist");
        press("Clear Bans");
        // Clear Bans sends at most six masks per MODE line. The nine bans (e1, m2 to m8 and new)
        // go out as six and then three, each mask followed by a space.
        assertEquals("MODE #a -bbbbbb e1!*@* m2!*@* m3!*@* m4!*@* m5!*@* m6!*@* ", expect("MODE"));
        assertEquals("MODE #a -bbb m7!*@* m8!*@* new!*@* ", expect("MODE"));
        shown("#a");
        w.keyReleased('*');
        select("Ban List");
        send(":irc 367 tux #a one!*@* tux :1", ":irc 368 tux #a :End");
        select("one!*@*");
        press("Delete selected");
        assertEquals("MODE #a -b one!*@* ", expect("MODE #a -"));
        say("/BANLIST #a");
        assertEquals("MODE #a +b", expect("MODE"));
        send(":irc 367 tux #a two!*@* tux :1", ":irc 368 tux #a :End");
        waitText(w, "*** Ban: two!*@*");
    }
}
