/*
 * Tests the session, device and database calls of SyncManager against the handheld kept in the
 * port file. Tests that need particular facts save a Handheld before they connect. The others use
 * the default one, which per these tests holds MemoDB and Saved Preferences on card 0.
 */
package palm.conduit;

import static com.sun.pdasync.SyncMgr.CSyncFindDbByTypeCreatorParams.SEARCH_NEW;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.pdasync.Transport.CTransportPAD;
import com.sun.pdasync.Transport.Handheld;

import org.junit.Test;

public class SyncManagerTest extends HandheldSession {
    /**
     * Creator codes built from four characters, used to match features and databases.
     */
    static final int MEMO = Handheld.fourChars("memo");
    static final int PSYS = Handheld.fourChars("psys");

    @Test
    public void callsOutsideASessionThrowAndTheHandheldKeepsWhatWasWritten() throws Exception {
        // Calls throw without a session, and init itself fails on a transport that never
        // connected.
        assertThrows(SyncException.class, SyncManager::readSysDateTime);
        assertThrows(SyncException.class, () -> SyncManager.sunwSyncInit(new CTransportPAD(false)));

        connect();
        int db = SyncManager.openDB("MemoDB", 0, READ_WRITE);
        SyncManager.writeDBSortInfoBlock(db, "MemoDB", "kept".getBytes());
        SyncManager.sunwSyncEndOfSync(0);
        // The handle from the ended session no longer works.
        assertThrows(SyncException.class, () -> SyncManager.getDBRecordCount(db));

        connect();
        int reopened = SyncManager.openDB("MemoDB", 0, READ_WRITE);
        // The sort block written in the first session is read back in the second.
        assertEquals("kept", new String(SyncManager.readDBSortInfoBlock(reopened, "MemoDB")));
    }

    @Test
    public void readsTheDatabaseList() throws Exception {
        connect();
        // The default handheld lists two RAM databases on card 0.
        DbList[] list = SyncManager.readDBList(0, 0, true);
        assertEquals(2, list.length);
        String dump = list[0].dumpFormatted(1);
        assertTrue(dump, dump.contains("\t    name:     MemoDB\n"));
        assertTrue(dump, dump.contains("dbType:     0x44415441\n"));
        assertTrue(dump, dump.contains("creator:    0x6d656d6f\n"));
        assertTrue(list[1].dump(), list[1].dump().startsWith("Saved Preferences flag: 0x1 type: 0x73707266"));
        // Starting at index 1 skips MemoDB, the ROM list is empty, and card 1 doesn't exist.
        assertEquals(1, SyncManager.readDBList(0, 1, true).length);
        assertEquals(0, SyncManager.readDBList(0, 0, false).length);
        assertThrows(SyncException.class, () -> SyncManager.readDBList(1, 0, true));
    }

    @Test
    public void setsAndReadsTheHandheldClockInSeconds() throws Exception {
        connect();
        // 86400 seconds is one day.
        long later = SyncManager.readSysDateTime() + 86400;
        SyncManager.writeSysDateTime((int)later);
        long read = SyncManager.readSysDateTime();
        // Allows two seconds of slack for the handheld clock running between the write and the
        // read.
        assertTrue(read + " vs " + later, read >= later && read <= later + 2);
    }

    @Test
    public void readsTheHandheldsUser() throws Exception {
        Handheld handheld = new Handheld();
        handheld.userName = "Ann";
        handheld.password = "pw";
        handheld.userId = 7;
        handheld.lastSyncDate = 5000;
        save(handheld);
        connect();
        UserInfo user = SyncManager.readUserID(0);
        assertEquals("Ann", user.name);
        assertEquals("pw", user.password);
        assertEquals(7, user.id);
        // The stored lastSyncDate of 5000 comes back as 5, a thousandth of it.
        assertEquals(5, user.lastSyncDate);
    }

    @Test
    public void readsTheHandheldsFacts() throws Exception {
        Handheld handheld = new Handheld();
        handheld.osMajor = 4;
        handheld.osMinor = 1;
        // Features are keyed as creator, slash, feature number; feature 4 isn't set, so reading it
        // throws.
        handheld.features.put(MEMO + "/3", 33);
        handheld.prodCompVersion = 2;
        handheld.cardName = "Card A";
        handheld.manufName = "Maker B";
        handheld.maxRecordSize = 4000;
        save(handheld);
        connect();
        assertArrayEquals(new short[] {4, 1}, SyncManager.getHHOSVersion());
        assertEquals(33, SyncManager.readFeature(MEMO, (short)3));
        assertThrows(SyncException.class, () -> SyncManager.readFeature(MEMO, (short)4));
        assertEquals(2, SyncManager.readProdCompInfo().version);
        Card card = SyncManager.readSingleCardInfo(0);
        assertEquals("Card A", card.cardName);
        assertEquals("Maker B", card.manufName);
        // Only card 0 exists.
        assertThrows(SyncException.class, () -> SyncManager.readSingleCardInfo(1));
        assertEquals(4000, SyncManager.maxRemoteRecordSize());
    }

