package ichat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * ChatWindowManager manages chat windows:
 * - maintains a list of windows
 * - handles switching
 * - handles alerts
 */

public final class ChatWindowManager {
    private Display display;

    /**
     * The status window is handled separately and is kept out of the
     * channels and queries tables.
     */
    private ChatWindow statusWindow;

    /**
     * Status window header visibility
     */
    private boolean headerVisible;

    private boolean colorEnabled;

    /**
     * Global window switching lock (used when a submenu is shown)
     */
    private boolean switchLocked;

    private boolean timestamps;

    private boolean wrapText;

    private int maxLines;

    /**
     * Current channels
     */
    private Hashtable channels;

    /**
     * Current private queries
     */
    private Hashtable queries;

    /**
     * Current open windows
     */
    private Vector windows;

    /**
     * Favorite channels
     */
    private Vector favorites;

    /**
     * Currently visible window index
     */
    private int currentIndex;

    private String highlightWords;

    public String nick;

    public boolean alertsEnabled;

    /**
     * Keypad lock
     */
    public boolean keylocked;

    public ChatSettings settings;

    /**
     * Initializes the chat windows manager
     */

    public ChatWindowManager(ChatSettings chatSettings, Display display) {
        settings = chatSettings;
        nick = chatSettings.userNick;
        alertsEnabled = false;
        headerVisible = settings.headerVisible;
        colorEnabled = settings.colorEnabled;
        highlightWords = settings.highlightWords;
        maxLines = settings.maxLines;
        timestamps = settings.timestamps;
        wrapText = settings.wrapText;
        this.display = display;
        switchLocked = false;
        channels = new Hashtable();
        queries = new Hashtable();
        windows = new Vector();
        // Favorites are loaded before any window exists, so they are available to the first
        // window.
        loadFavorites();
        // Create the status window
        currentIndex = 0;
        // Type 0 matches neither branch in removeWindow, which keeps the status window out of the
        // channels and queries tables.
        statusWindow = new ChatWindow(this, "Status", 0,
                highlightWords, headerVisible, timestamps, colorEnabled, wrapText, maxLines);
        addWindow(statusWindow);
    }

    /**
     * Returns the status window
     */
    public final ChatWindow getStatusWindow() {
        return statusWindow;
    }

    /**
     * Gets a channel window. Creates a new window even if the user has not
     * joined the channel on his own
     */
    public final ChatWindow getChannelWindow(String name) {
        // Keys are trimmed and upper-cased, so "#Chat " and "#chat" share one window. The window
        // keeps the trimmed name in its original case.
        name = name.trim();
        ChatWindow w = (ChatWindow) channels.get(name.toUpperCase());
        if (w == null) {
            w = new ChatWindow(this, name, 1, highlightWords,
                    headerVisible, timestamps, colorEnabled, wrapText, maxLines);
            channels.put(name.toUpperCase(), w);
            addWindow(w);
        }
        return w;
    }

    /**
     * Gets a private window, creates a new one if required
     */
    public final ChatWindow getQueryWindow(String person) {
        person = person.trim();
        ChatWindow w = (ChatWindow) queries.get(person.toUpperCase());
        if (w == null) {
            w = new ChatWindow(this, person, 2, highlightWords,
                    headerVisible, timestamps, colorEnabled, wrapText, maxLines);
            queries.put(person.toUpperCase(), w);
            addWindow(w);
            // The alert plays only when a query window is newly created, not when an existing one
            // is looked up.
            if (alertsEnabled) {
                playAlert(true);
            }
        }
        return w;
    }

    /**
     * <p>
     * Checks whether a query window is open with this user
     * </p>
     */
    public final boolean hasQuery(String n) {
        ChatWindow w = (ChatWindow) queries.get(n.trim().toUpperCase());
        if (w == null)
            return false;
        return true;
    }

    /**
     * <p>
     * Checks whether a window is open for this channel
     * </p>
     */
    public final boolean hasChannel(String chan) {
        ChatWindow w = (ChatWindow) channels.get(chan.trim().toUpperCase());
        if (w == null)
            return false;
        return true;
    }

    /**
     * Adds a window to the windows list and makes it current
     */
    private void addWindow(ChatWindow w) {
        windows.addElement(w);
        // -1 wraps to the last index, which is the window just appended. While switching is locked
        // the window is added but not shown.
        switchTo(-1);
    }

    /**
     * Returns the status of the windows
     */
    public final int[] getWindowStates() {
        int[] states = new int[windows.size()];
        for (int i = 0; i < windows.size(); ++i) {
            if (i == currentIndex) {
                // 4 marks the visible window. Other entries carry the window's own activity value.
                states[i] = 4;
            } else {
                states[i] = ((ChatWindow) windows.elementAt(i)).getActivity();
            }
        }
        return states;
    }

    /**
     * Show/hide status window header
     */

