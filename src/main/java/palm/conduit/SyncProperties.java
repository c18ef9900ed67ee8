/*
 * Carries the settings of one sync session and converts them to and from CSyncProperties, where
 * the strings are byte arrays in the default charset. The package-private constructor and
 * copyFromCSyncProperties fill this object from a CSyncProperties, and copyToCSyncProperties
 * writes it back into one. The remote database list passes through copyFromCDbList and
 * copyToCDbList, which convert each entry with DbList's own copy methods. dump and dumpFormatted
 * render the settings as one line or as an indented block, nesting each DbList's formatted dump
 * one tab deeper.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CDbList;
import com.sun.pdasync.SyncMgr.CSyncProperties;
import com.sun.pdasync.SyncUtils.ObjDump;
import com.sun.pdasync.SyncUtils.SyncUtils;

public class SyncProperties implements ObjDump {

    public static final int SYNC_FAST           = 0;
    public static final int SYNC_SLOW           = 1;
    public static final int SYNC_HH_TO_PC       = 2;
    public static final int SYNC_PC_TO_HH       = 3;
    public static final int SYNC_INSTALL        = 4;
    public static final int SYNC_BACKUP         = 5;
    public static final int SYNC_DO_NOTHING     = 6;
    public static final int SYNC_PROFILE_INSTALL = 7;
    public static final int SYNC_TYPE_MIN_RANGE = -1;
    public static final int SYNC_TYPE_MAX_RANGE = 8;

    public int syncType;

    public String pathName = new String("");
    public String localName = new String("");
    public String userName = new String("");
    public String remoteNames[];
    public int creator;
    public short cardNo;
    public int dbType;
    public int appInfoSize;
    public int sortInfoSize;
    public int firstDevice;
    public int connType;
    public String registry = new String("");
    public int hKey;
    /**
     * Set only by the CSyncProperties constructor or copyFromCSyncProperties, and read by
     * copyToCSyncProperties and the dump methods.
     */
    private DbList[] remoteDb;

    public String toString() {
        return "Type: " + syncType + " path: " + pathName + " local: "+ localName + " user: "+ userName + "";
    }

    /**
     * remoteNames gets m_RemoteCount slots, filled from m_RemoteName.
     */
    SyncProperties(CSyncProperties cProps) {
        syncType = cProps.m_SyncType;
        pathName = new String(cProps.m_PathName);
        localName = new String(cProps.m_LocalName);
        userName = new String(cProps.m_UserName);
        cardNo = cProps.m_CardNo_u;
        dbType = cProps.m_DbType_u;
        appInfoSize = cProps.m_AppInfoSize_u;
        sortInfoSize = cProps.m_SortInfoSize_u;
        firstDevice = cProps.m_FirstDevice;
        connType = cProps.m_Connection;
        registry = new String(cProps.m_Registry);
        hKey = cProps.m_hKey;
        creator = cProps.m_Creator_u;
        // Indexes m_RemoteName up to m_RemoteCount, so m_RemoteName must be non-null and at least
        // that long or this throws; copyFromCSyncProperties instead sizes from the array itself
        // and accepts null.
        remoteNames = new String[cProps.m_RemoteCount];
        for (int i = 0; i < remoteNames.length; ++i)
            remoteNames[i] = new String(cProps.m_RemoteName[i]);
        // A null m_RemoteDbList leaves remoteDb null, since copyFromCDbList returns null for null
        // input.
        remoteDb = this.copyFromCDbList(cProps.m_RemoteDbList);
    }

    /**
     * Leaves the string fields as empty strings and remoteNames and remoteDb null.
     */
    public SyncProperties() {
    }

    /**
     * Null input gives null output; otherwise the result has one converted DbList per CDbList, in
     * the same order.
     */
    public DbList[] copyFromCDbList(CDbList[] cdbList) {
        DbList[] retDb = null;

        if (cdbList != null) {
            retDb = DbList.makeDbListArray(cdbList.length);
            for (int i = 0; i < cdbList.length; ++i) {
                retDb[i] = new DbList();
                retDb[i].copyFromCDbList(cdbList[i]);
            }
            return retDb;
        }
        return retDb;
    }

    /**
     * Mirror of copyFromCDbList: null gives null, otherwise one CDbList per DbList in the same
     * order.
     */
    public CDbList[] copyToCDbList(DbList[] dbList) {
        CDbList[] retCDb = null;

        if (dbList != null) {
            retCDb = CDbList.makeCDbListArray(dbList.length);
            for (int i = 0; i < dbList.length; ++i) {
                retCDb[i] = new CDbList();
                // DbList.copyToCDbList copies the name into the existing m_Name array, so a new
                // CDbList's m_Name must already be long enough for the name's bytes.
                dbList[i].copyToCDbList(retCDb[i]);
            }
            return retCDb;
        }
        return retCDb;
    }

    /**
     * Assigns new byte arrays to the string fields of cprops rather than writing into the arrays
     * it already holds.
     */
    public void copyToCSyncProperties(CSyncProperties cprops) {
        cprops.m_SyncType = syncType;
        cprops.m_PathName = pathName.getBytes();
        cprops.m_LocalName = localName.getBytes();
        cprops.m_UserName = userName.getBytes();
        // Null remoteNames becomes a null array with count 0; otherwise m_RemoteCount always
        // equals the array length, which the CSyncProperties constructor relies on.
        if (remoteNames != null) {
            cprops.m_RemoteName = new byte[remoteNames.length][];
            for (int i = 0; i < remoteNames.length; ++i) {
                cprops.m_RemoteName[i] = remoteNames[i].getBytes();
            }
            cprops.m_RemoteCount = remoteNames.length;
        } else {
            cprops.m_RemoteName = null;
            cprops.m_RemoteCount = 0;
        }
        if (remoteDb != null)
            cprops.m_RemoteDbList = this.copyToCDbList(remoteDb);
        else
            cprops.m_RemoteDbList = null;
        cprops.m_Creator_u = creator;
        cprops.m_CardNo_u = cardNo;
        cprops.m_DbType_u = dbType;
        cprops.m_AppInfoSize_u = appInfoSize;
        cprops.m_SortInfoSize_u = sortInfoSize;
        cprops.m_FirstDevice = firstDevice;
        cprops.m_Connection = connType;
        // registry can be null after copyFromCSyncProperties, so it is checked here while the
        // other strings are not.
        if (registry != null)
            cprops.m_Registry = registry.getBytes();
        else
            cprops.m_Registry = null;
        cprops.m_hKey = hKey;
    }

    /**
     * m_PathName, m_LocalName and m_UserName must be non-null, since new String on a null byte
     * array throws NullPointerException.
     */
    public void copyFromCSyncProperties(CSyncProperties cprops) {
        syncType = cprops.m_SyncType;
        pathName = new String(cprops.m_PathName);
        localName = new String(cprops.m_LocalName);
        userName = new String(cprops.m_UserName);
        // The name count comes from m_RemoteName's length, not m_RemoteCount.
        if (cprops.m_RemoteName != null) {
            remoteNames = new String[cprops.m_RemoteName.length];
            for (int i = 0; i < cprops.m_RemoteName.length; ++i)
                remoteNames[i] = new String(cprops.m_RemoteName[i]);
        } else
            remoteNames = null;
        if (cprops.m_RemoteDbList != null)
            remoteDb = this.copyFromCDbList(cprops.m_RemoteDbList);
        else
            remoteDb = null;
        creator = cprops.m_Creator_u;
        cardNo = cprops.m_CardNo_u;
        dbType = cprops.m_DbType_u;
        appInfoSize = cprops.m_AppInfoSize_u;
        sortInfoSize = cprops.m_SortInfoSize_u;
        firstDevice = cprops.m_FirstDevice;
        connType = cprops.m_Connection;
        if (cprops.m_Registry != null)
            registry = new String(cprops.m_Registry);
        else
            registry = null;
        hKey = cprops.m_hKey;
    }

    /**
     * Each label begins with "> <", closing the previous field, so the result reads as bracketed
     * fields on one line; sortInfoSize and the registry string are left out, and Registry Key
     * shows hKey.
     */
    public String dump() {
        String remNames = new String("> <Remote Names: ");
        String remDbs = new String("> <Remote Databases: ");
        int i;

        if (remoteNames != null) {
            // Joins all but the last name with ", ", leaving i at length - 1, and the last is
            // appended only when the array is non-empty; e.g. {"a", "b"} gives "a, b", and an
            // empty array adds nothing after the label.
            for (i = 0; i < remoteNames.length - 1; ++i) {
                remNames += remoteNames[i] + ", ";
            }
            if (remoteNames.length > 0)
                remNames += remoteNames[i];
        } else
            remNames += ("null");

        if (remoteDb != null) {
            // Same joining as the names, using each DbList's one-line dump.
            for (i = 0; i < remoteDb.length - 1; ++i) {
                remDbs += remoteDb[i].dump() + ", ";
            }
            if (remoteDb.length > 0)
                remDbs += remoteDb[i].dump();
        } else
            remDbs += "null";

        return "<Sync Type: " + syncType
            + "> <Path Name: " + pathName
            + "> <Local Name: " + localName
            + "> <User Name: " + userName + remNames
            + "> <Creator: " + Integer.toHexString(creator)
            + "> <Card Number: " + cardNo
            + "> <DB Type: " + Integer.toHexString(dbType)
            + "> <App Info Size: " + appInfoSize
            + "> <First Device: " + firstDevice
            + "> <Connection Type: " + connType
            + "> <Registry Key: " + hKey + remDbs + ">\n";
    }

    public String dumpFormatted() {
        return dumpFormatted(0);
    }

    /**
     * Lists each remote name on its own indented line and each DbList's formatted dump one tab
     * deeper; as that dump already ends in a newline, the extra "\n" leaves a blank line between
     * databases.
     */
    public String dumpFormatted(final int numTabs) {
        String tabs = SyncUtils.makeTabsString(numTabs);
        String remNames = tabs + "    Remote Names:\n";
        String remDbs = tabs + "    Remote Databases:\n";
        int i;

        if (remoteNames != null) {
            for (i = 0; i < remoteNames.length; ++i)
                remNames += tabs + "         " + remoteNames[i] + "\n";
        } else
            remNames += tabs + "         null\n";

        if (remoteDb != null) {
            for (i = 0; i < remoteDb.length; ++i)
                remDbs += remoteDb[i].dumpFormatted(numTabs+1) + "\n";
        } else
            remDbs += tabs + "         null\n";

        return tabs + "SyncProperties:\n"
            + tabs + "  {\n"
            + tabs + "    Sync Type        : " + syncType + "\n"
            + tabs + "    Path Name        : " + pathName + "\n"
            + tabs + "    Local Name       : " + localName + "\n"
            + tabs + "    User Name        : " + userName + "\n"
            + remNames
            + tabs + "    Creator          : " + Integer.toHexString(creator) + "\n"
            + tabs + "    Card Number      : " + cardNo + "\n"
            + tabs + "    DB Type          : " + Integer.toHexString(dbType) + "\n"
            + tabs + "    App Info Size    : " + appInfoSize + "\n"
            + tabs + "    First Device     : " + firstDevice + "\n"
            + tabs + "    Connection Type  : " + connType + "\n"
            + tabs + "    Registry Key     : " + hKey + "\n"
            + remDbs
            + tabs + "  }\n";
    }
}
