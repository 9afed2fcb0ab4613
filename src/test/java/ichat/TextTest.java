package ichat;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The text of a window: wrapping, scrolling, styles, the header, Clear Window and Text Functions. */
public class TextTest extends Phone {
    static TextView view(ChatWindow w) throws Exception {
        return (TextView) field(w, "textView");
    }

    static int top(ChatWindow w) throws Exception {
        return (Integer) field(view(w), "top");
    }

    /** The stored segments of the line holding that text: each its style char, then its text. */
    static String[] line(ChatWindow w, String part) throws Exception {
        for (Object l : (Vector<?>) field(view(w), "lines"))
            if (String.join("", (String[]) l).contains(part)) return (String[]) l;
        throw new AssertionError(part);
    }

    @Test
    public void wrapsAndKeepsMaxLines() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        String words = "";
        for (int i = 0; i < 30; ++i) words += "word" + i + " ";
        send(":bob!b@h PRIVMSG #a :" + words);
        waitText(w, "<bob> " + words);
        String[] lines = view(w).getLines();
        assertTrue(lines.length > 4);
        for (int i = 1; i < lines.length; ++i)
            assertTrue(lines[i], Font.getFont(0, 0, 8).stringWidth(lines[i].trim()) <= w.getWidth());
        for (int i = 0; i < 120; ++i) send(":bob!b@h PRIVMSG #a :m" + i);
        waitText(w, "<bob> m119");
        assertEquals(100 + 1, view(w).getLines().length);
        assertEquals("<bob> m20", view(w).getLines()[1]);
    }

    @Test
    public void scrollKeysAndFollowingTheEnd() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        for (int i = 0; i < 30; ++i) send(":bob!b@h PRIVMSG #a :m" + i);
        waitText(w, "<bob> m29");
        int end = 31 - 13;
        waitFor(() -> top(w) == end);
        w.keyPressed('2');
        w.keyPressed(w.getKeyCode(Canvas.UP));
        assertEquals(end - 2, top(w));
        w.keyPressed('8');
        assertEquals(end - 1, top(w));
        w.keyPressed('3');
        assertEquals(end - 14, top(w));
        w.keyPressed('9');
        assertEquals(end - 1, top(w));
        w.keyPressed('7');
        assertEquals(end, top(w));
        w.keyPressed('7');
        assertEquals(0, top(w));
        send(":bob!b@h PRIVMSG #a :later");
        waitText(w, "<bob> later");
        assertEquals(0, top(w));
        w.keyPressed('7');
        assertEquals(end + 1, top(w));
        send(":bob!b@h PRIVMSG #a :last");
        waitText(w, "<bob> last");
        waitFor(() -> top(w) == end + 2);
        assertTrue(view(w).isAtEnd());
    }

    @Test
    public void stylesOfColoursBoldUnderlineReverseNickAndHighlight() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        send(":bob!b@h PRIVMSG #a :\u0002b\u0002 \u001fu\u001f \u00034,1red\u0003 \u0016rev", ":bob!b@h PRIVMSG #a :hi tux");
        waitText(w, "<bob> hi tux");
        String[] l = line(w, "red");
        assertArrayEquals(new String[] {"\u00f0<", "\u01f0bob", "\u00f0> ", "\u01f0b", "\u00f0 ", "\u04f0u", "\u00f0 ",
            "\u0003red", "\u00f0 ", "\u000frev"}, l);
        assertEquals("\u00f3hi tux", line(w, "hi tux")[3]);
    }

    @Test
    public void insertTextCodes() throws Exception {
        ChatWindow w = join("#a", "@tux");
        w.keyPressed('a');
        type("Write text", "kept");
        press("Insert Text Codes");
        shown("Text Functions");
        press("Cancel");
        assertEquals("kept", ((TextBox) shown("Write text")).getString());
        press("Insert Text Codes");
        shown("Text Functions");
        select("Toggle Bold", "Toggle Underline", "Toggle Reverse");
        select("Yellow");
        press("Insert Colour Code");
        TextBox box = shown("Write text");
        box.insert("hi", box.size());
        press("Send");
        String sent = expect("PRIVMSG");
        for (String code : new String[] {"\u0002", "\u001f", "\u0016", "\u00030,7"}) assertTrue(code, sent.contains(code));
        assertTrue(sent.endsWith("hi"));
    }

    @Test
    public void headerHidesAndShows() throws Exception {
        ChatWindow w = join("#a", "@tux");
        join("#b", "@tux");
        w.keyPressed('#');
        assertEquals(0, field(view(w), "y"));
        assertEquals(w.getHeight(), field(view(w), "height"));
        assertFalse((Boolean) field(iChat.manager.getChannelWindow("#b"), "headerVisible"));
        w.keyPressed('2');
        w.keyPressed('#');
        assertEquals(12, field(view(w), "y"));
        assertTrue((Boolean) field(w, "headerVisible"));
    }

    @Test
    public void clearWindow() throws Exception {
        ChatWindow w = join("#a", "@tux");
        w.keyReleased('*');
        select("Clear Window");
        shown("#a");
        assertEquals("", text(w));
    }

    @Test
    public void textFunctionsAndClipboard() throws Exception {
        ChatWindow w = join("#a", "@tux bob");
        send(":bob!b@h PRIVMSG #a :one", ":bob!b@h PRIVMSG #a :two", ":bob!b@h PRIVMSG #a :three");
        waitText(w, "<bob> three");
        press("Text Functions");
        shown("Text Functions");
        assertEquals("<bob> three", choice().getString(0));
        select("<bob> one", "<bob> three");
        press("Copy Selected");
        shown("#a");
        assertEquals("<bob> one\n<bob> three\n", ChatWindow.clipboard);
        press("Text Functions");
        select("<bob> two");
        press("Add To Clipboard");
        assertEquals("<bob> one\n<bob> three\n<bob> two\n", ChatWindow.clipboard);
        press("Text Functions");
        select("<bob> one", "<bob> two");
        press("View Selected");
        waitFor(() -> current() instanceof Alert && ((Alert) current()).getString().equals("<bob> one\n<bob> two\n"));
        press(Alert.DISMISS_COMMAND.getLabel());
        shown("Text Functions");
        press("Quote Selected");
        // the phone's TextBox drops the closing quote
        waitFor(() -> ((TextBox) shown("Write text")).getString().startsWith("\"<bob> one <bob> two "));
        press("Cancel");
        shown("#a");
        w.keyPressed('a');
        TextBox box = shown("Write text");
        box.setString("");
        press("Insert Clipboard");
        waitFor(() -> box.getString().equals("<bob> one\n<bob> three\n<bob> two"));
        press("Cancel");
        press("Text Functions");
        press("Clear Clipboard");
        assertEquals("", ChatWindow.clipboard);
    }
}