    @Test
    public void writesAndReadsAppPreferences() throws Exception {
        connect();
        byte[] buffer = new byte[100];
        // No preference exists yet, so the read throws.
        assertThrows(SyncException.class, () -> SyncManager.readAppPreference(MEMO, (short)1, (short)-1, (short)100, true, buffer));

        AppPreferenceInfo written = SyncManager.writeAppPreference((short)3, MEMO, (short)1, true, "prefs".getBytes());
        assertEquals("prefs", new String(written.getBytes()));
        AppPreferenceInfo read = SyncManager.readAppPreference(MEMO, (short)1, (short)-1, (short)100, true, buffer);
        assertEquals(3, read.version);
        assertEquals(5, read.size);
        assertEquals("prefs", new String(read.getBytes()));

        // A maxSize of 2 cuts the bytes to "pr", while size still reports all 5 held bytes.
        read = SyncManager.readAppPreference(MEMO, (short)1, (short)-1, (short)2, true, new byte[100]);
        assertEquals(5, read.size);
        assertEquals("pr", new String(read.getBytes()));
        // The preference was written backed up, so asking for the one that isn't backed up fails.
        assertThrows(SyncException.class, () -> SyncManager.readAppPreference(MEMO, (short)1, (short)-1, (short)100, false, buffer));
    }

    @Test
    public void opensFindsAndDescribesDatabases() throws Exception {
        Handheld handheld = new Handheld();
        // Gives MemoDB an app info block before the session starts.
        handheld.databases.get(0).appInfo = "Unfiled".getBytes();
        save(handheld);
        connect();
        assertThrows(SyncException.class, () -> SyncManager.openDB("ToDoDB", 0, READ_WRITE));
        int db = SyncManager.openDB("MemoDB", 0, READ_WRITE);
        MemoRecord rec = new MemoRecord();
        rec.setMemo("abc");
        SyncManager.writeRec(db, rec);
        SyncManager.writeDBSortInfoBlock(db, "MemoDB", "12".getBytes());
        assertEquals("Unfiled", new String(SyncManager.readDBAppInfoBlock(db, "MemoDB")));
        assertEquals("12", new String(SyncManager.readDBSortInfoBlock(db, "MemoDB")));

        SyncDatabaseInfo info = SyncManager.readOpenDbInfo(READ_WRITE, db);
        assertEquals(1, info.numRecords);
        // 13 bytes: the 7-byte app info block, the 2-byte sort block and the 4-byte record, "abc"
        // with its zero byte.
        assertEquals("Unfiled".length() + 2 + 4, info.totalBytes);
        assertEquals(1, SyncManager.getDBRecordCount(db));
        assertEquals(info.totalBytes, SyncManager.findDbByName(READ_WRITE, 0, "MemoDB").totalBytes);
        assertThrows(SyncException.class, () -> SyncManager.findDbByName(READ_WRITE, 0, "ToDoDB"));
        // db + 5 is not an open handle.
        assertThrows(SyncException.class, () -> SyncManager.readOpenDbInfo(READ_WRITE, db + 5));

        // A new search with type and creator 0 matches MemoDB, with its one record. The next call,
        // without the flag, carries on to Saved Preferences, which has none. A third call finds
        // nothing left and throws.
        assertEquals(1, SyncManager.findDbByTypeCreator(READ_WRITE, SEARCH_NEW, 0, 0).numRecords);
        assertEquals(0, SyncManager.findDbByTypeCreator(READ_WRITE, (byte)0, 0, 0).numRecords);
        assertThrows(SyncException.class, () -> SyncManager.findDbByTypeCreator(READ_WRITE, (byte)0, 0, 0));
        // Each new search starts over: creator PSYS matches a database with no records, and type
        // DATA matches MemoDB.
        assertEquals(0, SyncManager.findDbByTypeCreator(READ_WRITE, SEARCH_NEW, 0, PSYS).numRecords);
        assertEquals(1, SyncManager.findDbByTypeCreator(READ_WRITE, SEARCH_NEW, Handheld.fourChars("DATA"), 0).numRecords);
    }

    @Test
    public void purgesTheRecordsMarkedDeleted() throws Exception {
        connect();
        int db = SyncManager.openDB("MemoDB", 0, READ_WRITE);
        MemoRecord kept = new MemoRecord();
        MemoRecord deleted = new MemoRecord();
        // deleted carries the deleted attribute, so the purge removes it.
        deleted.attributes = Handheld.ATTR_DELETED;
        SyncManager.writeRec(db, kept);
        SyncManager.writeRec(db, deleted);
        SyncManager.purgeDeletedRecs(db);
        assertEquals(1, SyncManager.getDBRecordCount(db));
        // kept survives the purge and reads back, while deleted's id no longer does.
        SyncManager.readRecordById(db, kept);
        assertThrows(SyncException.class, () -> SyncManager.readRecordById(db, deleted));
    }
}
