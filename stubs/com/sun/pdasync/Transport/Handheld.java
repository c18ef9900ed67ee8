// Stand-in for the handheld at the far end of the serial port: not a device, but its databases,
// clock, user, preferences and facts, kept in the file that the port names (Java serialization).
// A new Handheld is a fresh one: card 0 holding two empty RAM databases.
package com.sun.pdasync.Transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Handheld implements Serializable {
    public static final int DB_RESOURCE = 0x0001;
    public static final int MISC_RAM = 0x40;
    public static final int ATTR_DELETED = 0x80;
    public static final int ATTR_DIRTY = 0x40;

    /** A record, or in a resource database a resource known by its id. */
    public static class Record implements Serializable {
        public int id;
        public int attributes;
        public int category;
        public byte[] data = new byte[0];
    }

    public static class Database implements Serializable {
        public String name;
        public int type;
        public int creator;
        public short flags;
        public int miscFlags = MISC_RAM;
        public long createDate = System.currentTimeMillis();
        public long modDate = createDate;
        public byte[] appInfo = new byte[0];
        public byte[] sortInfo = new byte[0];
        public List<Record> records = new ArrayList<>();

        Database(String name, String type, String creator, int flags) {
            this.name = name;
            this.type = fourChars(type);
            this.creator = fourChars(creator);
            this.flags = (short)flags;
        }

        public Record find(int id) {
            for (Record rec : records)
                if (rec.id == id)
                    return rec;
            return null;
        }

        public int totalBytes() {
            int total = appInfo.length + sortInfo.length;
            for (Record rec : records)
                total += rec.data.length;
            return total;
        }
    }

    public static class Preference implements Serializable {
        public short version;
        public byte[] data;
    }

    public List<Database> databases = new ArrayList<>();
    /** How far, in milliseconds, the handheld's clock is ahead of this machine's. */
    public long clockOffset;
    public int nextUniqueId = 1;
    public short osMajor = 3;
    public short osMinor = 5;
    public String cardName = "RAM card 0";
    public String manufName = "Stand-in maker";
    public int maxRecordSize = 65505;
    public int prodCompVersion = 1;
    public int prodCompFlags = 0;
    /** Feature values by "creator/number". */
    public Map<String, Integer> features = new HashMap<>();
    /** Preferences by "creator/prefId/backedUp". */
    public Map<String, Preference> preferences = new HashMap<>();
    public String userName = "";
    public String password = "";
    public int userId;
    public int viewerId;
    public int lastSyncPC;
    public long lastSyncDate;

    public Handheld() {
        databases.add(new Database("MemoDB", "DATA", "memo", 0));
        databases.add(new Database("Saved Preferences", "sprf", "psys", DB_RESOURCE));
        features.put(fourChars("psys") + "/1", (osMajor << 24) | (osMinor << 20));
        features.put(fourChars("psys") + "/2", 0x00030000);
    }

    public static int fourChars(String id) {
        return (id.charAt(0) << 24) | (id.charAt(1) << 16) | (id.charAt(2) << 8) | id.charAt(3);
    }

    public static Handheld load(File port) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(port))) {
            return (Handheld)in.readObject();
        }
    }

    public void save(File port) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(port))) {
            out.writeObject(this);
        }
    }
}
