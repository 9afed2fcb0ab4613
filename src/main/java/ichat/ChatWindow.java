package ichat;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class ChatWindow extends Canvas implements CommandListener {
    private boolean autoJoin = false;
    private static TextField kickMessageField;
    private static final String[] channelModes = new String[]{"t - Ops set topic", "n - No external messages", "i - Invite only", "m - Moderated", "p - Private", "s - Secret", "R - Registered Nicks only", "c - No Colours"};
    private static final String[] colourNames = new String[]{"White", "Black", "Blue", "Green", "Dark Red", "Brown", "Purple", "Yellow", "Light Green", "Dark Green", "Light Blue", "Dark Blue", "Pink", "Dark Grey", "Grey"};
    public static boolean[] modeFlags = new boolean[8];
    private int windowType;
    private int activity;
    private ChatWindowManager manager;
    private Vector nicks;
    public static boolean leaving = false;
    private TextBox inputBox;
    private Form listForm;
    private Form optionsForm;
    private Form colourForm;
    private Form topicForm;
    private Command msgCommand;
    private Command joinCommand;
    private Command queryCommand;
    private Command fancyMsgCommand;
    private Command fancyTopicCommand;
    private Command favouritesCommand;
    private Command otherCommand;
    private Command byteCountCommand;
    private Command timestampCommand;
    private Command disconnectCommand;
    private Command changeNickCommand;
    private Command unbanCommand;
    private Command listsCommand;
    private Command addContactCommand;
    private Command joinSelectedCommand;
    private Command addAutoJoinCommand;
    private Command cancelListCommand;
    private Command closeCommand;
    private Command closeListCommand;
    private Command channelCommand;
    private Command ctcpCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command sendListCommand;
    private Command editCommand;
    private Command clearBansCommand;
    private Command insertNickCommand;
    private Command cancelInsertCommand;
    private Command msgKeyCommand;
    private Command insertCodesCommand;
    private Command sendSelectedCommand;
    private Command textFunctionsCommand;
    private Command copySelectedCommand;
    private Command clearClipboardCommand;
    private Command addClipboardCommand;
    private Command viewSelectedCommand;
    private Command quoteSelectedCommand;
    private Command closeFormCommand;
    private Command setTopicCommand;
    private Command viewTopicCommand;
    private Command editTopicCommand;
    public static String clipboard = "";
    private Command closeWindowCommand;
    private Ticker ticker = null;
    private String topic;
    private Command whoisCommand;
    private Command ignoreCommand;
    private Command namesCommand;
    private Command sendTextCommand;
    private Command sendMsgCommand;
    private Command cancelTextCommand;
    private Command insertLastCommand;
    private Command insertClipCommand;
    private Command mirrorCommand;
    private Command colourCodeCommand;
    private Command cancelColourCommand;
    private Command addEntryCommand;
    private Command deleteEntryCommand;
    private Command saveCommand;
    private Command okCommand;
    private ChoiceGroup listGroup;
    private ChoiceGroup textGroup;
    private ChoiceGroup textColourGroup;
    private ChoiceGroup backgroundGroup;
    private ChoiceGroup topicGroup;
    private String windowName;
    private String userCountText;
    private String highlightWords;
    private String kickTarget;
    private String kickChannel;
    private String pendingTarget;
    private String inputText;
    public String channelName;
    private Vector topicHistory;
    private String modeText;
    private String textPrefix;
    private long lastKeyTime;
    private boolean timestamps;
    public static boolean banListLoaded = true;
    private TextView textView;
    private boolean headerVisible;
    private boolean coloured;
    private boolean wrapText;
    private boolean banMode = false;
    private boolean fancyTopicPending = false;
    private boolean ignoreMode = false;
    private boolean sendAllMode = false;
    private int listPage = 0;
    private List namesList;
    private List insertList;
    private List menuList;
    private List submenuList;
    private List contactList;
    private List kickList;
    private List fancyMsgList;
    private List fancyTopicList;
    private List infoList;
    private List ctcpList;
    private Vector channelNames = new Vector();
    private Vector channelUsers = new Vector();
    private int[] colourMap = {15, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    public final void setModes(String modes) {
        if (TextUtil.isBlank(modes)) {
            this.modeText = "";
        } else {
            this.modeText = new StringBuffer().append(" [").append(modes).append("]").toString();
        }

        this.repaint();
    }

    public ChatWindow(ChatWindowManager manager, String name, int windowType, String highlightWords, boolean headerVisible, boolean timestamps, boolean coloured, boolean wrapText, int maxLines) {
        this.manager = manager;
        this.inputText = "";
        this.channelName = name;
        this.windowName = name;
        this.userCountText = "";
        this.modeText = "";
        this.textPrefix = "";
        this.windowType = windowType;
        this.highlightWords = highlightWords;
        this.headerVisible = headerVisible;
        this.timestamps = timestamps;
        this.coloured = coloured;
        this.wrapText = wrapText;
        this.topicHistory = new Vector();
        this.ticker = new Ticker(name);
        if (windowType == 2) {
            iChat.writeLine(new StringBuffer().append("USERHOST ").append(name).toString());
        }

        this.setTicker(this.ticker);
        this.activity = 0;
        this.textView = new TextView(0, 0, this.getWidth(), this.getHeight(), maxLines, true);
        this.nicks = new Vector();
        this.setHeaderVisible(headerVisible);
        this.okCommand = new Command("OK", Command.OK, 10);
        this.sendTextCommand = new Command("Send", Command.CANCEL, 10);
        this.sendMsgCommand = new Command("Send", Command.OK, 1);
        this.insertLastCommand = new Command("Insert Last Message", Command.OK, 20);
        this.insertCodesCommand = new Command("Insert Text Codes", Command.OK, 40);
        this.insertClipCommand = new Command("Insert Clipboard", Command.OK, 30);
        this.mirrorCommand = new Command("Send Mirror Message", Command.OK, 35);
        this.cancelTextCommand = new Command("Cancel", Command.CANCEL, 30);
        this.cancelInsertCommand = new Command("Cancel", Command.CANCEL, 30);
        this.msgCommand = new Command("Msg", Command.SCREEN, 1);
        this.msgKeyCommand = new Command("Msg", Command.EXIT, 1);
        this.joinCommand = new Command("Join Channel", Command.SCREEN, 2);
        this.queryCommand = new Command("Query", Command.SCREEN, 4);
        this.fancyMsgCommand = new Command("Fancy Message", Command.SCREEN, 6);
        this.fancyTopicCommand = new Command("Fancy Topic", Command.SCREEN, 6);
        this.favouritesCommand = new Command("Favourites", Command.SCREEN, 9);
        this.channelCommand = new Command("Channel", Command.SCREEN, 7);
        this.listsCommand = new Command("Manage Lists", Command.SCREEN, 7);
        this.ctcpCommand = new Command("CTCP", Command.SCREEN, 8);
        this.setTopicCommand = new Command("Set Selected Topic", Command.OK, 1);
        this.viewTopicCommand = new Command("View Selected Topic", Command.SCREEN, 2);
        this.editTopicCommand = new Command("Edit & Set topic", Command.SCREEN, 3);
        this.byteCountCommand = new Command("Bytecounter", Command.SCREEN, 60);
        if (timestamps) {
            this.timestampCommand = new Command("Timestamp off", Command.SCREEN, 70);
        } else {
            this.timestampCommand = new Command("Timestamp on", Command.SCREEN, 70);
        }

        this.otherCommand = new Command("Other", Command.SCREEN, 80);
        this.disconnectCommand = new Command("Disconnect", Command.SCREEN, 80);
        this.changeNickCommand = new Command("Change Nick", Command.SCREEN, 5);
        this.unbanCommand = new Command("Unban Nick", Command.SCREEN, 2);
        this.insertNickCommand = new Command("Insert Nick", Command.OK, 100);
        this.ignoreCommand = new Command("Ignore", Command.SCREEN, 100);
        this.copySelectedCommand = new Command("Copy Selected", Command.OK, 1);
        this.addClipboardCommand = new Command("Add To Clipboard", Command.OK, 2);
        this.clearClipboardCommand = new Command("Clear Clipboard", Command.OK, 3);
        this.viewSelectedCommand = new Command("View Selected", Command.OK, 4);
        this.quoteSelectedCommand = new Command("Quote Selected", Command.OK, 5);
        this.closeFormCommand = new Command("Close Form", Command.OK, 7);
        this.colourCodeCommand = new Command("Insert Colour Code", Command.OK, 1);
        this.cancelColourCommand = new Command("Cancel", Command.CANCEL, 2);
        this.closeWindowCommand = new Command("Close", Command.SCREEN, 65);
        this.addContactCommand = new Command("Add to Contacts", Command.SCREEN, 8);
        this.whoisCommand = new Command("Whois", Command.SCREEN, 35);
        this.namesCommand = new Command("Names", Command.SCREEN, 3);
        this.textFunctionsCommand = new Command("Text Functions", Command.SCREEN, 35);
        this.sendListCommand = new Command("Send", Command.OK, 10);
        this.addCommand = new Command("Add new", Command.SCREEN, 20);
        this.deleteCommand = new Command("Delete selected", Command.SCREEN, 30);
        this.clearBansCommand = new Command("Clear Bans", Command.SCREEN, 35);
        this.editCommand = new Command("Edit Selected", Command.SCREEN, 40);
        this.closeCommand = new Command("Close", Command.CANCEL, 10);
        this.closeListCommand = new Command("Close", Command.CANCEL, 90);
        this.sendSelectedCommand = new Command("OK", Command.CANCEL, 1);
        this.addEntryCommand = new Command("Add", Command.SCREEN, 1);
        this.deleteEntryCommand = new Command("Delete", Command.SCREEN, 2);
        this.saveCommand = new Command("Save", Command.OK, 1);
        this.joinSelectedCommand = new Command("Join Selected", Command.OK, 1);
        this.addAutoJoinCommand = new Command("Add to Auto-Join", Command.SCREEN, 2);
        this.cancelListCommand = new Command("Cancel", Command.CANCEL, 3);
        this.addMainCommands();
        this.setCommandListener(this);
    }

    public final String getChannel() {
        return this.channelName;
    }

    public final int getWindowType() {
        return this.windowType;
    }

    public final int getActivity() {
        return this.activity;
    }

    public final void clearActivity(int level) {
        this.activity = 0;
    }

    public final void setTopic(String topic) {
        if (this.ticker == null) {
            this.topic = topic;
            return;
        }

        String[] parts = this.formatLines(-1, topic);
        String text = "";

        for (int i = 0; i < parts.length; ++i) {
            text = new StringBuffer().append(text).append(parts[i]).toString();
        }

        this.ticker.setString(text);
        this.topic = topic;
    }

    private void openTextBox(String text, String title) {
        this.inputBox = new TextBox(title, text, 1000, TextField.ANY);
        this.inputBox.setCommandListener(new InputCommandListener(this));
        this.inputBox.addCommand(this.sendTextCommand);
        this.inputBox.addCommand(this.sendMsgCommand);
        this.inputBox.addCommand(this.insertLastCommand);
        this.inputBox.addCommand(this.insertCodesCommand);
        this.inputBox.addCommand(this.insertClipCommand);
        this.inputBox.addCommand(this.mirrorCommand);
        this.inputBox.addCommand(this.insertNickCommand);
        this.inputBox.addCommand(this.cancelTextCommand);
        this.manager.setFormActive(true);
        this.manager.show(this.inputBox);
    }

    public final void showInputBox(boolean withCommands) {
        if (withCommands) {
            this.inputBox.addCommand(this.okCommand);
            this.inputBox.addCommand(this.cancelTextCommand);
        }

        this.inputBox.setCommandListener(new InputCommandListener(this));
        this.manager.setFormActive(true);
        this.manager.show(this.inputBox);
    }

    public final void appendToTicker(String text) {
        String current = this.ticker.getString();
        this.ticker.setString(new StringBuffer().append(current).append("    [").append(text).append("]").toString());
    }

    public final void appendTickerNote(String text) {
        String current = this.ticker.getString();
        this.ticker.setString(new StringBuffer().append(current).append("  [").append(current).append("!").append(text).append("]").toString());
    }

    public final void addTopic(String topic) {
        this.topicHistory.addElement(topic);
    }

    public final void showChangeNick() {
        this.inputBox = new TextBox("Change nick", "", 30, TextField.ANY);
        this.showInputBox(true);
    }

    public final void setHeaderVisible(boolean visible) {
        if (visible) {
            int height = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight();
            this.textView.setArea(height, this.getHeight() - height);
        } else {
            this.textView.setArea(0, this.getHeight());
        }

        this.headerVisible = visible;
    }

    private void updateUserCount() {
        this.userCountText = new StringBuffer().append(" [").append(this.nicks.size()).append("]").toString();
    }

    private void sendTopic(String topic) {
        iChat.writeLine(new StringBuffer().append("TOPIC ").append(this.channelName).append(" :").append(topic).toString());
    }

    private void returnToHost() {
        this.manager.show(this);
    }

    public final void showClosable() {
        this.addCommand(this.closeCommand);
        this.removeMainCommands();
    }

    public final void showSelf() {
        this.manager.show(this);
    }

    public final void addBan(String ban) {
        if (!this.banMode) {
            return;
        }

        if (this.listForm == null || this.listGroup == null) {
            this.listForm = new Form("Banlist");
            this.listGroup = new ChoiceGroup("Bans", ChoiceGroup.MULTIPLE);
        }

        this.listGroup.append(ban, null);
    }

    public final void addIgnore(String ignore) {
        if (this.listForm == null || this.listGroup == null) {
            this.listForm = new Form("Ignore List");
            this.listGroup = new ChoiceGroup("Ignores", ChoiceGroup.MULTIPLE);
        }

        this.listGroup.append(ignore, null);
    }

    public final void addChannelEntry(String channel, String users) {
        this.channelNames.addElement(channel);
        this.channelUsers.addElement(users);
    }

    public final void showIgnoreList() {
        if (this.listForm == null || this.listGroup == null) {
            this.listForm = new Form("Ignore List");
            this.listGroup = new ChoiceGroup("Ignores", ChoiceGroup.MULTIPLE);
        }

        this.ignoreMode = true;
        this.listForm.append(this.listGroup);
        this.listForm.addCommand(this.addCommand);
        this.listForm.addCommand(this.editCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.addCommand(this.closeListCommand);
        this.listForm.setCommandListener(this);
        this.manager.setFormActive(true);
        this.manager.show(this.listForm);
    }

    public final void showBanList() {
        banListLoaded = true;
        if (!this.banMode) {
            return;
        }

        if (this.listForm == null || this.listGroup == null) {
            this.listForm = new Form("Banlist");
            this.listGroup = new ChoiceGroup("Bans", ChoiceGroup.MULTIPLE);
        }

        this.listForm.append(this.listGroup);
        this.listForm.addCommand(this.addCommand);
        this.listForm.addCommand(this.editCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.addCommand(this.clearBansCommand);
        this.listForm.addCommand(this.closeListCommand);
        this.listForm.setCommandListener(this);
        this.manager.setFormActive(true);
        this.manager.show(this.listForm);
    }

    public final void showChannelList() {
        if (this.listForm == null || this.listGroup == null) {
            this.listForm = new Form("Channel List");
            this.listGroup = new ChoiceGroup("Channels", ChoiceGroup.MULTIPLE);
        }

        // sort channels by user count, largest first
        for (int i = 0; i < this.channelUsers.size() - 1; ++i) {
            for (int j = i + 1; j < this.channelNames.size(); ++j) {
                if (Integer.parseInt(this.channelUsers.elementAt(i).toString()) < Integer.parseInt(this.channelUsers.elementAt(j).toString())) {
                    String first = this.channelNames.elementAt(i).toString();
                    String second = this.channelNames.elementAt(j).toString();
                    this.channelNames.removeElementAt(i);
                    this.channelNames.insertElementAt(second, i);
                    this.channelNames.removeElementAt(j);
                    this.channelNames.insertElementAt(first, j);
                    String firstUsers = this.channelUsers.elementAt(i).toString();
                    String secondUsers = this.channelUsers.elementAt(j).toString();
                    this.channelUsers.removeElementAt(i);
                    this.channelUsers.insertElementAt(secondUsers, i);
                    this.channelUsers.removeElementAt(j);
                    this.channelUsers.insertElementAt(firstUsers, j);
                }
            }
        }

        for (int i = 0; i < this.channelNames.size(); ++i) {
            this.listGroup.append(new StringBuffer().append(this.channelNames.elementAt(i).toString()).append(" [").append(this.channelUsers.elementAt(i).toString()).append("]").toString(), null);
        }

        this.listForm.append(this.listGroup);
        this.listForm.addCommand(this.joinSelectedCommand);
        this.listForm.addCommand(this.addAutoJoinCommand);
        this.listForm.addCommand(this.cancelListCommand);
        this.listForm.setCommandListener(this);
        this.manager.setFormActive(true);
        this.manager.show(this.listForm);
    }

    // maps typeable placeholder characters to IRC control codes
    private static String convertCodes(String text) {
        return text.replace('\u00a9', '\u0003').replace('\u00df', '\u0002').replace('\u00fc', '\u001f').replace('\u00ae', '\u0016');
    }

    private void showTopicHistory() {
        this.topicForm = new Form("Topic History");
        this.topicGroup = new ChoiceGroup("Set Topics", ChoiceGroup.EXCLUSIVE);

        for (int i = 0; i != this.topicHistory.size(); ++i) {
            this.topicGroup.append((String) this.topicHistory.elementAt(i), null);
        }

        this.topicForm.append(this.topicGroup);
        this.topicForm.addCommand(this.cancelColourCommand);
        this.topicForm.addCommand(this.viewTopicCommand);
        this.topicForm.addCommand(this.setTopicCommand);
        this.topicForm.addCommand(this.editTopicCommand);
        this.topicForm.setCommandListener(this);
        this.manager.setFormActive(true);
        this.manager.show(this.topicForm);
    }

    public final boolean getTimestamps() {
        return this.timestamps;
    }

    public final void setTimestamps(boolean timestamps) {
        this.timestamps = timestamps;
    }

    private void processInput(String input) {
        if (input != null && input != "" && input.length() > 0) {
            String text = convertCodes(input);
            if (text.charAt(0) == '/') {
                String[] parts = TextUtil.split(text, " ");
                String command = parts[0].toUpperCase();
                if (parts.length > 1) {
                    boolean isCtcp = command.equals("/CTCP");
                    if (!isCtcp && !command.equals("/MSG") || parts.length <= 2) {
                        if (command.equals("/ME")) {
                            iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append(text.substring(4)).append("\u0001").toString());
                            this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" ").append(text.substring(4)).toString());
                        } else if (command.equals("/RAW")) {
                            iChat.writeLine(text.substring(5));
                            this.manager.getStatusWindow().appendMessage("", text.substring(5));
                        } else if (!command.equals("") && !command.equals("/WHOIS")) {
                            if (!command.equals("/IDENTIFY") && !command.equals("")) {
                                if (command.equals("/LIST")) {
                                    iChat.writeLine(new StringBuffer().append("LIST ").append(parts[1]).toString());
                                    this.appendStatus("***  Listing Channels");
                                } else if (command.equals("/IGNORE")) {
                                    iChat.writeLine(new StringBuffer().append("SILENCE +").append(parts[1]).toString());
                                    this.appendStatus(new StringBuffer().append("***  Adding Ignore for ").append(parts[1]).toString());
                                } else if (command.equals("/UNIGNORE")) {
                                    iChat.writeLine(new StringBuffer().append("SILENCE -").append(parts[1]).toString());
                                    this.appendStatus(new StringBuffer().append("*** Removing Ignore for ").append(parts[1]).toString());
                                } else if (!command.equals("/WHOWAS") && !command.equals("")) {
                                    if (!command.equals("") && !command.equals("/MODE")) {
                                        if (!command.equals("") && !command.equals("/BANLIST")) {
                                            if (command.equals("/BAN")) {
                                                if (this.windowType == 1) {
                                                    iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" +b ").append(parts[1]).toString());
                                                } else {
                                                    this.manager.getStatusWindow().appendError("Can only ban in channels");
                                                }
                                            } else if (!command.equals("") && !command.equals("/JOIN")) {
                                                if (command.equals("/UNBAN")) {
                                                    if (this.windowType == 1) {
                                                        iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" -b ").append(parts[1]).toString());
                                                    } else {
                                                        this.manager.getStatusWindow().appendError("Can only unban in channels");
                                                    }
                                                } else if (!command.equals("/NICK") && !command.equals("")) {
                                                    if (command.equals("/TOPIC")) {
                                                        if (this.windowType == 1) {
                                                            this.sendTopic(text.substring(7));
                                                        }
                                                    } else if (!command.equals("") && !command.equals("/BABYSERV")) {
                                                        if (!command.equals("") && !command.equals("/NICKSERV")) {
                                                            if (!command.equals("") && !command.equals("/MEMOSERV")) {
                                                                if (!command.equals("") && !command.equals("/CHANSERV")) {
                                                                    if (command.equals("/PART")) {
                                                                        if (TextUtil.isChannelName(parts[1])) {
                                                                            iChat.writeLine(new StringBuffer().append("PART ").append(parts[1]).append(" :").append(parts.length > 2 ? text.substring(7 + parts[1].length()) : "").toString());
                                                                        } else if (this.windowType == 1) {
                                                                            iChat.writeLine(new StringBuffer().append("PART ").append(this.channelName).append(" :").append(text.substring(6)).toString());
                                                                        } else {
                                                                            this.manager.getStatusWindow().appendError("Can only part from channels");
                                                                        }
                                                                    } else if (command.equals("/KICK")) {
                                                                        if (TextUtil.isChannelName(parts[1]) && parts.length > 2) {
                                                                            iChat.writeLine(new StringBuffer().append("KICK ").append(parts[1]).append(" ").append(parts[2]).append(" :").append(parts.length > 3 ? text.substring(8 + parts[1].length() + parts[2].length()) : "").toString());
                                                                        } else if (this.windowType == 1) {
                                                                            iChat.writeLine(new StringBuffer().append("KICK ").append(this.channelName).append(" ").append(parts[1]).append(" :").append(parts.length > 2 ? text.substring(7 + parts[1].length()) : "").toString());
                                                                        } else {
                                                                            this.manager.getStatusWindow().appendError("Can only kick from channels");
                                                                        }
                                                                    } else if (command.equals("/QUIT")) {
                                                                        iChat.disconnect(new StringBuffer().append("QUIT :").append(text.substring(6)).toString());
                                                                    } else {
                                                                        this.manager.getStatusWindow().appendError("Unknown command");
                                                                    }
                                                                } else if (command.equals("")) {
                                                                    iChat.writeLine(new StringBuffer().append("PRIVMSG CHANSERV :").append(text.substring(4)).toString());
                                                                } else {
                                                                    iChat.writeLine(new StringBuffer().append("PRIVMSG CHANSERV :").append(text.substring(10)).toString());
                                                                }
                                                            } else if (command.equals("")) {
                                                                iChat.writeLine(new StringBuffer().append("PRIVMSG MEMOSERV :").append(text.substring(4)).toString());
                                                            } else {
                                                                iChat.writeLine(new StringBuffer().append("PRIVMSG MEMOSERV :").append(text.substring(10)).toString());
                                                            }
                                                        } else if (command.equals("")) {
                                                            iChat.writeLine(new StringBuffer().append("PRIVMSG NickServ :").append(text.substring(4)).toString());
                                                        } else {
                                                            iChat.writeLine(new StringBuffer().append("PRIVMSG NickServ :").append(text.substring(10)).toString());
                                                        }
                                                    } else if (command.equals("")) {
                                                        iChat.writeLine(new StringBuffer().append("PRIVMSG BABYSERV  :").append(text.substring(4)).toString());
                                                    } else {
                                                        iChat.writeLine(new StringBuffer().append("PRIVMSG BABYSERV  :").append(text.substring(10)).toString());
                                                    }
                                                } else {
                                                    iChat.writeLine(new StringBuffer().append("NICK ").append(parts[1]).toString());
                                                    this.manager.nick = parts[1];
                                                }
                                            } else {
                                                String channel = parts[1];
                                                if (!TextUtil.isChannelName(channel)) {
                                                    channel = new StringBuffer().append("#").append(channel).toString();
                                                }

                                                iChat.writeLine(new StringBuffer().append("JOIN ").append(channel).toString());
                                                this.returnToHost();
                                            }
                                        } else {
                                            banListLoaded = true;
                                            iChat.writeLine(new StringBuffer().append("MODE ").append(parts[1]).append(" +b").toString());
                                        }
                                    } else if (command.equals("")) {
                                        iChat.writeLine(new StringBuffer().append("MODE ").append(text.substring(3)).toString());
                                    } else {
                                        iChat.writeLine(new StringBuffer().append("MODE ").append(text.substring(6)).toString());
                                    }
                                } else {
                                    iChat.writeLine(new StringBuffer().append("WHOWAS ").append(parts[1]).toString());
                                }
                            } else {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG NickServ : IDENTIFY ").append(parts[1]).toString());
                                this.appendStatus("***  Identify Command Sent");
                            }
                        } else {
                            iChat.writeLine(new StringBuffer().append("WHOIS ").append(parts[1]).toString());
                        }
                    } else {
                        ChatWindow target;
                        if (TextUtil.isChannelName(parts[1])) {
                            target = this.manager.getChannelWindow(parts[1]);
                        } else {
                            target = this.manager.getQueryWindow(parts[1]);
                        }

                        if (!isCtcp) {
                            iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(parts[1]).append(" :").append(text.substring(6 + parts[1].length())).toString());
                            target.appendMessage(this.manager.nick, text.substring(6 + parts[1].length()));
                            this.inputBox = null;
                            target.returnToHost();
                            return;
                        }

                        iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(parts[1]).append(" :\u0001").append(parts[2].toUpperCase()).append(text.substring(7 + parts[1].length() + parts[2].length())).append("\u0001").toString());
                    }
                } else {
                    this.manager.getStatusWindow().appendError("Not enough parameters");
                }
            } else if (this.windowType != 0) {
                String[] lines = TextUtil.split(text, "\n");

                for (int i = 0; i < lines.length; ++i) {
                    iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :").append(lines[i]).toString());
                    this.appendMessage(this.manager.nick, lines[i]);
                }
            }
        }

        this.inputBox = null;
        this.returnToHost();
    }

    private void addMainCommands() {
        this.addCommand(this.msgCommand);
        this.addCommand(this.msgKeyCommand);
        this.addCommand(this.joinCommand);
        this.addCommand(this.queryCommand);
        this.addCommand(this.favouritesCommand);
        this.addCommand(this.textFunctionsCommand);
        if (this.windowType == 2 || this.windowType == 1) {
            this.addCommand(this.closeWindowCommand);
            if (this.windowType == 2) {
                this.addCommand(this.whoisCommand);
                this.addCommand(this.ignoreCommand);
                this.addCommand(this.ctcpCommand);
                this.addCommand(this.addContactCommand);
            } else {
                this.addCommand(this.namesCommand);
                this.addCommand(this.channelCommand);
                this.addCommand(this.unbanCommand);
                this.addCommand(this.fancyTopicCommand);
            }
        }

        this.addCommand(this.fancyMsgCommand);
        this.addCommand(this.listsCommand);
        this.addCommand(this.disconnectCommand);
        this.addCommand(this.changeNickCommand);
        this.addCommand(this.byteCountCommand);
        this.addCommand(this.timestampCommand);
        this.addCommand(this.otherCommand);
    }

    private void removeMainCommands() {
        this.removeCommand(this.msgCommand);
        this.removeCommand(this.msgKeyCommand);
        this.removeCommand(this.joinCommand);
        this.removeCommand(this.queryCommand);
        this.removeCommand(this.favouritesCommand);
        this.removeCommand(this.textFunctionsCommand);
        if (this.windowType == 2 || this.windowType == 1) {
            this.removeCommand(this.closeWindowCommand);
            if (this.windowType == 2) {
                this.removeCommand(this.whoisCommand);
                this.removeCommand(this.ignoreCommand);
                this.removeCommand(this.ctcpCommand);
                this.removeCommand(this.addContactCommand);
            } else {
                this.removeCommand(this.namesCommand);
                this.removeCommand(this.channelCommand);
                this.removeCommand(this.unbanCommand);
                this.removeCommand(this.fancyTopicCommand);
            }
        }

        this.removeCommand(this.fancyMsgCommand);
        this.removeCommand(this.disconnectCommand);
        this.removeCommand(this.listsCommand);
        this.removeCommand(this.changeNickCommand);
        this.removeCommand(this.byteCountCommand);
        this.removeCommand(this.timestampCommand);
        this.removeCommand(this.otherCommand);
    }

    public final void appendMessage(String sender, String message) {
        boolean highlighted = false;
        String[] words = TextUtil.split(this.highlightWords, " ");

        for (int i = 0; i < words.length; ++i) {
            if (!words[i].equals("") && message.indexOf(words[i]) >= 0) {
                highlighted = true;
                break;
            }
        }

        if (highlighted) {
            this.addLines(new String[]{"<", sender, "> ", message}, new char[]{'\u00f0', '\u01f0', '\u00f0', '\u00f3'});
            if (this.activity < 3) {
                this.activity = 3;
            }

            if (this.manager.keylocked) {
                this.manager.playAlert(false);
                return;
            }
        } else {
            this.addLines(new String[]{"<", sender, new StringBuffer().append("> ").append(message).toString()}, new char[]{'\u00f0', '\u01f0', '\u00f0'});
            if (this.activity < 2) {
                this.activity = 2;
            }
        }

    }

    public final void appendStatus(String text) {
        this.addLines(new String[]{text}, new char[]{'\u00f0'});
        if (this.activity < 2) {
            this.activity = 2;
        }

    }

    public final void appendError(String text) {
        this.addLines(new String[]{new StringBuffer().append("*** ").append(text).toString()}, new char[]{'\u00f0'});
        if (this.activity < 1) {
            this.activity = 1;
        }

    }

    public final void appendNotice(String text) {
        this.addLines(new String[]{new StringBuffer().append("- ").append(text).toString()}, new char[]{'\u00f0'});
        if (this.activity < 1) {
            this.activity = 1;
        }

    }

    public final void appendRaw(String text) {
        if (text.startsWith("&")) {
            this.addLines(new String[]{new StringBuffer().append(" ").append(text.substring(1)).toString()}, new char[]{'\u00f0'});
        } else {
            this.addLines(new String[]{new StringBuffer().append("-").append(text).toString()}, new char[]{'\u00f0'});
        }

        if (this.activity < 2) {
            this.activity = 2;
        }

    }

    private void addLines(String[] parts, char[] styles) {
        boolean atEnd = this.textView.isAtEnd();
        if (this.timestamps) {
            Calendar now = Calendar.getInstance();
            String stamp = new StringBuffer().append("[").append(now.get(Calendar.HOUR_OF_DAY)).append(":").append(now.get(Calendar.MINUTE) < 10 ? "0" : "").append(now.get(Calendar.MINUTE)).append("]").toString();
            parts[0] = new StringBuffer().append(stamp).append(" ").append(parts[0]).toString();
        }

        String[] lines;
        if (this.coloured) {
            if (this.wrapText) {
                lines = new String[0];

                for (int i = 0; i < parts.length; ++i) {
                    String[] formatted = this.formatLines(styles[i], parts[i]);
                    String[] previous = lines;
                    String[] joined = new String[lines.length + formatted.length];
                    System.arraycopy(previous, 0, joined, 0, previous.length);
                    System.arraycopy(formatted, 0, joined, previous.length, formatted.length);
                    lines = joined;
                }
            } else {
                lines = new String[parts.length];

                for (int i = 0; i < parts.length; ++i) {
                    lines[i] = new StringBuffer().append(styles[i]).append(parts[i]).toString();
                }
            }
        } else {
            lines = new String[1];
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < parts.length; ++i) {
                buffer.append(parts[i]);
            }

            lines[0] = new StringBuffer().append('\u00f0').append(buffer.toString()).toString();
        }

        this.textView.append(lines);
        if (atEnd) {
            this.textView.scrollTo(-1);
        }

        this.manager.repaintCurrent();
    }

    public final void addNick(char mode, String nick, String host) {
        int size = this.nicks.size();
        String upperNick = nick.toUpperCase();

        int i;
        for (i = 0; i < size; ++i) {
            String entry = TextUtil.beforeComma((String) this.nicks.elementAt(i));
            if (entry.charAt(0) <= mode && (upperNick.compareTo(entry.substring(1).toUpperCase()) < 1 || entry.charAt(0) < mode)) {
                this.nicks.insertElementAt(new StringBuffer().append(mode).append(nick).append(",").append(host).toString(), i);
                break;
            }
        }

        if (i == size) {
            this.nicks.addElement(new StringBuffer().append(mode).append(nick).append(",").append(host).toString());
        }

        this.updateUserCount();
    }

    public final boolean hasNick(String nick) {
        if (this.findNick(nick) < 0) {
            return false;
        }
        return true;
    }

    public final void renameNick(String oldNick, String newNick) {
        int index;
        if ((index = this.findNick(oldNick)) >= 0) {
            String entry = (String) this.nicks.elementAt(index);
            String host = TextUtil.afterComma(entry);
            if (host.equals("")) {
                host = TextUtil.afterComma(newNick);
            }

            boolean isOwnNick = this.manager.nick.equals(TextUtil.beforeComma(entry.substring(1)));
            char mode = entry.charAt(0);
            this.removeNick(oldNick);
            this.addNick(mode, TextUtil.beforeComma(newNick), host);
            if (isOwnNick) {
                this.manager.nick = TextUtil.beforeComma(newNick);
            }
        }

    }

    public final void changeNickMode(char mode, String nick, boolean add) {
        int index;
        if ((index = this.findNick(nick)) >= 0) {
            String host = TextUtil.afterComma((String) this.nicks.elementAt(index));
            char current = ((String) this.nicks.elementAt(index)).charAt(0);
            this.removeNick(nick);
            if (current == '\u0004' && mode == '\u0001') {
                this.addNick('\u0005', nick, host);
                return;
            }
            if (current == '\u0001' && mode == '\u0004') {
                this.addNick(mode, nick, host);
                return;
            }
            if (current == '\u0005' && mode == '\u0001' && !add) {
                this.addNick('\u0004', nick, host);
                return;
            }
            if (current == '\u0005' && mode == '\u0004' && !add) {
                this.addNick('\u0001', nick, host);
                return;
            }
            if (add) {
                this.addNick((char) (current | mode), nick, host);
                return;
            }
            this.addNick((char) (current & ~mode), nick, host);
        }

    }

    public final void removeNick(String nick) {
        int index;
        if ((index = this.findNick(nick)) >= 0) {
            this.nicks.removeElementAt(index);
            this.updateUserCount();
        }

    }

    public final void showNicks() {
        if (this.nicks.size() > 10) {
            this.appendError(new StringBuffer().append("There are ").append(this.nicks.size()).append(" persons in this channel.").toString());
            return;
        }

        String text = "";
        Enumeration entries = this.nicks.elements();
        while (entries.hasMoreElements()) {
            String entry = (String) entries.nextElement();
            char prefix;
            if (entry.charAt(0) == '\u0004') {
                prefix = '@';
            } else if (entry.charAt(0) == '\u0002') {
                prefix = '%';
            } else if (entry.charAt(0) == '\u0001') {
                prefix = '+';
            } else if (entry.charAt(0) == '\u0005') {
                prefix = '@';
            } else {
                prefix = ' ';
            }

            text = new StringBuffer().append(text).append(prefix).append(TextUtil.beforeComma(entry.substring(1))).toString();
            if (entries.hasMoreElements()) {
                text = new StringBuffer().append(text).append(", ").toString();
            }
        }

        this.appendError(new StringBuffer().append("Nicks in channel: ").append(text).toString());
    }

    private int findNick(String nick) {
        int size = this.nicks.size();
        String name = TextUtil.beforeComma(nick);

        for (int i = 0; i < size; ++i) {
            String entry = TextUtil.beforeComma((String) this.nicks.elementAt(i));
            if (entry.substring(1).equals(name)) {
                return i;
            }
        }

        return -1;
    }

    private void showNamesList() {
        this.namesList = new List("Names", List.IMPLICIT);
        int end = (this.listPage + 1) * 20;
        if (this.listPage > 0) {
            this.namesList.append("[Previous]", null);
        }

        if (this.nicks.size() > end) {
            this.namesList.append("[Next]", null);
        }

        for (int i = this.listPage * 20; i < end && i < this.nicks.size(); ++i) {
            String entry = TextUtil.beforeComma((String) this.nicks.elementAt(i));
            char prefix;
            if (entry.charAt(0) == '\u0004') {
                prefix = '@';
            } else if (entry.charAt(0) == '\u0002') {
                prefix = '%';
            } else if (entry.charAt(0) == '\u0001') {
                prefix = '+';
            } else if (entry.charAt(0) == '\u0005') {
                prefix = '@';
            } else {
                prefix = ' ';
            }

            this.namesList.append(new StringBuffer().append(prefix).append(entry.substring(1)).toString(), null);
        }

        this.namesList.addCommand(this.closeListCommand);
        this.namesList.setCommandListener(this);
        this.manager.show(this.namesList);
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.headerVisible) {
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
            graphics.setColor(165, 165, 165);
            graphics.fillRect(0, 0, this.getWidth(), font.getHeight());
            int[] states = this.manager.getWindowStates();

            int i;
            for (i = 0; i < states.length; ++i) {
                switch (states[i]) {
                    case 0:
                        graphics.setColor(255, 255, 255);
                        break;
                    case 1:
                        graphics.setColor(40, 40, 170);
                        break;
                    case 2:
                        graphics.setColor(170, 0, 170);
                        break;
                    case 3:
                        graphics.setColor(170, 0, 0);
                        break;
                    case 4:
                        graphics.setColor(0, 0, 0);
                        break;
                    default:
                        break;
                }

                graphics.fillRect(3 + i * 5, 1, 3, font.getHeight() - 2);
            }

            graphics.setFont(font);
            graphics.setColor(0);
            if (font.stringWidth(new StringBuffer().append(this.windowName).append(this.modeText).append(this.userCountText).toString()) < this.getWidth() - 5 - i * 5) {
                graphics.drawString(new StringBuffer().append(this.windowName).append(this.modeText).append(this.userCountText).toString(), this.getWidth() - 2, 0, Graphics.TOP | Graphics.RIGHT);
            } else {
                // shorten the name so that its last two characters stay visible
                int available = this.getWidth() - 5 - i * 5 - font.stringWidth(this.userCountText) - font.stringWidth(this.modeText)
                        - font.stringWidth(new StringBuffer().append("..").append(this.windowName.substring(this.windowName.length() - 2)).toString());

                int length;
                for (length = this.windowName.length() - 3; length >= 0 && font.substringWidth(this.windowName, 0, length) > available; --length) {
                }

                graphics.drawString(new StringBuffer().append(this.windowName.substring(0, length)).append("..").append(this.windowName.substring(this.windowName.length() - 2)).append(this.modeText).append(this.userCountText).toString(), this.getWidth() - 2, 0, Graphics.TOP | Graphics.RIGHT);
            }

            if (this.manager.keylocked) {
                graphics.setColor(0, 0, 0);
                graphics.drawLine(3, 6, 3, 8);
                graphics.drawLine(5, 6, 5, 8);
                graphics.drawLine(7, 6, 7, 7);
                graphics.drawLine(9, 6, 9, 7);
                graphics.drawLine(3, 6, 6, 6);
                graphics.drawLine(8, 5, 8, 5);
                graphics.drawLine(8, 8, 8, 8);
            }
        }

        this.textView.paint(graphics);
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == KEY_POUND) {
            if (System.currentTimeMillis() - this.lastKeyTime < 1000L) {
                if (!this.manager.keylocked) {
                    Alert alert = new Alert("Keylock", "Keypad locked!", null, AlertType.INFO);
                    alert.setTimeout(1000);
                    this.manager.show(alert);
                    this.manager.setFormActive(true);
                    this.removeMainCommands();
                } else {
                    Alert alert = new Alert("Keylock", "Keylock removed!", null, AlertType.INFO);
                    alert.setTimeout(1000);
                    this.manager.show(alert);
                    this.manager.setFormActive(false);
                    this.addMainCommands();
                }

                this.manager.keylocked = !this.manager.keylocked;
                this.lastKeyTime = 0L;
                this.repaint();
                return;
            }
            this.lastKeyTime = System.currentTimeMillis();
        } else {
            this.lastKeyTime = 0L;
        }

        if (!this.manager.keylocked) {
            if (keyCode >= 'a' && keyCode <= 'z' || keyCode >= 'A' && keyCode <= 'Z') {
                this.openTextBox(this.textPrefix, "Write text");
                return;
            }

            if (keyCode != 137) {
                if (keyCode == KEY_NUM2 || this.getGameAction(keyCode) == UP) {
                    if (this.textView.scrollBy(-1)) {
                        this.repaint();
                    }
                    return;
                }

                if (keyCode == KEY_NUM8 || this.getGameAction(keyCode) == DOWN) {
                    if (this.textView.scrollBy(1)) {
                        this.repaint();
                    }
                    return;
                }

                if (keyCode == KEY_NUM4 || this.getGameAction(keyCode) == LEFT) {
                    this.manager.previousWindow();
                    return;
                }

                if (keyCode == KEY_NUM6 || this.getGameAction(keyCode) == RIGHT) {
                    this.manager.nextWindow();
                    return;
                }

                if (keyCode == KEY_NUM1) {
                    if (this.windowType == 2) {
                        this.showSelf();
                        return;
                    }

                    this.commandAction(this.namesCommand, null);
                    return;
                }

                if (keyCode == KEY_NUM7) {
                    if (this.textView.isAtEnd()) {
                        this.textView.scrollTo(0);
                    } else {
                        this.textView.scrollTo(-1);
                    }

                    this.repaint();
                    return;
                }

                if (keyCode == KEY_NUM3) {
                    if (this.textView.scrollTo(-2)) {
                        this.repaint();
                    }
                    return;
                }

                if (keyCode == KEY_NUM9) {
                    if (this.textView.scrollTo(-3)) {
                        this.repaint();
                    }
                    return;
                }

                if (keyCode == KEY_NUM0) {
                    this.commandAction(this.favouritesCommand, null);
                    return;
                }

                if (keyCode == KEY_POUND) {
                    this.manager.setHeaderVisible(!this.headerVisible);
                    this.repaint();
                    return;
                }

                if (this.getGameAction(keyCode) != FIRE && keyCode != KEY_NUM5) {
                    return;
                }
            }

            this.commandAction(this.msgCommand, null);
        }

    }

    protected final void keyReleased(int keyCode) {
        if (!this.manager.keylocked && keyCode == KEY_STAR) {
            if (this.windowType == 1) {
                this.commandAction(this.channelCommand, null);
                return;
            }

            this.commandAction(this.whoisCommand, null);
        }

    }

    protected final void keyRepeated(int keyCode) {
        if (!this.manager.keylocked && keyCode == KEY_NUM0) {
            this.commandAction(this.disconnectCommand, null);
            return;
        }

        if (!this.manager.keylocked && keyCode == KEY_NUM1) {
            this.commandAction(this.textFunctionsCommand, null);
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command != this.msgCommand && command != this.msgKeyCommand && command != this.joinCommand && command != this.queryCommand) {
            if (command != this.joinSelectedCommand && command != this.addAutoJoinCommand && command != this.cancelListCommand) {
                if (command == this.disconnectCommand) {
                    Identity.shutdown();
                    this.manager.closeAll();
                    this.manager.showMainMenu();
                    return;
                }

                if (command == this.fancyMsgCommand) {
                    this.fancyMsgList = new List("Fancy Message", List.IMPLICIT);
                    this.fancyMsgList.append("[Back]", null);
                    this.fancyMsgList.append("Exclimation", null);
                    this.fancyMsgList.append("Rainbow", null);
                    this.fancyMsgList.append("Roses", null);
                    this.fancyMsgList.append("Techno", null);
                    this.fancyMsgList.append("Squares", null);
                    this.fancyMsgList.setCommandListener(this);
                    this.manager.show(this.fancyMsgList);
                    return;
                }

                if (command == this.fancyTopicCommand) {
                    this.fancyTopicList = new List("Fancy Topic", List.IMPLICIT);
                    this.fancyTopicList.append("[Back]", null);
                    this.fancyTopicList.append("Exclimation", null);
                    this.fancyTopicList.append("Rainbow", null);
                    this.fancyTopicList.append("Roses", null);
                    this.fancyTopicList.append("Techno", null);
                    this.fancyTopicList.append("Squares", null);
                    this.fancyTopicList.setCommandListener(this);
                    this.manager.show(this.fancyTopicList);
                    return;
                }

                if (command == this.addEntryCommand) {
                    this.inputBox = new TextBox(this.autoJoin ? "Add Auto-Join" : "Add Contact", "", 100, TextField.ANY);
                    this.showInputBox(true);
                    return;
                }

                if (command == this.deleteEntryCommand) {
                    if (this.contactList.size() < 1) {
                        return;
                    }

                    if (!this.autoJoin) {
                        iChat.writeLine(new StringBuffer().append("WATCH -").append(this.contactList.getString(this.contactList.getSelectedIndex())).toString());
                    }

                    this.contactList.delete(this.contactList.getSelectedIndex());
                    return;
                }

                if (command == this.saveCommand) {
                    String list = "";
                    if (this.contactList.size() > 0) {
                        for (int i = 0; i < this.contactList.size() - 1; ++i) {
                            if (!this.contactList.getString(i).equals("")) {
                                list = new StringBuffer().append(list).append(this.contactList.getString(i)).append(",").toString();
                            }
                        }

                        list = new StringBuffer().append(list).append(this.contactList.getString(this.contactList.size() - 1)).toString();
                    }

                    ChatSettings settings = this.manager.settings;
                    if (this.autoJoin) {
                        this.autoJoin = false;
                        settings.autoJoinList = list;
                    } else {
                        settings.contactsList = list;
                    }

                    settings.save(settings.slot);
                    this.contactList = null;
                    this.returnToHost();
                    return;
                }

                if (command == this.changeNickCommand) {
                    this.showChangeNick();
                    return;
                }

                if (command == this.unbanCommand) {
                    this.pendingTarget = this.channelName;
                    this.inputBox = new TextBox("Unban Nick", "", 1000, TextField.ANY);
                    this.showInputBox(true);
                    return;
                }

                if (command == this.closeCommand) {
                    this.manager.showMainMenu();
                    return;
                }

                if (command == this.byteCountCommand) {
                    String bytesIn = new StringBuffer().append("Bytes in:").append(iChat.getBytesIn()).append("\n").toString();
                    String bytesOut = new StringBuffer().append(bytesIn).append("Bytes out:").append(iChat.getBytesOut()).append("\n").toString();
                    String total = new StringBuffer().append(bytesOut).append("Total:").append(iChat.getBytesOut() + iChat.getBytesIn()).toString();
                    Alert alert = new Alert("ByteCounter", total, null, AlertType.INFO);
                    alert.setTimeout(Alert.FOREVER);
                    this.manager.show(alert);
                    return;
                }

                if (command == this.timestampCommand) {
                    this.removeCommand(this.timestampCommand);
                    if (this.timestamps) {
                        this.timestampCommand = new Command("Timestamp on", Command.SCREEN, 60);
                    } else {
                        this.timestampCommand = new Command("Timestamp off", Command.SCREEN, 60);
                    }

                    this.addCommand(this.timestampCommand);
                    this.timestamps = !this.timestamps;
                    this.repaint();
                    return;
                }

                if (command == this.otherCommand) {
                    this.menuList = new List("Other Commands", List.IMPLICIT);
                    this.menuList.append("[Back]", null);
                    this.menuList.append("Server Time", null);
                    this.menuList.append("Quit + Msg", null);
                    this.menuList.append("Windows", null);
                    this.menuList.append("Part All", null);
                    if (this.windowType == 1) {
                        this.menuList.append("Op Notice", null);
                        this.menuList.append("Op Message", null);
                    }

                    this.menuList.append("All Channel Message", null);
                    this.menuList.setCommandListener(this);
                    this.manager.show(this.menuList);
                    return;
                }

                if (command == this.namesCommand) {
                    this.showNamesList();
                    return;
                }

                if (command == this.channelCommand) {
                    this.menuList = new List("Channel Central", List.IMPLICIT);
                    this.menuList.append("[Back]", null);
                    this.menuList.append("Ban List", null);
                    this.menuList.append("Edit Modes", null);
                    this.menuList.append("Edit Topic", null);
                    this.menuList.append("Voice Unvoiced", null);
                    this.menuList.append("List Ignore", null);
                    this.menuList.append("Topic History", null);
                    this.menuList.append("Clear Window", null);
                    this.menuList.setCommandListener(this);
                    this.manager.show(this.menuList);
                    return;
                }

                if (command == this.listsCommand) {
                    this.menuList = new List("Lists", List.IMPLICIT);
                    this.menuList.append("[Back]", null);
                    this.menuList.append("Contact List", null);
                    this.menuList.append("Channel List", null);
                    this.menuList.append("Auto-Join List", null);
                    this.menuList.setCommandListener(this);
                    this.manager.show(this.menuList);
                    return;
                }

                if (command == this.whoisCommand) {
                    iChat.writeLine(new StringBuffer().append("WHOIS ").append(this.channelName).toString());
                    return;
                }

                if (command == this.textFunctionsCommand) {
                    String[] lines = this.textView.getLines();
                    this.optionsForm = new Form("Text Functions");
                    this.textGroup = new ChoiceGroup("Text", ChoiceGroup.MULTIPLE);

                    for (int i = lines.length - 1; i != 0; --i) {
                        if (lines[i] != null) {
                            this.textGroup.append(lines[i], null);
                        }
                    }

                    this.optionsForm.append(this.textGroup);
                    this.optionsForm.addCommand(this.copySelectedCommand);
                    this.optionsForm.addCommand(this.addClipboardCommand);
                    this.optionsForm.addCommand(this.viewSelectedCommand);
                    this.optionsForm.addCommand(this.quoteSelectedCommand);
                    this.optionsForm.addCommand(this.closeFormCommand);
                    this.optionsForm.addCommand(this.clearClipboardCommand);
                    this.optionsForm.setCommandListener(this);
                    this.manager.setFormActive(true);
                    this.manager.show(this.optionsForm);
                    return;
                }

                if (command == this.ignoreCommand) {
                    iChat.writeLine(new StringBuffer().append("SILENCE +").append(this.channelName).toString());
                    return;
                }

                if (command == this.addContactCommand) {
                    this.addContact(this.channelName);
                    return;
                }

                if (command == this.ctcpCommand) {
                    this.ctcpList = new List(new StringBuffer().append(" ").append(this.channelName).toString(), List.IMPLICIT);
                    this.ctcpList.append("[Back]", null);
                    this.ctcpList.append("VERSION", null);
                    this.ctcpList.append("PING", null);
                    this.ctcpList.append("FINGER", null);
                    this.ctcpList.append("TIME", null);
                    this.ctcpList.setCommandListener(this);
                    this.manager.show(this.ctcpList);
                    this.submenuList = null;
                    return;
                }

                if (command == this.closeWindowCommand) {
                    if (this.windowType == 1) {
                        iChat.writeLine(new StringBuffer().append("PART ").append(this.channelName).toString());
                        this.showSelf();
                        leaving = true;
                        return;
                    }

                    this.manager.removeWindow(this);
                    return;
                }

                if (command == this.closeListCommand) {
                    if (this.banMode) {
                        this.banMode = false;
                    } else if (this.ignoreMode) {
                        this.ignoreMode = false;
                    } else {
                        this.namesList = null;
                        this.insertList = null;
                    }

                    this.listGroup = null;
                    this.listForm = null;
                    this.manager.setFormActive(false);
                    this.returnToHost();
                    return;
                }

                if (command == this.favouritesCommand) {
                    this.listForm = new Form("Favourites");
                    Vector favourites = this.manager.getFavorites();
                    this.listGroup = new ChoiceGroup("Favourites", ChoiceGroup.MULTIPLE);

                    for (int i = 0; i < favourites.size(); ++i) {
                        this.listGroup.append((String) favourites.elementAt(i), null);
                    }

                    this.listForm.append(this.listGroup);
                    this.listForm.addCommand(this.addCommand);
                    this.listForm.addCommand(this.deleteCommand);
                    this.listForm.addCommand(this.sendListCommand);
                    this.listForm.addCommand(this.editCommand);
                    this.listForm.addCommand(this.closeListCommand);
                    this.listForm.setCommandListener(this);
                    this.manager.setFormActive(true);
                    this.manager.show(this.listForm);
                    return;
                }

                if (command == this.sendListCommand) {
                    boolean[] selected = new boolean[this.listGroup.size()];
                    this.listGroup.getSelectedFlags(selected);

                    for (int i = 0; i < selected.length; ++i) {
                        if (selected[i]) {
                            this.processInput(this.listGroup.getString(i));
                        }
                    }

                    this.manager.setFormActive(false);
                    this.returnToHost();
                    return;
                }

                if (command != this.copySelectedCommand && command != this.addClipboardCommand) {
                    if (command == this.colourCodeCommand) {
                        boolean[] selected = new boolean[this.listGroup.size()];
                        this.listGroup.getSelectedFlags(selected);
                        if (selected[0]) {
                            this.inputBox.insert("\u00df", this.inputBox.getCaretPosition());
                        }

                        if (selected[1]) {
                            this.inputBox.insert("\u00fc", this.inputBox.getCaretPosition());
                        }

                        if (selected[2]) {
                            this.inputBox.insert("\u00ae", this.inputBox.getCaretPosition());
                        }

                        boolean[] useColour = new boolean[this.topicGroup.size()];
                        this.topicGroup.getSelectedFlags(useColour);
                        if (useColour[0]) {
                            int foreground = this.textColourGroup.getSelectedIndex();
                            int background = this.backgroundGroup.getSelectedIndex();
                            if (foreground > 7) {
                                ++foreground;
                            }

                            if (background > 7) {
                                ++background;
                            }

                            this.inputBox.insert(new StringBuffer().append("\u00a9").append(foreground).append(",").append(background).toString(), this.inputBox.getCaretPosition());
                        }

                        this.manager.show(this.inputBox);
                        return;
                    }

                    if (command == this.cancelColourCommand) {
                        if (displayable == this.topicForm) {
                            this.topicGroup = null;
                            this.optionsForm = null;
                            this.topicGroup = null;
                            this.manager.setFormActive(false);
                            this.returnToHost();
                            return;
                        }

                        this.textColourGroup = null;
                        this.backgroundGroup = null;
                        this.colourForm = null;
                        this.manager.show(this.inputBox);
                        return;
                    }

                    if (command == this.setTopicCommand) {
                        if (this.topicGroup.size() < 1) {
                            return;
                        }

                        iChat.writeLine(new StringBuffer().append("TOPIC ").append(this.channelName).append(" :").append((String) this.topicHistory.elementAt(this.topicGroup.getSelectedIndex())).toString());
                        this.topicGroup = null;
                        this.topicForm = null;
                        this.manager.setFormActive(false);
                        this.returnToHost();
                        return;
                    }

                    if (command == this.editTopicCommand) {
                        if (this.topicGroup.size() < 1) {
                            return;
                        }

                        this.inputBox = new TextBox("Edit Topic", (String) this.topicHistory.elementAt(this.topicGroup.getSelectedIndex()), 500, TextField.ANY);
                        this.showInputBox(true);
                        this.textGroup = null;
                        this.topicForm = null;
                        return;
                    }

                    if (command == this.viewTopicCommand) {
                        if (this.topicGroup.size() < 1) {
                            return;
                        }

                        Alert alert = new Alert("Selected Topic", (String) this.topicHistory.elementAt(this.topicGroup.getSelectedIndex()), null, AlertType.INFO);
                        alert.setTimeout(Alert.FOREVER);
                        this.manager.show(alert);
                        this.manager.setFormActive(true);
                        return;
                    }

                    if (command == this.clearClipboardCommand) {
                        this.topicGroup = null;
                        this.optionsForm = null;
                        clipboard = "";
                        this.manager.setFormActive(false);
                        this.returnToHost();
                        return;
                    }

                    if (command == this.viewSelectedCommand) {
                        boolean[] selected = new boolean[this.textGroup.size()];
                        this.textGroup.getSelectedFlags(selected);
                        String text = "";

                        for (int i = selected.length - 1; i >= 0; --i) {
                            if (selected[i]) {
                                text = new StringBuffer().append(text).append(this.textGroup.getString(i)).append("\n").toString();
                            }
                        }

                        Alert alert = new Alert("Selected Text", text, null, AlertType.INFO);
                        alert.setTimeout(Alert.FOREVER);
                        this.manager.show(alert);
                        this.manager.setFormActive(true);
                        return;
                    }

                    if (command == this.quoteSelectedCommand) {
                        boolean[] selected = new boolean[this.textGroup.size()];
                        this.textGroup.getSelectedFlags(selected);
                        String text = new StringBuffer().append("").append('"').toString();

                        for (int i = selected.length - 1; i >= 0; --i) {
                            if (selected[i]) {
                                text = new StringBuffer().append(text).append(this.textGroup.getString(i)).append(" ").toString();
                            }
                        }

                        this.openTextBox(new StringBuffer().append(text).append('"').toString(), "Write text");
                        this.topicGroup = null;
                        this.optionsForm = null;
                        return;
                    }

                    if (command == this.sendSelectedCommand) {
                        if (this.sendAllMode) {
                            this.openTextBox("", "Send To Selected");
                            return;
                        }

                        boolean[] selected = new boolean[this.textGroup.size()];
                        this.textGroup.getSelectedFlags(selected);

                        for (int i = 0; i < selected.length; ++i) {
                            if (selected[i]) {
                                iChat.writeLine(new StringBuffer().append("PART ").append(this.textGroup.getString(i)).toString());
                            }
                        }

                        this.textGroup = null;
                        this.optionsForm = null;
                        this.manager.setFormActive(false);
                        this.returnToHost();
                        return;
                    }

                    if (command == this.closeFormCommand) {
                        this.topicGroup = null;
                        this.optionsForm = null;
                        this.textGroup = null;
                        this.manager.setFormActive(false);
                        this.returnToHost();
                        return;
                    }

                    if (command == this.addCommand) {
                        if (this.banMode) {
                            this.inputBox = new TextBox("Add Ban", "", 128, TextField.ANY);
                        } else if (this.ignoreMode) {
                            this.inputBox = new TextBox("Add Ignore", "", 128, TextField.ANY);
                        } else {
                            this.inputBox = new TextBox("Add favourite", "", 128, TextField.ANY);
                        }

                        this.showInputBox(true);
                        return;
                    }

                    if (command == this.cancelInsertCommand) {
                        this.manager.show(this.inputBox);
                        this.insertList = null;
                        return;
                    }

                    if (command == this.editCommand) {
                        boolean[] selected = new boolean[this.listGroup.size()];
                        this.listGroup.getSelectedFlags(selected);
                        String entry = "";

                        for (int i = 0; i < selected.length; ++i) {
                            if (selected[i]) {
                                entry = this.listGroup.getString(i);
                                break;
                            }
                        }

                        if (this.ignoreMode) {
                            this.inputBox = new TextBox("Edit Ignore", entry, 128, TextField.ANY);
                        } else {
                            this.inputBox = new TextBox("Edit favourite", entry, 128, TextField.ANY);
                        }

                        this.inputBox.setCommandListener(new InputCommandListener(this));
                        this.inputBox.addCommand(this.okCommand);
                        this.inputBox.addCommand(this.cancelTextCommand);
                        this.manager.show(this.inputBox);
                        return;
                    }

                    if (command == this.clearBansCommand) {
                        for (int i = 0; i != this.listGroup.size(); ++i) {
                            this.listGroup.setSelectedIndex(i, true);
                        }

                        this.commandAction(this.deleteCommand, null);
                        return;
                    }

                    if (command == this.deleteCommand) {
                        if (this.listGroup.size() < 1) {
                            return;
                        }

                        boolean[] selected = new boolean[this.listGroup.size()];
                        this.listGroup.getSelectedFlags(selected);
                        String[] bans = new String[selected.length + 1];
                        int count = 1;

                        for (int i = 0; i < selected.length; ++i) {
                            if (selected[i]) {
                                if (this.banMode) {
                                    bans[count] = this.listGroup.getString(i);
                                    ++count;
                                } else {
                                    if (this.ignoreMode) {
                                        iChat.writeLine(new StringBuffer().append("SILENCE -").append(this.listGroup.getString(i)).toString());
                                    }

                                    this.manager.removeFavorite(this.listGroup.getString(i));
                                }
                            }
                        }

                        // remove bans in MODE batches of six
                        if (--count != 0) {
                            int index = 1;
                            int batches = count / 6;
                            int rest = count % 6;
                            String masks = "";
                            if (batches != 0) {
                                for (int batch = 0; batch != batches; ++batch) {
                                    for (int j = 0; j != 6; ++j) {
                                        masks = new StringBuffer().append(masks).append(bans[index]).append(" ").toString();
                                        ++index;
                                    }

                                    iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" -bbbbbb ").append(masks).toString());
                                    masks = "";
                                }
                            }

                            if (rest != 0) {
                                String modes = " -";
                                for (int j = 0; j != rest; ++j) {
                                    masks = new StringBuffer().append(masks).append(bans[index]).append(" ").toString();
                                    modes = new StringBuffer().append(modes).append("b").toString();
                                    ++index;
                                }

                                iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(modes).append(" ").append(masks).toString());
                            }
                        }

                        if (this.banMode) {
                            this.listForm = null;
                            this.listGroup = null;
                            this.manager.setFormActive(false);
                            this.returnToHost();
                        } else {
                            if (!this.ignoreMode) {
                                Vector favourites = this.manager.getFavorites();

                                while (this.listGroup.size() > 0) {
                                    this.listGroup.delete(0);
                                }

                                for (int i = 0; i < favourites.size(); ++i) {
                                    this.listGroup.append((String) favourites.elementAt(i), null);
                                }

                                this.manager.saveFavorites();
                                return;
                            }

                            this.listForm = null;
                            this.listGroup = null;
                            this.manager.setFormActive(false);
                            this.ignoreMode = false;
                            this.returnToHost();
                        }
                    } else if (this.namesList != null && command == List.SELECT_COMMAND) {
                        String selected = this.namesList.getString(this.namesList.getSelectedIndex());
                        if (selected.equals("[Next]")) {
                            ++this.listPage;
                            this.showNamesList();
                        } else {
                            if (!selected.equals("[Previous]")) {
                                this.submenuList = new List(selected, List.IMPLICIT);
                                this.submenuList.append("[Back]", null);
                                this.submenuList.append("Control", null);
                                this.submenuList.append("Chat", null);
                                this.submenuList.append("Kicks & Bans", null);
                                this.submenuList.append("Info & Ignore", null);
                                this.submenuList.append("Add to Contacts", null);
                                this.submenuList.append("Slaps", null);
                                this.submenuList.append("Channel Message", null);
                                this.submenuList.append("CTCP", null);
                                this.submenuList.setCommandListener(this);
                                this.manager.show(this.submenuList);
                                this.namesList = null;
                                return;
                            }

                            --this.listPage;
                            this.showNamesList();
                        }
                    } else {
                        if (this.insertList != null && command == List.SELECT_COMMAND) {
                            this.inputBox.insert(new StringBuffer().append(this.insertList.getString(this.insertList.getSelectedIndex()).substring(1)).append(" ").toString(), this.inputBox.getCaretPosition());
                            this.openTextBox(this.inputBox.getString(), "Write text");
                            this.insertList = null;
                            return;
                        }

                        if (this.submenuList != null && command == List.SELECT_COMMAND) {
                            String selected = this.submenuList.getString(this.submenuList.getSelectedIndex());
                            String title = this.submenuList.getTitle();
                            if (selected.equals("[Back]")) {
                                this.showNamesList();
                                this.submenuList = null;
                            } else if (selected.equals("Control")) {
                                this.contactList = new List(title, List.IMPLICIT);
                                this.contactList.append("[Back]", null);
                                this.contactList.append("Op", null);
                                this.contactList.append("Deop", null);
                                this.contactList.append("Voice", null);
                                this.contactList.append("Devoice", null);
                                this.contactList.append("Query", null);
                                this.contactList.append("Fancy Op", null);
                                this.contactList.append("Fancy Deop", null);
                                this.contactList.append("Fake Op", null);
                                this.contactList.setCommandListener(this);
                                this.manager.show(this.contactList);
                                this.submenuList = null;
                            } else if (selected.equals("Chat")) {
                                this.submenuList = null;
                                this.manager.show(this.manager.getQueryWindow(title.substring(1)));
                            } else if (selected.equals("Add to Contacts")) {
                                this.addContact(title.substring(1));
                                this.submenuList = null;
                                this.returnToHost();
                            } else if (selected.equals("Kicks & Bans")) {
                                this.kickList = new List(title, List.IMPLICIT);
                                this.kickList.append("[Back]", null);
                                this.kickList.append("Kick", null);
                                this.kickList.append("Kick + Msg", null);
                                this.kickList.append("Ban", null);
                                this.kickList.append("Kick + Ban", null);
                                this.kickList.append("Kick + Ban + Msg", null);
                                this.kickList.append("IP Bans and Kicks", null);
                                this.kickList.setCommandListener(this);
                                this.manager.show(this.kickList);
                                this.submenuList = null;
                            } else if (selected.equals("Info & Ignore")) {
                                this.infoList = new List(title, List.IMPLICIT);
                                this.infoList.append("[Back]", null);
                                this.infoList.append("Whois", null);
                                this.infoList.append("Add Ignore", null);
                                this.infoList.append("Remove Ignore", null);
                                this.infoList.append("List Ignore", null);
                                this.infoList.append("NickServ info", null);
                                this.infoList.setCommandListener(this);
                                this.manager.show(this.infoList);
                                this.submenuList = null;
                            } else if (selected.equals("Channel Message")) {
                                this.submenuList = null;
                                this.openTextBox(new StringBuffer().append(title.substring(1)).append(" : ").toString(), new StringBuffer().append("Message '").append(title.substring(1)).append(":'").toString());
                            } else if (selected.equals("CTCP")) {
                                this.ctcpList = new List(title, List.IMPLICIT);
                                this.ctcpList.append("[Back]", null);
                                this.ctcpList.append("VERSION", null);
                                this.ctcpList.append("PING", null);
                                this.ctcpList.append("FINGER", null);
                                this.ctcpList.append("TIME", null);
                                this.ctcpList.setCommandListener(this);
                                this.manager.show(this.ctcpList);
                                this.submenuList = null;
                            } else {
                                if (!selected.equals("Slaps")) {
                                    if (selected.equals("Kick")) {
                                        iChat.writeLine(new StringBuffer().append("KICK ").append(this.channelName).append(" ").append(title.substring(1)).append(" :").append(this.manager.nick).toString());
                                        this.returnToHost();
                                        this.submenuList = null;
                                    }
                                    return;
                                }

                                this.ctcpList = new List(title, List.IMPLICIT);
                                this.ctcpList.append("[Back]", null);
                                this.ctcpList.append("Trout", null);
                                this.ctcpList.append("Bat", null);
                                this.ctcpList.append("Home Run", null);
                                this.ctcpList.append("Hit & RUN!", null);
                                this.ctcpList.append("REVENGE!", null);
                                this.ctcpList.setCommandListener(this);
                                this.manager.show(this.ctcpList);
                                this.submenuList = null;
                            }
                        } else if (this.contactList != null && command == List.SELECT_COMMAND) {
                            String selected = this.contactList.getString(this.contactList.getSelectedIndex());
                            String title = this.contactList.getTitle();
                            if (selected.equals("[Back]")) {
                                this.showNamesList();
                                this.contactList = null;
                            } else if (selected.equals("Op")) {
                                if (title.substring(0, 1).equals("+")) {
                                    iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" -v+o ").append(title.substring(1)).append(" ").append(title.substring(1)).toString());
                                } else {
                                    iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" +o ").append(title.substring(1)).toString());
                                }

                                this.returnToHost();
                                this.contactList = null;
                            } else if (selected.equals("Deop")) {
                                iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" -o ").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.contactList = null;
                            } else if (selected.equals("Voice")) {
                                iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" +v ").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.contactList = null;
                            } else if (selected.equals("Devoice")) {
                                iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" -v ").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.contactList = null;
                            } else if (selected.equals("Query")) {
                                this.manager.show(this.manager.getQueryWindow(title.substring(1)));
                                this.contactList = null;
                            } else if (selected.equals("Fake Op")) {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append("changed mode: '+o' ").append(title.substring(1)).append("\u0001").toString());
                                this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" changed mode: '+o' ").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.contactList = null;
                            } else {
                                if (!selected.equals("Fancy Op")) {
                                    if (selected.equals("Fancy Deop")) {
                                        iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" -o+o-o ").append(title.substring(1)).append(" ").append(title.substring(1)).append(" ").append(title.substring(1)).toString());
                                        this.returnToHost();
                                        this.contactList = null;
                                    }
                                    return;
                                }

                                iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" +o-o+o ").append(title.substring(1)).append(" ").append(title.substring(1)).append(" ").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.contactList = null;
                            }
                        } else if (this.infoList != null && command == List.SELECT_COMMAND) {
                            String selected = this.infoList.getString(this.infoList.getSelectedIndex());
                            String title = this.infoList.getTitle();
                            if (selected.equals("[Back]")) {
                                this.showNamesList();
                                this.infoList = null;
                            } else if (selected.equals("Whois")) {
                                iChat.writeLine(new StringBuffer().append("WHOIS ").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.infoList = null;
                            } else if (selected.equals("Add Ignore")) {
                                iChat.writeLine(new StringBuffer().append("SILENCE +").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.infoList = null;
                            } else if (selected.equals("Remove Ignore")) {
                                iChat.writeLine(new StringBuffer().append("SILENCE -").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.infoList = null;
                            } else {
                                if (!selected.equals("List Ignore")) {
                                    if (selected.equals("NickServ info")) {
                                        iChat.writeLine(new StringBuffer().append("PRIVMSG NickServ :INFO ").append(title.substring(1)).toString());
                                        this.returnToHost();
                                        this.infoList = null;
                                    }
                                    return;
                                }

                                iChat.writeLine("SILENCE");
                                this.returnToHost();
                                this.infoList = null;
                            }
                        } else if (this.ctcpList != null && command == List.SELECT_COMMAND) {
                            String selected = this.ctcpList.getString(this.ctcpList.getSelectedIndex());
                            String target = this.ctcpList.getTitle().substring(1);
                            if (selected.equals("[Back]")) {
                                this.showNamesList();
                                this.ctcpList = null;
                            } else if (selected.equals("Trout")) {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append("slaps ").append(target).append(" around a bit with a large trout").append("\u0001").toString());
                                this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" slaps ").append(target).append(" around a bit with a large trout").toString());
                                this.returnToHost();
                                this.ctcpList = null;
                            } else if (selected.equals("Bat")) {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append("slaps ").append(target).append(" around a bit with a baseball bat").append("\u0001").toString());
                                this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" slaps ").append(target).append(" around a bit with a baseball bat").toString());
                                this.returnToHost();
                                this.ctcpList = null;
                            } else if (selected.equals("Home Run")) {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append("pulls out ").append(target).append("'s eyeballs and plays baseball with them").append("\u0001").toString());
                                this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" pulls out ").append(target).append("'s eyeballs and plays baseball with them").toString());
                                this.returnToHost();
                                this.ctcpList = null;
                            } else if (selected.equals("Hit & RUN!")) {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append("slaps ").append(target).append("\u0001").toString());
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append("hops on a jet and flies away").append("\u0001").toString());
                                this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" slaps ").append(target).toString());
                                this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" hops on a jet and flies away ").toString());
                                this.returnToHost();
                                this.ctcpList = null;
                            } else if (selected.equals("REVENGE!")) {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append("slaps ").append(target).append("\u0001").toString());
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(this.channelName).append(" :\u0001ACTION ").append("says That was for slapping me!!!").append("\u0001").toString());
                                this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" slaps ").append(target).toString());
                                this.appendStatus(new StringBuffer().append("* ").append(this.manager.nick).append(" says That was for slapping me!!!").toString());
                                this.returnToHost();
                                this.ctcpList = null;
                            } else if (selected.equals("VERSION")) {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(target).append(" :\u0001VERSION").append("\u0001").toString());
                                this.manager.getStatusWindow().appendError(new StringBuffer().append("[VERSION] ").append(target).toString());
                                this.returnToHost();
                                this.ctcpList = null;
                            } else if (selected.equals("PING")) {
                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(target).append(" :\u0001PING ").append(Identity.pingToken()).append("\u0001").toString());
                                this.manager.getStatusWindow().appendError(new StringBuffer().append("[PING] ").append(target).toString());
                                this.returnToHost();
                                this.ctcpList = null;
                            } else {
                                if (!selected.equals("FINGER")) {
                                    if (selected.equals("TIME")) {
                                        iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(target).append(" :\u0001TIME").append("\u0001").toString());
                                        this.manager.getStatusWindow().appendError(new StringBuffer().append("[TIME] ").append(target).toString());
                                        this.returnToHost();
                                        this.ctcpList = null;
                                    }
                                    return;
                                }

                                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(target).append(" :\u0001FINGER").append("\u0001").toString());
                                this.manager.getStatusWindow().appendError(new StringBuffer().append("[FINGER] ").append(target).toString());
                                this.returnToHost();
                                this.ctcpList = null;
                            }
                        } else if (this.fancyMsgList != null && command == List.SELECT_COMMAND) {
                            String selected = this.fancyMsgList.getString(this.fancyMsgList.getSelectedIndex());
                            if (!selected.equals("[Back]")) {
                                this.inputBox = new TextBox(selected, "", 1000, TextField.ANY);
                                this.showInputBox(true);
                                this.pendingTarget = this.channelName;
                                this.fancyMsgList = null;
                                return;
                            }

                            this.fancyMsgList = null;
                            this.returnToHost();
                        } else if (this.fancyTopicList != null && command == List.SELECT_COMMAND) {
                            String selected = this.fancyTopicList.getString(this.fancyTopicList.getSelectedIndex());
                            this.fancyTopicPending = true;
                            if (!selected.equals("[Back]")) {
                                this.inputBox = new TextBox(selected, "", 1000, TextField.ANY);
                                this.showInputBox(true);
                                this.pendingTarget = this.channelName;
                                this.fancyTopicList = null;
                                return;
                            }

                            this.fancyTopicList = null;
                            this.returnToHost();
                        } else if (this.kickList != null && command == List.SELECT_COMMAND) {
                            String selected = this.kickList.getString(this.kickList.getSelectedIndex());
                            String title = this.kickList.getTitle();
                            if (selected.equals("[Back]")) {
                                this.showNamesList();
                                this.kickList = null;
                            } else if (selected.equals("Kick")) {
                                iChat.writeLine(new StringBuffer().append("KICK ").append(this.channelName).append(" ").append(title.substring(1)).append(" :").append(this.manager.nick).toString());
                                this.returnToHost();
                                this.kickList = null;
                            } else if (selected.equals("Kick + Msg")) {
                                this.kickTarget = title;
                                this.kickChannel = this.channelName;
                                this.inputBox = new TextBox("Kick Message", "", 100, TextField.ANY);
                                this.showInputBox(true);
                                this.kickList = null;
                            } else if (selected.equals("Ban")) {
                                iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" +b ").append(title.substring(1)).toString());
                                this.returnToHost();
                                this.kickList = null;
                            } else if (selected.equals("Kick + Ban")) {
                                iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" -o+b ").append(title.substring(1)).append(" ").append(title.substring(1)).toString());
                                iChat.writeLine(new StringBuffer().append("KICK ").append(this.channelName).append(" ").append(title.substring(1)).append(" :").append(this.manager.nick).toString());
                                this.returnToHost();
                                this.kickList = null;
                            } else {
                                if (!selected.equals("Kick + Ban + Msg")) {
                                    if (selected.equals("IP Bans and Kicks")) {
                                        this.kickTarget = title.substring(1);
                                        kickMessageField = new TextField("Kick Message", this.manager.nick, 300, TextField.ANY);
                                        String address = TextUtil.afterComma((String) this.nicks.elementAt(this.findNick(title.substring(1))));
                                        String nick = title.substring(1);
                                        this.optionsForm = new Form("Options");
                                        this.textGroup = new ChoiceGroup("Options", ChoiceGroup.MULTIPLE);
                                        this.textGroup.append("Kick", null);
                                        this.textGroup.append(new StringBuffer().append(nick).append("!").append(TextUtil.afterComma(address)).toString(), null);
                                        this.textGroup.append(new StringBuffer().append(nick).append("!*@*").toString(), null);
                                        this.textGroup.append(new StringBuffer().append("*").append(nick).append("*!*@*").toString(), null);
                                        int at = address.indexOf("@");
                                        this.textGroup.append(new StringBuffer().append("*!").append(at >= 0 ? address.substring(0, at) : address).append("@*").toString(), null);
                                        int dot = TextUtil.hostPart(address).indexOf(".");
                                        if (!TextUtil.hostPart(address).substring(dot).equals("") && !TextUtil.hostPart(address).substring(dot).equals(".vodacom.co.za")) {
                                            this.textGroup.append(new StringBuffer().append("*!*").append(TextUtil.hostPart(address)).toString(), null);
                                            this.textGroup.append(new StringBuffer().append("*!*@*").append(TextUtil.hostPart(address).substring(dot)).toString(), null);
                                        }

                                        this.optionsForm.append(kickMessageField);
                                        this.optionsForm.append(this.textGroup);
                                        this.optionsForm.addCommand(this.okCommand);
                                        this.optionsForm.addCommand(this.cancelTextCommand);
                                        this.optionsForm.setCommandListener(new KickOptionsListener(this));
                                        this.manager.setFormActive(true);
                                        this.manager.show(this.optionsForm);
                                        this.kickList = null;
                                    }
                                    return;
                                }

                                this.kickTarget = title;
                                this.kickChannel = this.channelName;
                                this.inputBox = new TextBox("Kick Message + Ban", "", 100, TextField.ANY);
                                this.showInputBox(true);
                                this.kickList = null;
                            }
                        } else if (this.menuList != null && command == List.SELECT_COMMAND) {
                            String selected = this.menuList.getString(this.menuList.getSelectedIndex());
                            if (selected.equals("[Back]")) {
                                this.returnToHost();
                            } else if (selected.equals("Ban List")) {
                                this.banMode = true;
                                banListLoaded = false;
                                iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" +b").toString());
                                this.returnToHost();
                            } else if (selected.equals("Clear Window")) {
                                this.textView.clear();
                                this.returnToHost();
                            } else if (selected.equals("Edit Modes")) {
                                this.optionsForm = new Form("Edit Modes");
                                this.textGroup = new ChoiceGroup("Modes", ChoiceGroup.MULTIPLE, channelModes, null);
                                if (!TextUtil.isBlank(this.modeText)) {
                                    String modes = this.modeText.substring(3, this.modeText.length() - 1);

                                    for (int i = 0; i != modes.length(); ++i) {
                                        if (modes.charAt(i) == 't') {
                                            this.textGroup.setSelectedIndex(0, true);
                                        } else if (modes.charAt(i) == 'n') {
                                            this.textGroup.setSelectedIndex(1, true);
                                        } else if (modes.charAt(i) == 'i') {
                                            this.textGroup.setSelectedIndex(2, true);
                                        } else if (modes.charAt(i) == 'm') {
                                            this.textGroup.setSelectedIndex(3, true);
                                        } else if (modes.charAt(i) == 'p') {
                                            this.textGroup.setSelectedIndex(4, true);
                                        } else if (modes.charAt(i) == 's') {
                                            this.textGroup.setSelectedIndex(5, true);
                                        } else if (modes.charAt(i) == 'R') {
                                            this.textGroup.setSelectedIndex(6, true);
                                        } else if (modes.charAt(i) == 'c') {
                                            this.textGroup.setSelectedIndex(7, true);
                                        }
                                    }
                                }

                                this.optionsForm.append(this.textGroup);
                                this.optionsForm.addCommand(this.okCommand);
                                this.optionsForm.addCommand(this.cancelTextCommand);
                                this.textGroup.getSelectedFlags(modeFlags);
                                this.optionsForm.setCommandListener(new ModeDialogListener(this));
                                this.manager.setFormActive(true);
                                this.manager.show(this.optionsForm);
                            } else if (selected.equals("Edit Topic")) {
                                this.inputBox = new TextBox("Edit Topic", this.topic, 300, TextField.ANY);
                                this.showInputBox(true);
                            } else if (selected.equals("Topic History")) {
                                this.showTopicHistory();
                            } else if (selected.equals("List Ignore")) {
                                iChat.writeLine("SILENCE");
                            } else if (selected.equals("Server Time")) {
                                iChat.writeLine("TIME");
                                this.returnToHost();
                            } else if (selected.equals("Part All")) {
                                iChat.writeLine("JOIN 0");
                                this.returnToHost();
                            } else if (selected.equals("Quit + Msg")) {
                                this.inputBox = new TextBox("Quit Message", "", 500, TextField.ANY);
                                this.showInputBox(true);
                            } else if (selected.equals("Windows")) {
                                Hashtable windows = this.manager.getChannelTable();
                                Enumeration entries = windows.elements();
                                this.optionsForm = new Form("Windows");
                                this.textGroup = new ChoiceGroup("Open Windows", ChoiceGroup.MULTIPLE);
                                while (entries.hasMoreElements()) {
                                    ChatWindow window = (ChatWindow) entries.nextElement();
                                    this.textGroup.append(window.windowName, null);
                                }

                                this.optionsForm.append(this.textGroup);
                                this.optionsForm.addCommand(this.sendSelectedCommand);
                                this.optionsForm.addCommand(this.closeFormCommand);
                                this.optionsForm.setCommandListener(this);
                                this.manager.setFormActive(true);
                                this.manager.show(this.optionsForm);
                            } else if (selected.equals("All Channel Message")) {
                                this.sendAllMode = true;
                                Hashtable windows = this.manager.getChannelTable();
                                Enumeration entries = windows.elements();
                                this.optionsForm = new Form("All Channel Message");
                                this.textGroup = new ChoiceGroup("Send To Selected", ChoiceGroup.MULTIPLE);
                                int index = 0;
                                while (entries.hasMoreElements()) {
                                    ChatWindow window = (ChatWindow) entries.nextElement();
                                    this.textGroup.append(window.windowName, null);
                                    this.textGroup.setSelectedIndex(index, true);
                                    ++index;
                                }

                                this.optionsForm.append(this.textGroup);
                                this.optionsForm.addCommand(this.sendSelectedCommand);
                                this.optionsForm.addCommand(this.closeFormCommand);
                                this.optionsForm.setCommandListener(this);
                                this.manager.setFormActive(true);
                                this.manager.show(this.optionsForm);
                            } else if (selected.equals("Op Notice")) {
                                this.pendingTarget = this.channelName;
                                this.inputBox = new TextBox("Notice to Channel Ops", "", 500, TextField.ANY);
                                this.showInputBox(true);
                            } else if (selected.equals("Op Message")) {
                                this.pendingTarget = this.channelName;
                                this.inputBox = new TextBox("Message to Channel Ops", "", 500, TextField.ANY);
                                this.showInputBox(true);
                            } else if (selected.equals("Voice Unvoiced")) {
                                int count = 0;
                                String[] unvoiced = new String[this.nicks.size()];
                                for (int i = 0; i != this.nicks.size(); ++i) {
                                    String entry = TextUtil.beforeComma((String) this.nicks.elementAt(i));
                                    if (entry.charAt(0) == '\0') {
                                        unvoiced[count] = entry.substring(1);
                                        ++count;
                                    }
                                }

                                // voice in MODE batches of six
                                int batches = count / 6;
                                int rest = count % 6;
                                int index = 0;
                                if (batches != 0) {
                                    for (int batch = 0; batch != batches; ++batch) {
                                        index += 6;
                                        iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(" +vvvvvv ").append(unvoiced[index - 6]).append(" ").append(unvoiced[index - 5]).append(" ").append(unvoiced[index - 4]).append(" ").append(unvoiced[index - 3]).append(" ").append(unvoiced[index - 2]).append(" ").append(unvoiced[index - 1]).toString());
                                    }
                                }

                                if (rest != 0) {
                                    int start = batches * 6;
                                    String modes = " +";
                                    String targets = " ";
                                    for (int j = 0; j != rest; ++j) {
                                        modes = new StringBuffer().append(modes).append("v").toString();
                                        targets = new StringBuffer().append(targets).append(unvoiced[start + j]).append(" ").toString();
                                    }

                                    iChat.writeLine(new StringBuffer().append("MODE ").append(this.channelName).append(modes).append(targets).toString());
                                }

                                this.returnToHost();
                            } else if (selected.equals("Contact List")) {
                                String contacts = this.manager.settings.contactsList;
                                String[] entries;
                                if (!TextUtil.isBlank(contacts)) {
                                    entries = TextUtil.split(contacts, ",");
                                } else {
                                    entries = new String[1];
                                    entries[0] = "";
                                }

                                this.contactList = new List("Contacts", List.IMPLICIT);
                                for (int i = 0; i < entries.length; ++i) {
                                    if (!entries[i].equals("")) {
                                        this.contactList.append(entries[i], null);
                                    }
                                }

                                this.contactList.addCommand(this.addEntryCommand);
                                this.contactList.addCommand(this.deleteEntryCommand);
                                this.contactList.addCommand(this.saveCommand);
                                this.contactList.setCommandListener(this);
                                this.manager.show(this.contactList);
                                this.submenuList = null;
                            } else if (selected.equals("Channel List")) {
                                iChat.writeLine("LIST");
                                this.manager.getStatusWindow().appendNotice("Requesting Channel List, please wait");
                                this.returnToHost();
                            } else if (selected.equals("Auto-Join List")) {
                                this.autoJoin = true;
                                String channels = this.manager.settings.autoJoinList;
                                String[] entries;
                                if (!TextUtil.isBlank(channels)) {
                                    entries = TextUtil.split(channels, ",");
                                } else {
                                    entries = new String[1];
                                    entries[0] = "";
                                }

                                this.contactList = new List("Auto-Join Channels", List.IMPLICIT);
                                for (int i = 0; i < entries.length; ++i) {
                                    this.contactList.append(entries[i], null);
                                }

                                this.contactList.addCommand(this.addEntryCommand);
                                this.contactList.addCommand(this.deleteEntryCommand);
                                this.contactList.addCommand(this.saveCommand);
                                this.contactList.setCommandListener(this);
                                this.manager.show(this.contactList);
                                this.submenuList = null;
                            }

                            this.menuList = null;
                        }
                    }
                    return;
                }

                boolean[] selected = new boolean[this.textGroup.size()];
                this.textGroup.getSelectedFlags(selected);
                if (command == this.copySelectedCommand) {
                    clipboard = "";
                }

                for (int i = selected.length - 1; i >= 0; --i) {
                    if (selected[i]) {
                        clipboard = new StringBuffer().append(clipboard).append(this.textGroup.getString(i)).append("\n").toString();
                    }
                }

                this.manager.setFormActive(false);
                this.returnToHost();
                this.textGroup = null;
                this.optionsForm = null;
                return;
            }

            if (command == this.joinSelectedCommand) {
                boolean[] selected = new boolean[this.listGroup.size()];
                this.listGroup.getSelectedFlags(selected);

                for (int i = 0; i < selected.length; ++i) {
                    if (selected[i]) {
                        String entry = this.listGroup.getString(i);
                        String channel = entry.substring(0, entry.indexOf("[") - 1);
                        iChat.writeLine(new StringBuffer().append("JOIN ").append(channel).toString());
                    }
                }
            } else if (command == this.addAutoJoinCommand) {
                boolean[] selected = new boolean[this.listGroup.size()];
                this.listGroup.getSelectedFlags(selected);
                String channels = "";

                for (int i = 0; i < selected.length; ++i) {
                    if (selected[i]) {
                        String entry = this.listGroup.getString(i);
                        String channel = entry.substring(0, entry.indexOf("[") - 1);
                        channels = new StringBuffer().append(channels).append(",").append(channel).toString();
                    }
                }

                ChatSettings settings = this.manager.settings;
                settings.autoJoinList = new StringBuffer().append(settings.autoJoinList).append(channels).toString();
                settings.save(settings.slot);
            }

            this.listForm = null;
            this.listGroup = null;
            this.channelNames = new Vector();
            this.channelUsers = new Vector();
            this.manager.setFormActive(false);
            this.returnToHost();
            return;
        }

        if (command != this.msgCommand && command != this.msgKeyCommand) {
            this.inputBox = new TextBox(command == this.joinCommand ? "Join channel" : "Query", "", 100, TextField.ANY);
            this.showInputBox(true);
            return;
        }

        this.openTextBox(this.textPrefix, "Write text");
    }

    // splits text at IRC formatting codes; each part is prefixed with its style unless style < 0
    private String[] formatLines(int style, String text) {
        int current = style;
        Vector parts = new Vector();
        Vector styles = new Vector();

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '\u0002' || c == '\u0003' || c == '\u0016' || c == '\u001f') {
                if (!text.substring(0, i).equals("")) {
                    parts.addElement(text.substring(0, i));
                    styles.addElement(new Character((char) current));
                }

                text = text.substring(i + 1);
                i = -1;
                switch (c) {
                    case '\u0002':
                        current ^= 0x100;
                        break;
                    case '\u0003': {
                        String[] colours = new String[2];
                        int j = 0;
                        while (j < text.length()) {
                            char next = text.charAt(j);
                            if (next != ',' && !Character.isDigit(next)) {
                                if (j != 0) {
                                    if (colours[0] == null) {
                                        colours[0] = text.substring(0, j);
                                    } else {
                                        colours[1] = text.substring(0, j);
                                    }

                                    text = text.substring(j);
                                }
                                break;
                            }

                            if (next != ',' || colours[0] == null) {
                                if (next == ',') {
                                    if (j == 0) {
                                        text.substring(j + 1);
                                        break;
                                    }

                                    colours[0] = text.substring(0, j);
                                    if (j == text.length() - 1 || !Character.isDigit(text.charAt(j + 1))) {
                                        text = text.substring(j);
                                        break;
                                    }

                                    text = text.substring(j + 1);
                                    j = 0;
                                }

                                ++j;
                                continue;
                            }

                            if (j != 0) {
                                colours[1] = text.substring(0, j);
                                text = text.substring(j);
                            }
                            break;
                        }

                        if (colours[0] == null) {
                            current = (current & ~0xff) | (style & 0xff);
                            break;
                        }

                        if (colours[0] != null) {
                            int colour = this.mapColour(colours[0]);
                            if (colour >= 0) {
                                current = (current & ~0xf) | colour;
                            }
                        }

                        if (colours[1] != null) {
                            int colour = this.mapColour(colours[1]);
                            if (colour >= 0) {
                                current = (current & ~0xf0) | colour << 4;
                            }
                        }
                        break;
                    }
                    case '\u0016': {
                        int previous = current;
                        current = (current & ~0xff) | (previous & 0xf) << 4 | (previous & 0xf0) >> 4;
                        break;
                    }
                    case '\u001f':
                        current ^= 0x400;
                        break;
                    default:
                        break;
                }
            }
        }

        if (!text.equals("")) {
            parts.addElement(text);
            styles.addElement(new Character((char) current));
        }

        String[] lines = new String[parts.size()];
        if (style < 0) {
            for (int i = 0; i < lines.length; ++i) {
                lines[i] = (String) parts.elementAt(i);
            }
        } else {
            for (int i = 0; i < lines.length; ++i) {
                lines[i] = new StringBuffer().append(((Character) styles.elementAt(i)).charValue()).append((String) parts.elementAt(i)).toString();
            }
        }

        return lines;
    }

    // returns the mapped colour for an IRC colour number, or -1 if there is none
    private int mapColour(String code) {
        try {
            int index = Integer.parseInt(code) & 0xf;
            if (index < this.colourMap.length) {
                return this.colourMap[index];
            }
        } catch (NumberFormatException e) {
        }

        return -1;
    }

    private void addContact(String nick) {
        ChatSettings settings = this.manager.settings;
        settings.contactsList = new StringBuffer().append(settings.contactsList).append(",").append(nick).toString();
        if (!this.autoJoin) {
            iChat.writeLine(new StringBuffer().append("WATCH +").append(nick).toString());
        }

        settings.save(settings.slot);
    }

    static ChatWindowManager getHost(ChatWindow window) {
        return window.manager;
    }

    static Command getOkCommand(ChatWindow window) {
        return window.okCommand;
    }

    static ChoiceGroup getTextGroup(ChatWindow window) {
        return window.textGroup;
    }

    static void showHost(ChatWindow window) {
        window.returnToHost();
    }

    static ChoiceGroup clearTextGroup(ChatWindow window, ChoiceGroup group) {
        window.textGroup = null;
        return null;
    }

    static Form clearOptionsForm(ChatWindow window, Form form) {
        window.optionsForm = null;
        return null;
    }

    static String getKickTarget(ChatWindow window) {
        return window.kickTarget;
    }

    static TextField getKickMessageField() {
        return kickMessageField;
    }

    static Command getSendTextCommand(ChatWindow window) {
        return window.sendTextCommand;
    }

    static Command getSendMsgCommand(ChatWindow window) {
        return window.sendMsgCommand;
    }

    static boolean isSendAllMode(ChatWindow window) {
        return window.sendAllMode;
    }

    static TextBox getInputBox(ChatWindow window) {
        return window.inputBox;
    }

    static void sendMessage(ChatWindow window, String target, String message) {
        if (!TextUtil.isBlank(message)) {
            String[] lines = TextUtil.split(convertCodes(message), "\n");
            for (int i = 0; i < lines.length; ++i) {
                iChat.writeLine(new StringBuffer().append("PRIVMSG ").append(target).append(" :").append(lines[i]).toString());
                window.manager.getChannelWindow(target.toUpperCase()).appendMessage(window.manager.nick, lines[i]);
            }
        }
    }

    static boolean clearSendAllMode(ChatWindow window, boolean value) {
        window.sendAllMode = false;
        return false;
    }

    static String setInputText(ChatWindow window, String text) {
        window.inputText = text;
        return text;
    }

    static String getInputText(ChatWindow window) {
        return window.inputText;
    }

    static void processInputFrom(ChatWindow window, String input) {
        window.processInput(input);
    }

    static String setTextPrefix(ChatWindow window, String prefix) {
        window.textPrefix = prefix;
        return prefix;
    }

    static String getTextPrefix(ChatWindow window) {
        return window.textPrefix;
    }

    static Command getMirrorCommand(ChatWindow window) {
        return window.mirrorCommand;
    }

    static String reverse(ChatWindow window, String text) {
        int length = text.length();
        String reversed = "";
        for (int i = length - 1; i != -1; --i) {
            reversed = new StringBuffer().append(reversed).append(text.charAt(i)).toString();
        }

        return reversed;
    }

    static Command getInsertLastCommand(ChatWindow window) {
        return window.insertLastCommand;
    }

    static Command getInsertCodesCommand(ChatWindow window) {
        return window.insertCodesCommand;
    }

    static void showColourForm(ChatWindow window) {
        window.colourForm = new Form("Text Functions");
        window.topicGroup = new ChoiceGroup("Use Colour Code?", ChoiceGroup.MULTIPLE);
        window.topicGroup.append("Use Colour Code", null);
        window.topicGroup.setSelectedIndex(0, true);
        window.textColourGroup = new ChoiceGroup("Text Colour", ChoiceGroup.EXCLUSIVE, colourNames, null);
        window.backgroundGroup = new ChoiceGroup("Background Colour", ChoiceGroup.EXCLUSIVE, colourNames, null);
        window.listGroup = new ChoiceGroup("Other Functions", ChoiceGroup.MULTIPLE);
        window.listGroup.append("Toggle Bold", null);
        window.listGroup.append("Toggle Underline", null);
        window.listGroup.append("Toggle Reverse", null);
        window.colourForm.append(window.listGroup);
        window.colourForm.append(window.topicGroup);
        window.colourForm.append(window.textColourGroup);
        window.colourForm.append(window.backgroundGroup);
        window.colourForm.addCommand(window.colourCodeCommand);
        window.colourForm.addCommand(window.cancelColourCommand);
        window.colourForm.setCommandListener(window);
        window.manager.setFormActive(true);
        window.manager.show(window.colourForm);
    }

    static Command getInsertClipCommand(ChatWindow window) {
        return window.insertClipCommand;
    }

    static Command getInsertNickCommand(ChatWindow window) {
        return window.insertNickCommand;
    }

    static int windowTypeOf(ChatWindow window) {
        return window.windowType;
    }

    static void showInsertNickList(ChatWindow window, Command command, Displayable displayable) {
        window.insertList = new List("Insert Nick", List.IMPLICIT);
        for (int i = 0; i != window.nicks.size(); ++i) {
            String entry = TextUtil.beforeComma((String) window.nicks.elementAt(i));
            char prefix;
            if (entry.charAt(0) == '\u0004') {
                prefix = '@';
            } else if (entry.charAt(0) == '\u0002') {
                prefix = '%';
            } else if (entry.charAt(0) == '\u0001') {
                prefix = '+';
            } else if (entry.charAt(0) == '\u0005') {
                prefix = '@';
            } else {
                prefix = ' ';
            }

            window.insertList.append(new StringBuffer().append(prefix).append(entry.substring(1)).toString(), null);
        }

        window.insertList.addCommand(window.insertNickCommand);
        window.insertList.addCommand(window.cancelInsertCommand);
        window.insertList.setCommandListener(window);
        window.manager.show(window.insertList);
    }

    static Command getCancelTextCommand(ChatWindow window) {
        return window.cancelTextCommand;
    }

    static Form getListForm(ChatWindow window) {
        return window.listForm;
    }

    static TextBox clearInputBox(ChatWindow window, TextBox box) {
        window.inputBox = null;
        return null;
    }

    static List getContactList(ChatWindow window) {
        return window.contactList;
    }

    static boolean isAutoJoin(ChatWindow window) {
        return window.autoJoin;
    }

    static String getKickChannel(ChatWindow window) {
        return window.kickChannel;
    }

    static String clearKickTarget(ChatWindow window, String value) {
        window.kickTarget = null;
        return null;
    }

    static String clearKickChannel(ChatWindow window, String value) {
        window.kickChannel = null;
        return null;
    }

    static void sendTopicOf(ChatWindow window, String topic) {
        window.sendTopic(topic);
    }

    static boolean isFancyTopicPending(ChatWindow window) {
        return window.fancyTopicPending;
    }

    static String getPendingTarget(ChatWindow window) {
        return window.pendingTarget;
    }

    static boolean clearFancyTopicPending(ChatWindow window, boolean value) {
        window.fancyTopicPending = false;
        return false;
    }

    static String clearPendingTarget(ChatWindow window, String value) {
        window.pendingTarget = null;
        return null;
    }

    static boolean isBanMode(ChatWindow window) {
        return window.banMode;
    }

    static ChoiceGroup getListGroup(ChatWindow window) {
        return window.listGroup;
    }
}
