/*
 * Every method is static and the class keeps no fields, so all session and database state lives
 * behind the library. sunwSyncInit has to succeed before the other calls work, and handles from
 * before sunwSyncEndOfSync stop working after it. openDB yields the handle that the database,
 * block and record calls take. Record calls run through toRaw, which builds the C-side record, and
 * read, which copies the answer back and hands the bytes to the record's readData; writes take
 * their bytes from writeData. The next-record reads share one position per database, and
 * resetRecordIndex puts it back to the start.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CCardInfo;
import com.sun.pdasync.SyncMgr.CDbList;
import com.sun.pdasync.SyncMgr.CRawRecordInfo;
import com.sun.pdasync.SyncMgr.CSyncFindDbByNameParams;
import com.sun.pdasync.SyncMgr.CSyncFindDbByTypeCreatorParams;
import com.sun.pdasync.SyncMgr.CSyncMgr;
import com.sun.pdasync.SyncMgr.CSyncReadOpenDbInfoParams;
import com.sun.pdasync.SyncMgr.CUserIDInfo;
import com.sun.pdasync.SyncMgr.SyncDatabaseInfoType;
import com.sun.pdasync.SyncUtils.SyncUtils;
import com.sun.pdasync.Transport.CTransportPAD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.ToIntFunction;

/**
 * The conduit's calls to the handheld, all within one sync session. Each call copies its Java
 * arguments into the library's C-side structures, makes the sync call and copies the answer back;
 * a library error becomes a SyncException naming the call. Times are seconds here and
 * milliseconds on the C side.
 */
public class SyncManager {

    /**
     * Zero is success and any other code fails; for example code 5 from readDBList throws
     * "readDBList failed: error 5". Callers add the database name to the call text where they have
     * one.
     */
    private static void check(String call, int err) throws SyncException {
        if (err != 0)
            throw new SyncException(call + " failed: error " + err);
    }

    /**
     * The transport must already have a connection; SyncManagerTest shows init on a fresh,
     * unconnected transport failing.
     */
    public static void sunwSyncInit(CTransportPAD transport) throws SyncException {
        check("sunwSyncInit", CSyncMgr.SyncInit(transport));
    }

    /**
     * Closes every open database and ends the session; the handheld keeps what was written.
     */
    public static void sunwSyncEndOfSync(int status) throws SyncException {
        // The status goes to the library unchanged; SyncManagerTest shows a handle from openDB
        // failing once this has returned.
        check("sunwSyncEndOfSync", CSyncMgr.SyncEndOfSync(status));
    }

    /**
     * Calls the library twice: first with a null array, only to learn the count, then with an
     * array of that size to fill. The Java list is sized from the count after the second call.
     * startIndex skips entries from the front: with two databases, index 1 yields one. Per the
     * tests, ram false on the default handheld gives an empty list, and an unknown card throws.
     */
    public static DbList[] readDBList(int card, int startIndex, boolean ram) throws SyncException {
        int[] count = new int[1];
        check("readDBList", CSyncMgr.SyncReadDBList(card, startIndex, ram, null, count));
        CDbList[] cdbList = CDbList.makeCDbListArray(count[0]);
        check("readDBList", CSyncMgr.SyncReadDBList(card, startIndex, ram, cdbList, count));
        DbList[] list = DbList.makeDbListArray(count[0]);
        for (int i = 0; i < list.length; i++)
            list[i].copyFromCDbList(cdbList[i]);
        return list;
    }

    /**
     * The library answers in milliseconds; the result is converted to seconds.
     */
    public static long readSysDateTime() throws SyncException {
        long[] millisec = new long[1];
        check("readSysDateTime", CSyncMgr.SyncReadSysDateTime(millisec));
        return SyncUtils.millisecToSecond(millisec[0]);
    }

    /**
     * Seconds become milliseconds before the call.
     */
    public static void writeSysDateTime(int seconds) throws SyncException {
        check("writeSysDateTime", CSyncMgr.SyncWriteSysDateTime(SyncUtils.secondToMillisec(seconds)));
    }

    /**
     * The id argument isn't sent to the handheld; it only goes to the UserInfo constructor, and
     * SyncManagerTest shows the id copied from the library structure replacing it.
     */
    public static UserInfo readUserID(int id) throws SyncException {
        CUserIDInfo cuInfo = new CUserIDInfo();
        check("readUserID", CSyncMgr.SyncReadUserID(cuInfo));
        UserInfo user = new UserInfo(id);
        user.copyFromCUserIDInfo(cuInfo);
        return user;
    }

