package ichat;

import static org.junit.Assert.*;
import org.junit.Test;

public class SmokeTest extends Phone {
    @Test
    public void joinAndTalk() throws Exception {
        waitText(status(), "Welcome to IRC");
        press("Join Channel");
        type("Join channel", "test");
        press("OK");
        expect("JOIN #test");
        ChatWindow w = join("#test", "@me bob");
        waitText(w, "Nicks in channel");
        send(":bob!b@h PRIVMSG #test :hello me");
        waitText(w, "<bob> hello me");
        say("hi all");
        assertEquals("PRIVMSG #test :hi all", expect("PRIVMSG"));
        System.out.println(text(w));
    }
}
