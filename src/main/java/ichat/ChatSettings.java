package ichat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * ChatSettings keeps the settings:
 * - what connecting needs: nick, server and port
 * - how the windows look
 * - the auto-join and contact lists
 * The record store keeps them across runs.
 */

public final class ChatSettings {
    public String userNick = "iChat";

    public String highlightWords = "iChat";

    public String server = "127.0.0.1";

    public String port = "6667";

    public boolean headerVisible = true;

    public boolean colorEnabled = true;

    public boolean timestamps = false;

    /**
     * Wraps and formats the text
     */
    public boolean wrapText = true;

    /**
     * Lines a window keeps
     */
    public int maxLines = 100;

    /**
     * Comma separated lists
     */
    public String autoJoinList = "";

    public String contactsList = "";

    /**
     * Record of these settings in the record store
     */
    public int slot = 1;

    /**
     * Loads the settings, or keeps the defaults if none are saved.
     */
    public ChatSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("ichat", true);
            // Record IDs start at 1, so a count of at least slot is taken to mean record slot
            // exists. Only the six strings are stored; the flags and maxLines start at their
            // defaults every run.
            if (store.getNumRecords() >= slot) {
                DataInputStream stream = new DataInputStream(
                        new ByteArrayInputStream(store.getRecord(slot)));
                // The reads must match the writes in save, in the same order. If a read fails, the
                // fields already read keep their loaded values and the rest keep their defaults.
                userNick = stream.readUTF();
                highlightWords = stream.readUTF();
                server = stream.readUTF();
                port = stream.readUTF();
                autoJoinList = stream.readUTF();
                contactsList = stream.readUTF();
                stream.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the settings into the given record.
     */
    public final void save(int slot) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            // writeUTF throws for a string over 65535 encoded bytes, and then nothing is saved.
            dout.writeUTF(userNick);
            dout.writeUTF(highlightWords);
            dout.writeUTF(server);
            dout.writeUTF(port);
            dout.writeUTF(autoJoinList);
            dout.writeUTF(contactsList);
            dout.close();
            byte data[] = bout.toByteArray();
            RecordStore store = RecordStore.openRecordStore("ichat", true);
            try {
                if (store.getNumRecords() >= slot) {
                    store.setRecord(slot, data, 0, data.length);
                } else {
                    // addRecord takes the next free ID, which equals slot only when the store
                    // holds slot - 1 records.
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                // Every open is counted and needs its own close, even when setRecord throws.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