    /**
     * Slot 0 is the major version and slot 1 the minor; a handheld at 4.1 gives {4, 1}.
     */
    public static short[] getHHOSVersion() throws SyncException {
        short[] version = new short[2];
        check("getHHOSVersion", CSyncMgr.SyncGetHHOSVersion(version));
        return version;
    }

    /**
     * A feature the handheld lacks makes the call fail, so this throws instead of returning a
     * default.
     */
    public static int readFeature(int creator, short featureNum) throws SyncException {
        int[] value = new int[1];
        check("readFeature", CSyncMgr.SyncReadFeature(creator, featureNum, value));
        return value[0];
    }

    /**
     * The library fills a two-int array: slot 0 is the version, slot 1 the flags.
     */
    public static SyncProdCompInfo readProdCompInfo() throws SyncException {
        int[] cInfo = new int[2];
        check("readProdCompInfo", CSyncMgr.SyncReadProdCompInfo(cInfo));
        SyncProdCompInfo info = new SyncProdCompInfo();
        info.version = cInfo[0];
        info.flags = cInfo[1];
        return info;
    }

    public static Card readSingleCardInfo(int cardNo) throws SyncException {
        CCardInfo cInfo = new CCardInfo();
        // The card number goes into the structure before the call because it selects the card; a
        // card the handheld lacks throws.
        cInfo.m_CardNo_u = cardNo;
        check("readSingleCardInfo", CSyncMgr.SyncReadSingleCardInfo(cInfo));
        Card card = new Card();
        card.cardName = new String(cInfo.m_CardName);
        card.manufName = new String(cInfo.m_ManufName);
        return card;
    }

    public static int maxRemoteRecordSize() throws SyncException {
        int[] size = new int[1];
        check("maxRemoteRecordSize", CSyncMgr.SyncMaxRemoteRecSize(size));
        return size[0];
    }

    /**
     * Reads up to maxSize bytes of the preference into buffer. The result holds the bytes read,
     * with the version and size that the handheld holds.
     */
    public static AppPreferenceInfo readAppPreference(int creator, short prefId, short version, short maxSize,
                                                      boolean backedUp, byte[] buffer) throws SyncException {
        // The library writes the held version into slot 0 and the full held size into slot 1; the
        // version argument isn't sent. The copy keeps min(size, maxSize) bytes of buffer: a 5-byte
        // preference read with maxSize 2 gives 2 bytes while size stays 5. Per SyncManagerTest, a
        // preference written backed up isn't found when asked for with backedUp false.
        short[] held = new short[2];
        check("readAppPreference", CSyncMgr.SyncReadAppPreference(creator, prefId, backedUp, maxSize, buffer, held));
        return new AppPreferenceInfo(creator, prefId, held[0], held[1], backedUp,
                                     Arrays.copyOf(buffer, Math.min(held[1], maxSize)));
    }

    /**
     * Here the version comes first, but in the library call it comes after backedUp. The result's
     * size is data.length cast to short, so lengths above 32767 wrap negative, and the result
     * holds data itself.
     */
    public static AppPreferenceInfo writeAppPreference(short version, int creator, short prefId, boolean backedUp,
                                                       byte[] data) throws SyncException {
        check("writeAppPreference", CSyncMgr.SyncWriteAppPreference(creator, prefId, backedUp, version, data));
        return new AppPreferenceInfo(creator, prefId, version, (short)data.length, backedUp, data);
    }

    /**
     * An unknown name throws with the name in the message; per the tests the handle works only
     * until sunwSyncEndOfSync.
     */
    public static int openDB(String name, int card, byte mode) throws SyncException {
        int[] handle = new int[1];
        check("openDB " + name, CSyncMgr.SyncOpenDB(name, card, mode, handle));
        return handle[0];
    }

    /**
     * Shared by the three info calls; check runs first, so a failed call throws before the C-side
     * structure is read.
     */
    private static SyncDatabaseInfo databaseInfo(String call, int err, SyncDatabaseInfoType cInfo)
        throws SyncException {
        check(call, err);
        SyncDatabaseInfo info = new SyncDatabaseInfo();
        info.numRecords = cInfo.m_NumRecords;
        info.totalBytes = cInfo.m_TotalBytes;
        return info;
    }

    public static SyncDatabaseInfo readOpenDbInfo(byte optFlags, int handle) throws SyncException {
        CSyncReadOpenDbInfoParams params = new CSyncReadOpenDbInfoParams();
        params.bOptFlags_u = optFlags;
        // The handle is sent in the structure, beside optFlags, which pass through unchanged.
        params.bFileHandle_u = handle;
        SyncDatabaseInfoType cInfo = new SyncDatabaseInfoType();
        return databaseInfo("readOpenDbInfo", CSyncMgr.SyncReadOpenDbInfo(params, cInfo), cInfo);
    }