    public final void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        for (int i = 0; i < windows.size(); ++i) {
            ((ChatWindow) windows.elementAt(i)).setHeaderVisible(headerVisible);
        }
    }

    /**
     * Switches to next screen
     */
    public final void nextWindow() {
        switchTo(currentIndex + 1);
    }

    /**
     * Switches to previous screen
     */
    public final void previousWindow() {
        switchTo(currentIndex - 1);
    }

    /**
     * Switches to the window with the given index
     */
    private void switchTo(int index) {
        if (switchLocked) {
            return;
        }
        // Indices wrap in both directions: next from the last window goes to 0, and previous from
        // 0 goes to the last window.
        if (index >= windows.size()) {
            index = 0;
        }
        if (index < 0) {
            index = windows.size() - 1;
        }
        if (index != currentIndex) {
            // The window being left has its activity cleared before the target is shown.
            // currentIndex changes only after show.
            ChatWindow cur = (ChatWindow) windows.elementAt(currentIndex);
            cur.clearActivity(0);
            ChatWindow target = (ChatWindow) windows.elementAt(index);
            show(target);
            currentIndex = index;
        }
        // Runs after every unlocked switch attempt, even when the index did not change.
        System.gc();
    }

    /**
     * Removes a window permanently.
     */
    public final void removeWindow(ChatWindow window) {
        int windowType = window.getWindowType();
        if (windowType == 2) {
            queries.remove(window.getChannel().toUpperCase());
        }
        if (windowType == 1) {
            channels.remove(window.getChannel().toUpperCase());
        }
        // Removing the current window or one before it shifts the indices down by one. Removing
        // the current window at index 3 shows the window at index 2.
        if (windows.indexOf(window) <= currentIndex) {
            currentIndex--;
            windows.removeElement(window);
            show((ChatWindow) windows.elementAt(currentIndex));
        } else {
            windows.removeElement(window);
            repaintCurrent();
        }
    }

    /**
     * Sets the currently visible screen
     */
    public final void show(Displayable screen) {
        display.setCurrent(screen);
    }

    /**
     * Returns a reference to the server channel table
     */
    public final Hashtable getChannelTable() {
        return channels;
    }

    /**
     * Refreshes all windows and returns to the status window
     */
    public final void refreshWindows() {
        statusWindow.showClosable();
        // After closeAll, currentIndex is -1, so the status window is not brought back.
        if (currentIndex >= 0) {
            show(statusWindow);
            currentIndex = 0;
        }
        // Stops at 1 because index 0 is the status window, which was handled above.
        for (int i = windows.size() - 1; i >= 1; --i) {
            ((ChatWindow) windows.elementAt(i)).showClosable();
        }
        statusWindow.repaint();
    }

    /**
     * <p>
     * Closes all the windows (gracefully)
     * </p>
     */
    public final void closeAll() {
        // The status window is removed from the list as well. Afterwards currentIndex -1 means no
        // window is current.
        windows.removeAllElements();
        channels.clear();
        queries.clear();
        currentIndex = -1;
        System.gc();
        show(iChat.mainScreen);
    }

    /**
     * Returns to the start screen
     */
    public final void showMainMenu() {
        show(iChat.mainScreen);
    }

    /**
     * Repaints current window
     */
    public final void repaintCurrent() {
        // Guards against the empty list left by closeAll.
        if (windows.size() > 0) {
            ChatWindow current = (ChatWindow) windows.elementAt(currentIndex);
            current.repaint();
        }
    }

    /**
     * Locks window switching globally
     */
    public final void setFormActive(boolean lock) {
        switchLocked = lock;
    }

    /**
     * <p>
     * Plays the alert or notification sound.
     * </p>
     */

    public final boolean playAlert(boolean highPriority) {
        if (highPriority) {
            // High priority (a new query) uses the alarm sound. The result is whether the device
            // actually played a sound.
            return AlertType.ALARM.playSound(display);
        }
        return AlertType.INFO.playSound(display);
    }

    /**
     * <p>
     * Loads the favorites.
     * </p>
     */
    private void loadFavorites() {
        try {
            RecordStore store = RecordStore.openRecordStore("ichatfav", true);
            favorites = new Vector();
            // Record layout: an int count followed by that many UTF strings. Only the first
            // enumerated record is read.
            if (store.getNumRecords() > 0) {
                RecordEnumeration e = store.enumerateRecords(null, null, false);
                byte data[] = e.nextRecord();
                DataInputStream stream = new DataInputStream(
                        new ByteArrayInputStream(data));
                int count = stream.readInt();
                for (int i = 0; i < count; ++i) {
                    favorites.addElement(stream.readUTF());
                }
                stream.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Saves favorites.
     * </p>
     */
    public final void saveFavorites() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeInt(favorites.size());
            for (int i = 0; i < favorites.size(); ++i) {
                dout.writeUTF((String) favorites.elementAt(i));
            }
            // Closing flushes the data stream before toByteArray reads the buffer.
            dout.close();
            bout.close();
            RecordStore store = RecordStore.openRecordStore("ichatfav", true);
            byte data[] = bout.toByteArray();
            try {
                if (store.getNumRecords() > 0) {
                    // Overwrites record id 1, the id the first record added to a new store
                    // receives.
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                // The store is closed even when writing the record fails.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Sets a favorite.
     * </p>
     */
    public final void setFavorite(int index, String name) {
        // An index at or beyond the end is ignored.
        if (index < favorites.size()) {
            favorites.setElementAt(name, index);
        }
    }

    /**
     * Adds a favorite.
     */
    public final void addFavorite(String name) {
        boolean added = false;
        for (int i = 0; i < favorites.size(); ++i) {
            // The name is inserted before the first entry that sorts after it, which keeps an
            // already sorted list sorted. The order is case-sensitive, so upper case sorts first.
            // Duplicates are kept.
            if (name.compareTo((String) favorites.elementAt(i)) < 0) {
                added = true;
                favorites.insertElementAt(name, i);
                break;
            }
        }
        if (!added) {
            favorites.addElement(name);
        }
    }

    /**
     * Removes a favorite.
     */
    public final void removeFavorite(String name) {
        favorites.removeElement(name);
    }

    /**
     * Returns favorites.
     */
    public final Vector getFavorites() {
        // This is the live list. Changes reach storage only through saveFavorites.
        return favorites;
    }
}
