/*
 * Handles the OK and other commands of a channel mode dialog. On OK, it compares the eight choice
 * group selections with ChatWindow.modeFlags and sends IRC MODE lines that add newly selected
 * modes and remove cleared ones, then sends a bare MODE query for the channel. Window switching is
 * unlocked and the host window is shown again for every command.
 */
package ichat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * <p>
 * Listens for command actions in the mode dialog.
 * </p>
 */

final class ModeDialogListener implements CommandListener {
    private final ChatWindow owner;

    /**
     * <p>
     * Constructs a new listener instance.
     * </p>
     */

    ModeDialogListener(ChatWindow owner) {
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
        // If the OK command was issued, compares the state of the choice group
        // with the existing channel modes and emits correct mode lines.
        //

        if (c == ChatWindow.getOkCommand(owner)) {
            try {
                // Holds eight flags, matching the eight entries of modeFlags compared in the loop
                // below.
                boolean[] selectionStates = new boolean[8];

                ChatWindow.getTextGroup(owner).getSelectedFlags(selectionStates);

                String firstNegatives = "-";
                String firstPositives = "+";
                String secondPositives = "+";
                String secondNegatives = "-";

                // Counts changed flags in both directions: the first six go into the first MODE
                // line and any later ones into the second, so eight changes give six letters and
                // then two.
                int changes = 0;

                for (int i = 0; i != 8; ++i) {
                    if (ChatWindow.modeFlags[i] && !selectionStates[i]) {
                        if (changes < 6) {
                            // The mode letter is the first character of that entry's label in the
                            // choice group.
                            firstNegatives = firstNegatives + ChatWindow.getTextGroup(owner).getString(i).charAt(0);
                        } else {
                            secondNegatives = secondNegatives + ChatWindow.getTextGroup(owner).getString(i).charAt(0);
                        }

                        ++changes;
                    } else if (selectionStates[i] && !ChatWindow.modeFlags[i]) {
                        if (changes < 6) {
                            firstPositives = firstPositives + ChatWindow.getTextGroup(owner).getString(i).charAt(0);
                        } else {
                            secondPositives = secondPositives + ChatWindow.getTextGroup(owner).getString(i).charAt(0);
                        }

                        ++changes;
                    }
                }

                // Each string starts with its sign, so a length above 1 means it gained a letter,
                // and the line is sent if either part did.
                if (firstPositives.length() > 1 || firstNegatives.length() > 1) {
                    iChat.writeLine("MODE " + owner.channelName + " " + firstPositives + firstNegatives);
                }

                if (secondPositives.length() > 1 || secondNegatives.length() > 1) {
                    iChat.writeLine("MODE " + owner.channelName + " " + secondPositives + secondNegatives);
                }

                // Sent after any changes, and also when nothing changed.
                iChat.writeLine("MODE " + owner.channelName);
            } catch (Exception e) {
                e.printStackTrace();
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