    public static SyncDatabaseInfo findDbByName(byte optFlags, int card, String name) throws SyncException {
        CSyncFindDbByNameParams params = new CSyncFindDbByNameParams();
        params.bOptFlags_u = optFlags;
        params.dwCardNum_u = card;
        // getBytes with no charset encodes the name in the platform default charset.
        params.pcDatabaseName = name.getBytes();
        SyncDatabaseInfoType cInfo = new SyncDatabaseInfoType();
        return databaseInfo("findDbByName " + name, CSyncMgr.SyncFindDbByName(params, cInfo), cInfo);
    }

    /**
     * A type or creator of 0 matches any. Search flag 0x80 starts a new search; without it the
     * search goes on after the last match.
     */
    public static SyncDatabaseInfo findDbByTypeCreator(byte optFlags, byte searchFlags, int type, int creator)
        throws SyncException {
        CSyncFindDbByTypeCreatorParams params = new CSyncFindDbByTypeCreatorParams();
        params.bOptFlags_u = optFlags;
        params.bSrchFlags_u = searchFlags;
        params.dwType_u = type;
        params.dwCreator_u = creator;
        SyncDatabaseInfoType cInfo = new SyncDatabaseInfoType();
        // Per the tests, a new search with type and creator 0 returns MemoDB, a following call
        // without the flag returns the other database, and a third call throws because no match is
        // left.
        return databaseInfo("findDbByTypeCreator", CSyncMgr.SyncFindDbByTypeCreator(params, cInfo), cInfo);
    }

    public static int getDBRecordCount(int handle) throws SyncException {
        int[] count = new int[1];
        check("getDBRecordCount", CSyncMgr.SyncGetDBRecordCount(handle, count));
        return count[0];
    }

    /**
     * The name only goes into the error message; the library fills block[0] with the block's
     * bytes.
     */
    public static byte[] readDBAppInfoBlock(int handle, String name) throws SyncException {
        byte[][] block = new byte[1][];
        check("readDBAppInfoBlock " + name, CSyncMgr.SyncReadDBAppInfoBlock(handle, block));
        return block[0];
    }

    /**
     * As with the app info block, the name serves only the error message.
     */
    public static byte[] readDBSortInfoBlock(int handle, String name) throws SyncException {
        byte[][] block = new byte[1][];
        check("readDBSortInfoBlock " + name, CSyncMgr.SyncReadDBSortInfoBlock(handle, block));
        return block[0];
    }

    public static void writeDBSortInfoBlock(int handle, String name, byte[] bytes) throws SyncException {
        // The block outlasts the session: SyncManagerTest reads it back after ending the session
        // and connecting again.
        check("writeDBSortInfoBlock " + name, CSyncMgr.SyncWriteDBSortInfoBlock(handle, bytes));
    }

    /**
     * Removes the records marked deleted.
     */
    public static void purgeDeletedRecs(int handle) throws SyncException {
        // Per the tests, a record written with the deleted attribute is gone after this, while
        // deleteRecord removes one at once.
        check("purgeDeletedRecs", CSyncMgr.SyncPurgeDeletedRecs(handle));
    }

