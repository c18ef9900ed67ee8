/*
 * Tests the record calls against MemoDB, where every test starts with four memos written at
 * indexes 0 to 3: a in category 0 and dirty, b in category 1, c in category 1 and dirty, and d in
 * category 1 and marked deleted. The tests cover reads by index, id and position, the shared walk
 * position, writes, deletes and resource records.
 */
package palm.conduit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.sun.pdasync.Transport.Handheld;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;

public class RecordTest extends HandheldSession {
    static final int DIRTY = Handheld.ATTR_DIRTY;
    int db;
    MemoRecord a, b, c, d;

    /**
     * The record starts with id 0, so writeRec adds it as new and copies the id it gets back into
     * rec.
     */
    MemoRecord memo(String text, int category, int attributes) throws Exception {
        MemoRecord rec = new MemoRecord();
        rec.setMemo(text);
        rec.category = category;
        rec.attributes = attributes;
        SyncManager.writeRec(db, rec);
        return rec;
    }

    /**
     * Only the category is set, because the category walks use it to choose records.
     */
    MemoRecord inCategory(int category) {
        MemoRecord rec = new MemoRecord();
        rec.category = category;
        return rec;
    }

    @Before
    public void fourMemos() throws Exception {
        connect();
        db = SyncManager.openDB("MemoDB", 0, READ_WRITE);
        a = memo("a", 0, DIRTY);
        b = memo("b", 1, 0);
        c = memo("c", 1, DIRTY);
        d = memo("d", 1, Handheld.ATTR_DELETED);
    }

    @Test
    public void readsByIndexIdAndPosition() throws Exception {
        MemoRecord rec = new MemoRecord();
        rec.setIndex(1);
        SyncManager.readRecordByIndex(db, rec);
        assertEquals("b", rec.getMemo());
        assertEquals(b.getId(), rec.getId());
        // toString gives MemoRecord's text followed by the header.
        assertEquals("Memo record: b id: " + b.getId() + " index: 1 category: 1 attributes: 0x0", rec.toString());

        SyncManager.readRecordById(db, c);
        assertEquals(2, c.getIndex());
        // c's DIRTY attribute shows as 0x40.
        assertEquals("Memo record: {\r\n  memo: c\r\n}\r\nRecord: {\r\n  id: " + c.getId()
                     + "\r\n  index: 2\r\n  category: 1\r\n  attributes: 0x40\r\n}\r\n", c.toFormattedString());

        // Index 4 is one past d, the last record, and 999 is no record's id, so both reads throw.
        rec.setIndex(4);
        assertThrows(SyncException.class, () -> SyncManager.readRecordByIndex(db, rec));
        rec.id = 999;
        assertThrows(SyncException.class, () -> SyncManager.readRecordById(db, rec));

        // Asking for ten ids from position 1 yields only the three that are left, 12 bytes, which
        // ByteBuffer reads as big-endian ints.
        ByteBuffer ids = ByteBuffer.wrap(SyncManager.readPositionXMap(db, (short)1, (short)10));
        assertEquals(12, ids.capacity());
        assertEquals(b.getId(), ids.getInt());
        assertEquals(c.getId(), ids.getInt());
        assertEquals(d.getId(), ids.getInt());
    }

    @Test
    public void memoTextIsWrittenWithOneZeroByteAndReadUpToIt() throws Exception {
        // Ending the session writes the handheld to the port file, where a's data is its text
        // followed by one zero byte.
        SyncManager.sunwSyncEndOfSync(0);
        assertArrayEquals("a\0".getBytes(), Handheld.load(port()).databases.get(0).records.get(0).data);
        assertEquals("ab", AbstractRecord.readCString(new DataInputStream(new ByteArrayInputStream("ab\0cd".getBytes()))));
        assertEquals("ab", AbstractRecord.readCString(new DataInputStream(new ByteArrayInputStream("ab".getBytes()))));
    }

    @Test
    public void walksShareOnePositionUntilReset() throws Exception {
        MemoRecord rec = new MemoRecord();
        // The modified walk yields only a and c, the dirty records, and throws after them.
        SyncManager.readNextModifiedRec(db, rec);
        assertEquals("a", rec.getMemo());
        SyncManager.readNextModifiedRec(db, rec);
        assertEquals("c", rec.getMemo());
        assertThrows(SyncException.class, () -> SyncManager.readNextModifiedRec(db, rec));

        SyncManager.resetRecordIndex(db);
        // After the reset, the category-1 modified walk finds only c.
        MemoRecord one = inCategory(1);
        SyncManager.readNextModifiedRecInCategory(db, one);
        assertEquals("c", one.getMemo());
        assertThrows(SyncException.class, () -> SyncManager.readNextModifiedRecInCategory(db, one));

        SyncManager.resetRecordIndex(db);
        MemoRecord next = inCategory(1);
        SyncManager.readNextRecInCategory(db, next);
        assertEquals("b", next.getMemo());
        assertEquals(1, next.getIndex());
        // This modified read carries on from b's position to c, and the category walk then goes on
        // after c to d, so all the walks share one position.
        SyncManager.readNextModifiedRec(db, rec);
        assertEquals("c", rec.getMemo());
        SyncManager.readNextRecInCategory(db, next);
        assertEquals("d", next.getMemo());
        assertThrows(SyncException.class, () -> SyncManager.readNextRecInCategory(db, next));
    }

    @Test
    public void writesNewAndExistingRecordsAndDeletesById() throws Exception {
        // A new record gets a fresh id, different from d's even though d is marked deleted.
        MemoRecord e = memo("e", 0, 0);
        assertNotEquals(0, e.getId());
        assertNotEquals(d.getId(), e.getId());
        b.setMemo("b2");
        SyncManager.writeRec(db, b);
        // Rewriting b under its id replaces it, so the four memos plus e make 5.
        assertEquals(5, SyncManager.getDBRecordCount(db));

        SyncManager.deleteRecord(db, b);
        assertEquals(4, SyncManager.getDBRecordCount(db));
        // Deleting by id removes the record at once, so reading or deleting b again throws.
        assertThrows(SyncException.class, () -> SyncManager.readRecordById(db, b));
        assertThrows(SyncException.class, () -> SyncManager.deleteRecord(db, b));
        SyncManager.readRecordById(db, e);
        assertEquals("e", e.getMemo());
    }

    @Test
    public void writesReadsAndDeletesResources() throws Exception {
        int prefs = SyncManager.openDB("Saved Preferences", 0, READ_WRITE);
        MemoRecord res = new MemoRecord();
        // The resource is written with the id set here; writeResourceRec leaves it unchanged.
        res.id = 5;
        res.setMemo("res");
        SyncManager.writeResourceRec(prefs, res);

        MemoRecord read = new MemoRecord();
        SyncManager.readResRecordByIndex(prefs, read, false);
        assertEquals(5, read.getId());
        assertEquals("res", read.getMemo());
        MemoRecord header = new MemoRecord();
        header.setMemo("old");
        // With headerOnly the id comes back, but the memo stays "old".
        SyncManager.readResRecordByIndex(prefs, header, true);
        assertEquals(5, header.getId());
        assertEquals("old", header.getMemo());

        SyncManager.deleteResourceRec(prefs, res);
        // After the delete, index 0 holds nothing, so the read throws.
        assertThrows(SyncException.class, () -> SyncManager.readResRecordByIndex(prefs, read, false));
        assertThrows(SyncException.class, () -> SyncManager.deleteResourceRec(prefs, res));
    }
}
