package ichat;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * <p>
 * Listens for command actions in the kick and ban options dialog.
 * </p>
 */

final class KickOptionsListener implements CommandListener {
    private final ChatWindow owner;

    /**
     * <p>
     * Constructs a new listener instance.
     * </p>
     */

    KickOptionsListener(ChatWindow owner) {
        this.owner = owner;
    }

    /**
     * <p>
     * Notifies the listener about possibly issued command.
     * </p>
     */

    public final void commandAction(Command c, Displayable d) {
        //
        // Unlock window switching.
        //

        ChatWindow.getHost(owner).setFormActive(false);

        //
        // If the OK command was issued, bans each chosen mask and then kicks
        // the nick where the first option, Kick, is chosen.
        //

        if (c == ChatWindow.getOkCommand(owner)) {
            ChoiceGroup options = ChatWindow.getTextGroup(owner);

            for (int i = 1; i < options.size(); ++i) {
                if (options.isSelected(i)) {
                    iChat.writeLine("MODE " + owner.channelName + " +b " + options.getString(i));
                }
            }

            if (options.isSelected(0)) {
                iChat.writeLine("KICK " + owner.channelName + " " + ChatWindow.getKickTarget(owner) + " :"
                        + ChatWindow.getKickMessageField().getString());
            }
        }

        //
        // Reset the display.
        //

        ChatWindow.showHost(owner);

        ChatWindow.clearTextGroup(owner, null);
        ChatWindow.clearOptionsForm(owner, null);
    }
}
