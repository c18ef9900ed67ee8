package palm.conduit;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of a handheld record. SyncManager moves the id, index, category and attributes to and from
 * the handheld, and the record's bytes through readData and writeData.
 */
public abstract class AbstractRecord {
    int id;
    int index;
    int category;
    int attributes;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getId() {
        return id;
    }

    /**
     * Reads bytes up to a 0 byte or the end of the stream; the 0 byte is read but not kept.
     */
    public static String readCString(DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) > 0)
            bytes.write(b);
        return new String(bytes.toByteArray());
    }

    public abstract void readData(DataInputStream in) throws IOException;

    public abstract void writeData(DataOutputStream out) throws IOException;

    public String toString() {
        return "id: " + id + " index: " + index + " category: " + category
            + " attributes: 0x" + Integer.toHexString(attributes);
    }

    public String toFormattedString() {
        return "Record: {\r\n  id: " + id + "\r\n  index: " + index + "\r\n  category: " + category
            + "\r\n  attributes: 0x" + Integer.toHexString(attributes) + "\r\n}\r\n";
    }
}
