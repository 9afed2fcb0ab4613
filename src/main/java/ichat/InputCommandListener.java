/*
 * Handles every command chosen on a chat window's input screens and turns the typed text into IRC
 * lines written through iChat.writeLine, or into changes on the window's lists. A command is
 * matched by reference against the owner's command objects. For the OK command, the branch is
 * chosen by the input box's title. The branches share state kept on the owner: the input box, the
 * pending target, the kick target and channel, the list and text groups, and the send-all, ban,
 * auto-join and fancy-topic flags. Most branches clear the pending state they used and then show
 * the host form or the list form.
 */
package ichat;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * get the commands that the user is chosing
 * react on those commands
 * 
 */

final class InputCommandListener implements CommandListener {


	/**
	 * Binds the listener to one ChatWindow; every branch reads that window's state through static
	 * ChatWindow accessors that take it as an argument.
	 */
	InputCommandListener(ChatWindow owner) {
		this.owner = owner;
	}


	/**
	 * d is passed on only to showInsertNickList. A command that matches no branch does nothing
	 * beyond the first step.
	 */
	public final void commandAction(Command c, Displayable d) {
		// Runs before any branch, so every command, matched or not, leaves the host form marked
		// inactive.
		ChatWindow.getHost(owner).setFormActive(false);
		
		// Both send commands take the same path.
		if (c == ChatWindow.getSendTextCommand(owner) || c == ChatWindow.getSendMsgCommand(owner)) {
			
			// In send-all mode the typed text goes to each checked entry of the text group, using
			// that entry's string as the target. For example, with three entries and the first and
			// third checked, two messages are sent.
			if (ChatWindow.isSendAllMode(owner)) {
				String out = ChatWindow.getInputBox(owner).getString();
				boolean[] selected = new boolean[ChatWindow.getTextGroup(owner).size()];
				ChatWindow.getTextGroup(owner).getSelectedFlags(selected);
				for (int i = 0; i < selected.length; i++) if (selected[i]) {
					ChatWindow.sendMessage(owner, ChatWindow.getTextGroup(owner).getString(i), out);
				}
				// Clearing the groups, the options form and the mode flag after sending means the
				// next send takes the normal path.
				ChatWindow.clearTextGroup(owner, null);
				ChatWindow.clearOptionsForm(owner, null);
				ChatWindow.getHost(owner).setFormActive(false);
				ChatWindow.showHost(owner);
				ChatWindow.clearSendAllMode(owner, false);
				return;
			}
			
			// Non-empty text is stored as the last input before it is processed, so Insert Last
			// can put it back later. The prefix is reset afterwards.
			if (!ChatWindow.getInputBox(owner).getString().equals("")) {
				ChatWindow.setInputText(owner, ChatWindow.getInputBox(owner).getString());
				ChatWindow.processInputFrom(owner, ChatWindow.getInputText(owner));
				ChatWindow.setTextPrefix(owner, "");
				return;
			}
			else {
				// The prefix is cleared first, so processInputFrom receives the freshly cleared
				// prefix and not the earlier one.
				ChatWindow.setTextPrefix(owner, "");
				ChatWindow.processInputFrom(owner, ChatWindow.getTextPrefix(owner));
			}
			return;
		}
		
		// Mirror reverses the text, stores the reversed form as the last input and processes it.
		// Empty input skips the reversal.
		if (c == ChatWindow.getMirrorCommand(owner)) {
			String str = ChatWindow.getInputBox(owner).getString();
			
			if (str.equals("")) {
				ChatWindow.processInputFrom(owner, "");
				return;
			}
			
			ChatWindow.setInputText(owner, ChatWindow.reverse(owner, str));
			ChatWindow.processInputFrom(owner, ChatWindow.getInputText(owner));
			return;
		}
		
		if (c == ChatWindow.getInsertLastCommand(owner)) {
			// Puts the last stored input, as set by the send or mirror branches, at the caret.
			ChatWindow.getInputBox(owner).insert(ChatWindow.getInputText(owner), ChatWindow.getInputBox(owner).getCaretPosition());
			return;
		}
		
		if (c == ChatWindow.getInsertCodesCommand(owner)) {
			ChatWindow.showColourForm(owner);
			return;
		}
		
		if (c == ChatWindow.getInsertClipCommand(owner)) {
			// Only a clipboard longer than two characters is inserted, and its last character is
			// dropped: a length of 5 inserts the first four characters.
			if (ChatWindow.clipboard.length() > 2) {
				int len = ChatWindow.clipboard.length();
				ChatWindow.getInputBox(owner).insert(ChatWindow.clipboard.substring(0, len - 1), ChatWindow.getInputBox(owner).getCaretPosition());
			}
			
			return;
		}
		
		if (c == ChatWindow.getInsertNickCommand(owner)) {
			// For window type 2, the channel name plus a space goes straight into the box and the
			// box is shown again. Other types open the nick picker.
			if (ChatWindow.windowTypeOf(owner) == 2) {
				ChatWindow.getInputBox(owner).insert(owner.channelName + " ", ChatWindow.getInputBox(owner).getCaretPosition());
				owner.showInputBox(false);
			}
			else {
				ChatWindow.showInsertNickList(owner, c, d);
			}
			return;
		}
		
		if (c == ChatWindow.getCancelTextCommand(owner)) {
			// Cancel picks the screen to return to from the box title. Under "Write text" the
			// unsent text is kept as the text prefix.
			if (ChatWindow.getInputBox(owner).getTitle().equals("Add favourite")) {
				ChatWindow.getHost(owner).show(ChatWindow.getListForm(owner));
			}
			else if (ChatWindow.getInputBox(owner).getTitle().equals("Write text")) {
				ChatWindow.setTextPrefix(owner, ChatWindow.getInputBox(owner).getString());
				ChatWindow.showHost(owner);
			}
			else {
				ChatWindow.showHost(owner);
			}
			
			// The input box is cleared on every cancel path.
			ChatWindow.clearInputBox(owner, null);
			return;
		}
		
		if (c == ChatWindow.getOkCommand(owner)) {
			// Whitespace-only input is ignored and no screen change follows.
			if (ChatWindow.getInputBox(owner).getString().trim().equals("")) {
				return;
			}
			
			// Branches match exact title strings, so renaming a dialog title means changing the
			// matching test here.
			String title = ChatWindow.getInputBox(owner).getTitle();
			
			if (title.equals("Join channel")) {
				String str;
			
				// A name that TextUtil.isChannelName rejects gets "#" in front, so "java" becomes
				// "#java".
				if (!TextUtil.isChannelName(str = ChatWindow.getInputBox(owner).getString())) {
					str = "#" + str;
				}
			
				ChatWindow.showHost(owner);
				iChat.writeLine("JOIN " + str);
				ChatWindow.clearInputBox(owner, null);
				return;
			}
			
			if (title.equals("Change nick")) {
				String str = ChatWindow.getInputBox(owner).getString();
				iChat.writeLine("NICK " + str);
				// The host's nick is set right after NICK is sent, without waiting for any reply.
				ChatWindow.getHost(owner).nick = str;
				ChatWindow.showHost(owner);
				ChatWindow.clearInputBox(owner, null);
				return;
			}
			
			if (title.equals("Query")) {
				String nick = ChatWindow.getInputBox(owner).getString();
				ChatWindow.getHost(owner).show(ChatWindow.getHost(owner).getQueryWindow(nick));
				ChatWindow.clearInputBox(owner, null);
				
				return;
			}
			
			if (title.equals("Add Contact") || title.equals("Add Auto-Join")) {
				String nick;
			
				// A blank name skips the append and the clear, but the contact list is still
				// shown. WATCH is sent only outside auto-join mode, so auto-join entries are only
				// listed.
				if (!TextUtil.isBlank(nick = ChatWindow.getInputBox(owner).getString())) {
					ChatWindow.getContactList(owner).append(nick, null);
					ChatWindow.clearInputBox(owner, null);
				
					if (!ChatWindow.isAutoJoin(owner)) {
						iChat.writeLine("WATCH +" + nick);
					}
				}
			
				ChatWindow.getHost(owner).show(ChatWindow.getContactList(owner));
				
				return;
			}
			
			if (title.equals("Kick Message")) {
				String msg = ChatWindow.getInputBox(owner).getString();
				// The kick target loses its first character through substring(1) before being used
				// as the nick. Target and channel are cleared afterwards so the next kick sets
				// them again.
				iChat.writeLine("KICK " + ChatWindow.getKickChannel(owner) + " " + ChatWindow.getKickTarget(owner).substring(1) + " :" + msg);
				ChatWindow.showHost(owner);
				ChatWindow.clearInputBox(owner, null);
				ChatWindow.clearKickTarget(owner, null);
				ChatWindow.clearKickChannel(owner, null);
				
				return;
			}
			
			if (title.equals("Edit Topic")) {
				ChatWindow.sendTopicOf(owner, ChatWindow.getInputBox(owner).getString());
				ChatWindow.showHost(owner);
				ChatWindow.clearInputBox(owner, null);
				
				return;
			}
			
			if (title.equals("Quit Message")) {
				// The typed text becomes the QUIT reason.
				iChat.writeLine("QUIT :" + ChatWindow.getInputBox(owner).getString());
				ChatWindow.showHost(owner);
				ChatWindow.clearInputBox(owner, null);
				
				return;
			}
			
			// The five styled dialogs share one path. With a fancy topic pending, the text becomes
			// the TOPIC of the pending target; otherwise it is sent as PRIVMSG and echoed into the
			// owner's status as "<nick> text".
			if (title.equals("Exclimation") || title.equals("Rainbow") 
					|| title.equals("Roses") || title.equals("Techno") || title.equals("Squares")) {
				final String cp = "";
				final String tp = "";
				String msg = ChatWindow.getInputBox(owner).getString();
				
				if (title.equals("Exclimation")) {
					if (ChatWindow.isFancyTopicPending(owner)) {
						iChat.writeLine("TOPIC " + ChatWindow.getPendingTarget(owner) + " :" + tp + msg + cp);
					}
					else {
						owner.appendStatus("<" + ChatWindow.getHost(owner).nick + "> " + cp + msg + tp);
						iChat.writeLine("PRIVMSG " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
					}
				}
				
				else if (title.equals("Rainbow")) {
					if (ChatWindow.isFancyTopicPending(owner)) {
						iChat.writeLine("TOPIC " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
					}
					else {
						iChat.writeLine("PRIVMSG " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
						owner.appendStatus("<" + ChatWindow.getHost(owner).nick + "> " + cp + msg + tp);
					}
				}
				
				else if (title.equals("Roses")) {
					if (ChatWindow.isFancyTopicPending(owner)) {
						iChat.writeLine("TOPIC " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
					}
					else {
						iChat.writeLine("PRIVMSG " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
						owner.appendStatus("<" + ChatWindow.getHost(owner).nick + "> " + cp + msg + tp);
					}
				}
				
				else if (title.equals("Techno")) {
					if (ChatWindow.isFancyTopicPending(owner)) {
						iChat.writeLine("TOPIC " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
					}
					else {
						iChat.writeLine("PRIVMSG " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
						owner.appendStatus("<" + ChatWindow.getHost(owner).nick + "> " + cp + msg + tp);
					}
				}
				
				else if (title.equals("Squares")) {
					if (ChatWindow.isFancyTopicPending(owner)) {
						iChat.writeLine("TOPIC " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
					}
					else {
						iChat.writeLine("PRIVMSG " + ChatWindow.getPendingTarget(owner) + " :" + cp + msg + tp);
						owner.appendStatus("<" + ChatWindow.getHost(owner).nick + "> " + cp + msg + tp);
					}
				}
				
				// Whichever style ran, the fancy-topic flag and the pending target are reset here.
				ChatWindow.showHost(owner);
				ChatWindow.clearFancyTopicPending(owner, false);
				ChatWindow.clearPendingTarget(owner, null);
				ChatWindow.clearInputBox(owner, null);
				
				return;
			}
			
			if (title.equals("Kick Message + Ban")) {
				String msg = ChatWindow.getInputBox(owner).getString();
				// MODE -o+b takes two parameters, both the trimmed kick target, so that nick loses
				// operator status and is banned; the KICK follows.
				iChat.writeLine("MODE " + ChatWindow.getKickChannel(owner) + " -o+b " + ChatWindow.getKickTarget(owner).substring(1) + " " + 
						ChatWindow.getKickTarget(owner).substring(1));
				iChat.writeLine("KICK " + ChatWindow.getKickChannel(owner) + " " + ChatWindow.getKickTarget(owner).substring(1) + " :" + msg);
				ChatWindow.showHost(owner);
				ChatWindow.clearInputBox(owner, null);
				ChatWindow.clearKickTarget(owner, null);
				ChatWindow.clearKickChannel(owner, null);
				return;
			}
			
			if (title.equals("Unban Nick")) {
				// Removes the typed ban mask from the pending target.
				iChat.writeLine("MODE " + ChatWindow.getPendingTarget(owner) + " -b " + ChatWindow.getInputBox(owner).getString());
				ChatWindow.showHost(owner);
				ChatWindow.clearPendingTarget(owner, null);
				ChatWindow.clearInputBox(owner, null);
				
				return;
			}
			
			if (title.equals("Notice to Channel Ops")) {
				// The "@" before the target addresses the channel's operators, a common IRC server
				// convention; the same holds for the PRIVMSG branch below.
				iChat.writeLine("NOTICE @" + ChatWindow.getPendingTarget(owner) + " :" + ChatWindow.getInputBox(owner).getString());
				ChatWindow.showHost(owner);
				ChatWindow.clearInputBox(owner, null);
				ChatWindow.clearPendingTarget(owner, null);
				
				return;
			}
			
			if (title.equals("Message to Channel Ops")) {
				iChat.writeLine("PRIVMSG @" + ChatWindow.getPendingTarget(owner) + " :" + ChatWindow.getInputBox(owner).getString());
				ChatWindow.showHost(owner);
				ChatWindow.clearInputBox(owner, null);
				ChatWindow.clearPendingTarget(owner, null);
				
				return;
			}
			
			// The ban flag, not the title, decides the action. In ban mode, MODE +b is sent on the
			// owner's channel and the mask is appended. Otherwise the favourite is added and
			// saved, and the list is rebuilt from the host's favourites so that list positions
			// match stored positions.
			if (title.equals("Add favourite") || title.equals("Add Ban")) {
				String nick = ChatWindow.getInputBox(owner).getString();
				
				if (ChatWindow.isBanMode(owner)) {
					iChat.writeLine("MODE " + owner.channelName + " +b " + nick);
					ChatWindow.getListGroup(owner).append(nick, null);
				}
				else {
					ChatWindow.getHost(owner).addFavorite(nick);
					ChatWindow.getHost(owner).saveFavorites();
					Vector favourites = ChatWindow.getHost(owner).getFavorites();
					
					// Deletes index 0 repeatedly until the group is empty.
					while (ChatWindow.getListGroup(owner).size() > 0) {
						ChatWindow.getListGroup(owner).delete(0);
					}
					
					for (int i = 0; i < favourites.size(); i++) {
						ChatWindow.getListGroup(owner).append((String) favourites.elementAt(i), null);
					}
				}
				
				ChatWindow.getHost(owner).show(ChatWindow.getListForm(owner));
				
				return;
			}
			
			if (title.equals("Add Ignore")) {
				String nick = ChatWindow.getInputBox(owner).getString();
				// SILENCE + adds the nick to the server-side ignore list; the list on screen is
				// extended to match.
				iChat.writeLine("SILENCE +" + nick);
				ChatWindow.getListGroup(owner).append(nick, null);
				ChatWindow.getHost(owner).show(ChatWindow.getListForm(owner));
				
				return;
			}
			
			if (title.equals("Edit favourite")) {
				String edited;
				
				// Only the first selected entry is replaced, because of the break. A blank edit
				// changes nothing, but the list form is still shown.
				if (!(edited = ChatWindow.getInputBox(owner).getString()).trim().equals("")) {
					boolean[] selected = new boolean[ChatWindow.getListGroup(owner).size()];
					ChatWindow.getListGroup(owner).getSelectedFlags(selected);
					
					for (int i = 0; i < selected.length; i++) {
						if (selected[i]) {
					
							// In ban mode the old mask is removed before the new one is set.
							// Otherwise index i goes to setFavorite, which relies on list
							// positions matching the host's favourites, as the rebuild above keeps
							// them.
							if (ChatWindow.isBanMode(owner)) {
								iChat.writeLine("MODE " + owner.channelName + " -b " + ChatWindow.getListGroup(owner).getString(i));
								iChat.writeLine("MODE " + owner.channelName + " +b " + edited);
								ChatWindow.getListGroup(owner).set(i, edited, null);
							}
					
							else {
								ChatWindow.getListGroup(owner).set(i, edited, null);
								ChatWindow.getHost(owner).setFavorite(i, edited);
								ChatWindow.getHost(owner).saveFavorites();
							}
	
							break;
						}
					}
				}
				
				ChatWindow.getHost(owner).show(ChatWindow.getListForm(owner));
				
				return;
			}
			
			else if (title.equals("Edit Ignore")) {
				String edited;
				
				if (!(edited = ChatWindow.getInputBox(owner).getString()).trim().equals("")) {
					boolean[] selected = new boolean[ChatWindow.getListGroup(owner).size()];
					ChatWindow.getListGroup(owner).getSelectedFlags(selected);
					
					for (int i = 0; i < selected.length; i++) {
						if (selected[i]) {
							// The old nick is un-silenced before the new one is silenced, then the
							// entry is replaced in place.
							iChat.writeLine("SILENCE -" + ChatWindow.getListGroup(owner).getString(i));
							iChat.writeLine("SILENCE +" + edited);
							ChatWindow.getListGroup(owner).set(i, edited, null);
							
							break;
						}
					}
				}
				
				ChatWindow.getHost(owner).show(ChatWindow.getListForm(owner));
				
				return;
			}
		}
	}


	/**
	 * The window whose input box and pending state every branch reads and resets.
	 */
	private final ChatWindow owner;
}
