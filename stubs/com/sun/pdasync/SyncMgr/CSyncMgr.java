// Stand-in for the com.sun.pdasync library's sync calls. In the field they go over the serial
// port to the handheld; here they work on the Handheld that the transport read from its port file,
// and the end of the sync writes it back. C style: structures in and out, 0 for success.
package com.sun.pdasync.SyncMgr;

import com.sun.pdasync.Transport.CTransportPAD;
import com.sun.pdasync.Transport.Handheld;
import com.sun.pdasync.Transport.Handheld.Database;
import com.sun.pdasync.Transport.Handheld.Preference;
import com.sun.pdasync.Transport.Handheld.Record;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSyncMgr {
    public static final int SYNCERR_NOT_IN_SYNC = 1;
    public static final int SYNCERR_NOT_CONNECTED = 2;
    public static final int SYNCERR_NOT_FOUND = 3;
    public static final int SYNCERR_BAD_HANDLE = 4;
    public static final int SYNCERR_IO = 5;

    /** The session's transport, null outside a session. */
    private static CTransportPAD transport;
    private static Map<Integer, Open> open;
    private static int nextHandle;
    private static int searchNext;

    /** An open database and its position for the next-record calls. */
    private static class Open {
        final Database db;
        int next;

        Open(Database db) {
            this.db = db;
        }
    }

    private static class Fail extends Exception {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    private interface Body {
        void run() throws Fail;
    }

    private static int call(Body body) {
        try {
            body.run();
            return 0;
        } catch (Fail f) {
            return f.code;
        }
    }

    private static Handheld session() throws Fail {
        if (transport == null)
            throw new Fail(SYNCERR_NOT_IN_SYNC);
        return transport.handheld;
    }

    private static Open opened(int handle) throws Fail {
        session();
        Open o = open.get(handle);
        if (o == null)
            throw new Fail(SYNCERR_BAD_HANDLE);
        return o;
    }

    private static void card(int card) throws Fail {
        if (card != 0)
            throw new Fail(SYNCERR_NOT_FOUND);
    }

    private static Database named(String name, int card) throws Fail {
        for (Database db : session().databases) {
            if (db.name.equals(name)) {
                card(card);
                return db;
            }
        }
        throw new Fail(SYNCERR_NOT_FOUND);
    }

    private static void info(Database db, SyncDatabaseInfoType info) {
        info.m_NumRecords = db.records.size();
        info.m_TotalBytes = db.totalBytes();
    }

    private static void fill(CRawRecordInfo raw, int index, Record rec, boolean withData) {
        raw.m_RecIndex_u = index;
        raw.m_RecId = rec.id;
        raw.m_Attribs_u = rec.attributes;
        raw.m_CatId_u = rec.category;
        raw.m_TotalBytes = rec.data.length;
        if (withData)
            raw.m_pBytes_u = rec.data.clone();
    }

    private static Record record(Open o, int index) throws Fail {
        if (index < 0 || index >= o.db.records.size())
            throw new Fail(SYNCERR_NOT_FOUND);
        return o.db.records.get(index);
    }

    public static int SyncInit(CTransportPAD t) {
        return call(() -> {
            if (t == null || !t.connected)
                throw new Fail(SYNCERR_NOT_CONNECTED);
            transport = t;
            open = new HashMap<>();
            nextHandle = 0;
            searchNext = 0;
        });
    }

    /** Closes every open database, ends the session and writes the handheld back to its port. */
    public static int SyncEndOfSync(int status) {
        return call(() -> {
            Handheld hh = session();
            try {
                hh.save(transport.port);
            } catch (IOException e) {
                throw new Fail(SYNCERR_IO);
            } finally {
                transport = null;
                open = null;
            }
        });
    }

    /** With a null list only counts the entries from startIndex on. */
    public static int SyncReadDBList(int card, int startIndex, boolean ram, CDbList[] list, int[] count) {
        return call(() -> {
            List<Database> dbs = session().databases;
            card(card);
            count[0] = 0;
            for (int i = startIndex; i < dbs.size(); i++) {
                Database db = dbs.get(i);
                if (((db.miscFlags & Handheld.MISC_RAM) != 0) != ram)
                    continue;
                if (list != null) {
                    CDbList c = list[count[0]];
                    c.m_CardNum = card;
                    c.m_DbFlags_u = db.flags;
                    c.m_DbType_u = db.type;
                    c.m_Name = db.name.getBytes();
                    c.m_Creator_u = db.creator;
                    c.m_Index_u = (short)i;
                    c.m_CreateDate = db.createDate;
                    c.m_ModDate = db.modDate;
                    c.m_miscFlags = db.miscFlags;
                    c.m_RecCount = db.records.size();
                }
                count[0]++;
            }
        });
    }

    public static int SyncReadSysDateTime(long[] millisec) {
        return call(() -> millisec[0] = System.currentTimeMillis() + session().clockOffset);
    }

    public static int SyncWriteSysDateTime(long millisec) {
        return call(() -> session().clockOffset = millisec - System.currentTimeMillis());
    }

    public static int SyncReadUserID(CUserIDInfo user) {
        return call(() -> {
            Handheld hh = session();
            byte[] name = hh.userName.getBytes();
            user.m_pName = new byte[name.length + 1];
            System.arraycopy(name, 0, user.m_pName, 0, name.length);
            user.m_NameLength = user.m_pName.length;
            user.m_Password = hh.password.getBytes();
            user.m_PasswdLength = user.m_Password.length;
            user.m_LastSyncDate = hh.lastSyncDate;
            user.m_LastSyncPC_u = hh.lastSyncPC;
            user.m_Id_u = hh.userId;
            user.m_ViewerId_u = hh.viewerId;
        });
    }

    public static int SyncGetHHOSVersion(short[] version) {
        return call(() -> {
            version[0] = session().osMajor;
            version[1] = session().osMinor;
        });
    }

    public static int SyncReadFeature(int creator, short featureNum, int[] value) {
        return call(() -> {
            Integer v = session().features.get(creator + "/" + featureNum);
            if (v == null)
                throw new Fail(SYNCERR_NOT_FOUND);
            value[0] = v;
        });
    }

    /** info[0] gets the compatibility version, info[1] its flags. */
    public static int SyncReadProdCompInfo(int[] info) {
        return call(() -> {
            info[0] = session().prodCompVersion;
            info[1] = session().prodCompFlags;
        });
    }

    public static int SyncReadSingleCardInfo(CCardInfo info) {
        return call(() -> {
            Handheld hh = session();
            card(info.m_CardNo_u);
            info.m_CardName = hh.cardName.getBytes();
            info.m_ManufName = hh.manufName.getBytes();
        });
    }

    public static int SyncMaxRemoteRecSize(int[] size) {
        return call(() -> size[0] = session().maxRecordSize);
    }

    /**
     * Copies up to maxSize bytes of the preference into buffer; held gets the version and the size
     * that the handheld holds.
     */
    public static int SyncReadAppPreference(int creator, short prefId, boolean backedUp, short maxSize, byte[] buffer, short[] held) {
        return call(() -> {
            Preference pref = session().preferences.get(creator + "/" + prefId + "/" + backedUp);
            if (pref == null)
                throw new Fail(SYNCERR_NOT_FOUND);
            System.arraycopy(pref.data, 0, buffer, 0, Math.min(pref.data.length, maxSize));
            held[0] = pref.version;
            held[1] = (short)pref.data.length;
        });
    }

    public static int SyncWriteAppPreference(int creator, short prefId, boolean backedUp, short version, byte[] data) {
        return call(() -> {
            Preference pref = new Preference();
            pref.version = version;
            pref.data = data.clone();
            session().preferences.put(creator + "/" + prefId + "/" + backedUp, pref);
        });
    }

    /**
     * This stub ignores the mode argument, so any opened database can be both read and written;
     * the Palm Sync Manager opens a database only for the access that the mode asks for.
     */
    public static int SyncOpenDB(String name, int card, byte mode, int[] handle) {
        return call(() -> {
            Database db = named(name, card);
            handle[0] = ++nextHandle;
            open.put(handle[0], new Open(db));
        });
    }

    public static int SyncReadOpenDbInfo(CSyncReadOpenDbInfoParams params, SyncDatabaseInfoType info) {
        return call(() -> info(opened(params.bFileHandle_u).db, info));
    }

    public static int SyncFindDbByName(CSyncFindDbByNameParams params, SyncDatabaseInfoType info) {
        return call(() -> info(named(new String(params.pcDatabaseName), params.dwCardNum_u), info));
    }

    public static int SyncFindDbByTypeCreator(CSyncFindDbByTypeCreatorParams params, SyncDatabaseInfoType info) {
        return call(() -> {
            List<Database> dbs = session().databases;
            if ((params.bSrchFlags_u & CSyncFindDbByTypeCreatorParams.SEARCH_NEW) != 0)
                searchNext = 0;
            while (searchNext < dbs.size()) {
                Database db = dbs.get(searchNext++);
                if ((params.dwType_u == 0 || params.dwType_u == db.type)
                    && (params.dwCreator_u == 0 || params.dwCreator_u == db.creator)) {
                    info(db, info);
                    return;
                }
            }
            throw new Fail(SYNCERR_NOT_FOUND);
        });
    }

    public static int SyncGetDBRecordCount(int handle, int[] count) {
        return call(() -> count[0] = opened(handle).db.records.size());
    }

    public static int SyncReadDBAppInfoBlock(int handle, byte[][] block) {
        return call(() -> block[0] = opened(handle).db.appInfo.clone());
    }

    public static int SyncReadDBSortInfoBlock(int handle, byte[][] block) {
        return call(() -> block[0] = opened(handle).db.sortInfo.clone());
    }

    public static int SyncWriteDBSortInfoBlock(int handle, byte[] block) {
        return call(() -> opened(handle).db.sortInfo = block.clone());
    }

    public static int SyncPurgeDeletedRecs(int handle) {
        return call(() -> opened(handle).db.records.removeIf(r -> (r.attributes & Handheld.ATTR_DELETED) != 0));
    }

    public static int SyncReadRecordByIndex(CRawRecordInfo raw) {
        return SyncReadResRecordByIndex(raw, false);
    }

    public static int SyncReadRecordById(CRawRecordInfo raw) {
        return call(() -> {
            Database db = opened(raw.m_FileHandle_u).db;
            Record rec = db.find(raw.m_RecId);
            if (rec == null)
                throw new Fail(SYNCERR_NOT_FOUND);
            fill(raw, db.records.indexOf(rec), rec, true);
        });
    }

    public static int SyncReadResRecordByIndex(CRawRecordInfo raw, boolean headerOnly) {
        return call(() -> fill(raw, raw.m_RecIndex_u, record(opened(raw.m_FileHandle_u), raw.m_RecIndex_u), !headerOnly));
    }

    /** Reads the next record from the open database's position on, and moves the position past it. */
    private static int next(CRawRecordInfo raw, boolean modified, boolean inCategory) {
        return call(() -> {
            Open o = opened(raw.m_FileHandle_u);
            while (o.next < o.db.records.size()) {
                Record rec = o.db.records.get(o.next++);
                if ((!modified || (rec.attributes & Handheld.ATTR_DIRTY) != 0)
                    && (!inCategory || rec.category == raw.m_CatId_u)) {
                    fill(raw, o.next - 1, rec, true);
                    return;
                }
            }
            throw new Fail(SYNCERR_NOT_FOUND);
        });
    }

    public static int SyncReadNextModifiedRec(CRawRecordInfo raw) {
        return next(raw, true, false);
    }

    public static int SyncReadNextModifiedRecInCategory(CRawRecordInfo raw) {
        return next(raw, true, true);
    }

    public static int SyncReadNextRecInCategory(CRawRecordInfo raw) {
        return next(raw, false, true);
    }

    public static int SyncResetRecordIndex(int handle) {
        return call(() -> opened(handle).next = 0);
    }

    /** Writes over the record or resource with the same id, or adds it at the end. */
    private static void write(Database db, CRawRecordInfo raw) {
        Record rec = db.find(raw.m_RecId);
        if (rec == null) {
            rec = new Record();
            rec.id = raw.m_RecId;
            db.records.add(rec);
        }
        rec.attributes = raw.m_Attribs_u;
        rec.category = raw.m_CatId_u;
        rec.data = Arrays.copyOf(raw.m_pBytes_u, raw.m_TotalBytes);
    }

    /** Record id 0 is a new record: the handheld gives it the next unique id, set in m_RecId. */
    public static int SyncWriteRec(CRawRecordInfo raw) {
        return call(() -> {
            Database db = opened(raw.m_FileHandle_u).db;
            if (raw.m_RecId == 0)
                raw.m_RecId = session().nextUniqueId++;
            write(db, raw);
        });
    }

    public static int SyncWriteResourceRec(CRawRecordInfo raw) {
        return call(() -> write(opened(raw.m_FileHandle_u).db, raw));
    }

    public static int SyncDeleteRec(CRawRecordInfo raw) {
        return call(() -> {
            if (!opened(raw.m_FileHandle_u).db.records.removeIf(r -> r.id == raw.m_RecId))
                throw new Fail(SYNCERR_NOT_FOUND);
        });
    }

    public static int SyncDeleteResourceRec(CRawRecordInfo raw) {
        return SyncDeleteRec(raw);
    }

    /** Writes the ids of the records from start on, 4 bytes each, high byte first. */
    public static int SyncReadPositionXMap(int handle, int start, int count, byte[] ids, int[] read) {
        return call(() -> {
            List<Record> records = opened(handle).db.records;
            read[0] = 0;
            for (int i = start; i < records.size() && read[0] < count; i++, read[0]++) {
                int id = records.get(i).id;
                for (int b = 0; b < 4; b++)
                    ids[read[0] * 4 + b] = (byte)(id >>> (24 - 8 * b));
            }
        });
    }
}