    /**
     * The record's index, id, category and attributes, and with data its bytes as writeData writes
     * them.
     */
    private static CRawRecordInfo toRaw(int handle, AbstractRecord rec, boolean withData) throws IOException {
        // With withData false the byte fields aren't set, which suits deletes and lookups that
        // need only the header.
        CRawRecordInfo raw = new CRawRecordInfo();
        raw.m_FileHandle_u = handle;
        raw.m_RecIndex_u = rec.index;
        raw.m_RecId = rec.id;
        raw.m_CatId_u = rec.category;
        raw.m_Attribs_u = rec.attributes;
        if (withData) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            rec.writeData(new DataOutputStream(bytes));
            raw.m_pBytes_u = bytes.toByteArray();
            // The total is the array length, so the C side gets exactly the bytes that writeData
            // wrote.
            raw.m_TotalBytes = raw.m_pBytes_u.length;
        }
        return raw;
    }

    /**
     * Makes a record read and copies what the handheld answered back into rec, with data reading
     * its bytes through readData.
     */
    private static void read(String call, int handle, AbstractRecord rec, boolean withData,
                             ToIntFunction<CRawRecordInfo> syncCall) throws IOException {
        // The header is built from rec because its fields are the lookup keys: the index for
        // by-index reads, the id for by-id reads, the category for the category walks. Data is
        // left out because the answer supplies it.
        CRawRecordInfo raw = toRaw(handle, rec, false);
        check(call, syncCall.applyAsInt(raw));
        // All four header fields are overwritten by the answer, so rec ends up describing the
        // record found, not the one asked for.
        rec.index = raw.m_RecIndex_u;
        rec.id = raw.m_RecId;
        rec.category = raw.m_CatId_u;
        rec.attributes = raw.m_Attribs_u;
        // readData sees only the first m_TotalBytes bytes of the answer; with withData false the
        // record's data fields keep their values.
        if (withData)
            rec.readData(new DataInputStream(new ByteArrayInputStream(raw.m_pBytes_u, 0, raw.m_TotalBytes)));
    }

    public static void readRecordByIndex(int handle, AbstractRecord rec) throws IOException {
        // Each reader passes its library call as the function, so all of them share read's
        // marshaling and copy-back.
        read("readRecordByIndex", handle, rec, true, CSyncMgr::SyncReadRecordByIndex);
    }

    public static void readRecordById(int handle, AbstractRecord rec) throws IOException {
        read("readRecordById", handle, rec, true, CSyncMgr::SyncReadRecordById);
    }

    public static void readNextModifiedRec(int handle, AbstractRecord rec) throws IOException {
        // Steps through the records the handheld marks modified, from the database's shared
        // position; throws when none is left.
        read("readNextModifiedRec", handle, rec, true, CSyncMgr::SyncReadNextModifiedRec);
    }

    /**
     * The category is the record's own.
     */
    public static void readNextModifiedRecInCategory(int handle, AbstractRecord rec) throws IOException {
        read("readNextModifiedRecInCategory", handle, rec, true, CSyncMgr::SyncReadNextModifiedRecInCategory);
    }

    /**
     * The category is the record's own.
     */
    public static void readNextRecInCategory(int handle, AbstractRecord rec) throws IOException {
        // Unlike the modified walk, this returns every record in the category, one marked deleted
        // included, as RecordTest's walk reaching d shows.
        read("readNextRecInCategory", handle, rec, true, CSyncMgr::SyncReadNextRecInCategory);
    }

    /**
     * Starts the next-record calls on this database from its first record again.
     */
    public static void resetRecordIndex(int handle) throws SyncException {
        // There is one position per database, shared by all the next-record calls; without a
        // reset, a new walk carries on from where the last one stopped.
        check("resetRecordIndex", CSyncMgr.SyncResetRecordIndex(handle));
    }

    /**
     * A record with id 0 is new: the handheld gives it an id, which the record gets back.
     */
    public static void writeRec(int handle, AbstractRecord rec) throws IOException {
        // Header and data both go out; a record written with an id that already exists replaces
        // that record, so the count doesn't grow.
        CRawRecordInfo raw = toRaw(handle, rec, true);
        check("writeRec", CSyncMgr.SyncWriteRec(raw));
        // Only the id comes back; the index, category and attributes in rec stay as they were
        // sent.
        rec.id = raw.m_RecId;
    }

    public static void deleteRecord(int handle, AbstractRecord rec) throws IOException {
        // Only the header is sent; per RecordTest the record is removed at once, and a second
        // delete of the same id throws.
        check("deleteRecord", CSyncMgr.SyncDeleteRec(toRaw(handle, rec, false)));
    }

    /**
     * The ids of count records from position start on, 4 bytes each.
     */
    public static byte[] readPositionXMap(int handle, short start, short count) throws SyncException {
        // The buffer is sized for count ids, and a negative count makes the allocation throw.
        // read[0] says how many ids came back, and the copy trims to that: start 1 and count 10
        // over four records gives 3 ids, 12 bytes.
        byte[] ids = new byte[count * 4];
        int[] read = new int[1];
        check("readPositionXMap", CSyncMgr.SyncReadPositionXMap(handle, start, count, ids, read));
        return Arrays.copyOf(ids, read[0] * 4);
    }

    /**
     * With headerOnly the record's data is left as it was.
     */
    public static void readResRecordByIndex(int handle, AbstractRecord rec, boolean headerOnly) throws IOException {
        // headerOnly goes to the library and, inverted, decides whether read calls readData; the
        // header fields are replaced either way.
        read("readResRecordByIndex", handle, rec, !headerOnly, raw -> CSyncMgr.SyncReadResRecordByIndex(raw, headerOnly));
    }

    public static void writeResourceRec(int handle, AbstractRecord rec) throws IOException {
        // Unlike writeRec, nothing from the answer is copied back, so the resource keeps the id it
        // was given.
        check("writeResourceRec", CSyncMgr.SyncWriteResourceRec(toRaw(handle, rec, true)));
    }

    public static void deleteResourceRec(int handle, AbstractRecord rec) throws IOException {
        // Only the header is sent; deleting a resource that is already gone throws.
        check("deleteResourceRec", CSyncMgr.SyncDeleteResourceRec(toRaw(handle, rec, false)));
    }
}
