/*
 * Holds one device database's header fields and converts them to and from a CDbList, which keeps
 * dates in milliseconds while these int fields keep seconds. copyToCDbList writes every field into
 * a CDbList the caller supplies, and copyFromCDbList overwrites every field from one. toString
 * gives a one-line summary, dumpFormatted an indented multi-line listing with dates shown through
 * java.util.Date, and dump and the no-argument dumpFormatted delegate to these.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CDbList;
import com.sun.pdasync.SyncUtils.ObjDump;
import com.sun.pdasync.SyncUtils.SyncUtils;

import java.util.Date;

public class DbList implements ObjDump {
    private int cardNum;
    private short dbFlags;
    private int dbType;
    /**
     * Starts as an empty string so toString and dumpFormatted print something before any copy
     * fills it.
     */
    private String name = new String("");
    private int creator;
    private short version;
    private int modNumber;
    private short index;
    private int createDate;
    private int modDate;
    private int backupDate;
    private int miscFlags;
    private int recCount;
    private int reserved;

    private static final int eMiscDbFlagExcludeFromSync = 0x80;
    private static final int eMiscDbFlagRamBased        = 0x40;
    static final int YEAR_SHIFT_FACTOR = 25;
    static final int MONTH_SHIFT_FACTOR = 21;
    static final int DAY_SHIFT_FACTOR = 16;
    static final int HOUR_SHIFT_FACTOR = 8;
    static final int FIRST_YEAR = 1904;

    /**
     * Every slot gets its own new DbList, so callers never see null entries; size 0 gives an empty
     * array and a negative size throws NegativeArraySizeException.
     */
    static public DbList[] makeDbListArray(int size) {
        DbList[] list = new DbList[size];
        for (int i = 0; i < size; i++)
            list[i] = new DbList();
        return list;
    }

    public void copyToCDbList(CDbList cdbList) {
        cdbList.m_CardNum = cardNum;
        cdbList.m_DbFlags_u = dbFlags;
        cdbList.m_DbType_u = dbType;
        // Copies the default-charset encoding of name into the existing m_Name array, so m_Name
        // must be at least that long or arraycopy throws.
        byte[] nameBytes = name.getBytes();
        System.arraycopy(nameBytes, 0, cdbList.m_Name, 0, nameBytes.length);
        cdbList.m_Creator_u = creator;
        cdbList.m_Version_u = version;
        cdbList.m_ModNumber_u = modNumber;
        cdbList.m_Index_u = index;
        // Multiplies by 1000.0 in double arithmetic, so seconds become milliseconds without int
        // overflow; e.g. createDate 2 becomes 2000.
        cdbList.m_CreateDate = (long)(createDate * 1000.0);
        cdbList.m_ModDate = (long)(modDate * 1000.0);
        cdbList.m_BackupDate = (long)(backupDate * 1000.0);
        cdbList.m_miscFlags = miscFlags;
        cdbList.m_RecCount = recCount;
        cdbList.m_dwReserved = reserved;
    }

    public void copyFromCDbList(CDbList cdbList) {
        cardNum = cdbList.m_CardNum;
        dbFlags = cdbList.m_DbFlags_u;
        dbType = cdbList.m_DbType_u;
        name = null;
        // Decodes every byte of m_Name with the platform default charset, trailing padding bytes
        // included.
        name = new String(cdbList.m_Name);
        creator = cdbList.m_Creator_u;
        version = cdbList.m_Version_u;
        modNumber = cdbList.m_ModNumber_u;
        index = cdbList.m_Index_u;
        // Divides milliseconds by 1000.0, truncates to long and keeps only the low 32 bits before
        // narrowing; e.g. 5500 ms becomes 5 seconds.
        createDate = (int)(0x00000000FFFFFFFF & (long)(cdbList.m_CreateDate/1000.0));
        modDate = (int)(0x00000000FFFFFFFF & (long)(cdbList.m_ModDate/1000.0));
        backupDate = (int)(0x00000000FFFFFFFF & (long)(cdbList.m_BackupDate/1000.0));
        miscFlags = cdbList.m_miscFlags;
        recCount = (int)cdbList.m_RecCount;
        reserved = (int)cdbList.m_dwReserved;
    }

    public String toString() {
        return name + " flag: 0x" + Integer.toHexString(dbFlags)
            + " type: 0x" + Integer.toHexString(dbType)
            + " creator: 0x" + Integer.toHexString(creator);
    }

    public String dumpFormatted(final int numTabs) {
        String tabs = SyncUtils.makeTabsString(numTabs);
        String nm = new String(name);
        String cdStr;

	// A zero date prints as "0" rather than as a formatted Date.
	if (createDate != 0)
	     cdStr = new Date((long)(createDate*1000.0)).toString();
	else
	    cdStr = "0";
        String mdStr;
	if (modDate != 0)
	    mdStr = new Date((long)(modDate*1000.0)).toString();
	else
	    mdStr = "0";
        String bdStr;
	if (backupDate != 0)
	     bdStr = new Date((long)(backupDate*1000.0)).toString();
	else
	    bdStr = "0";
        return tabs + "DbList\n"
            + tabs + "  {\n"
            + tabs + "    cardNum:    " + cardNum + "\n"
            + tabs + "    dbFlags:   " + dbFlags + "\n"
            + tabs + "    dbType:     0x" + Integer.toHexString(dbType) + "\n"
            + tabs + "    name:     " + nm + "\n"
            + tabs + "    creator:    0x" + Integer.toHexString(creator) + "\n"
            + tabs + "    version:  " + version + "\n"
            + tabs + "    modNumber: " + modNumber + "\n"
            + tabs + "    index:  " + index + "\n"
            + tabs + "    createDate:  " + cdStr + "\n"
            + tabs + "    modDate:  " + mdStr + "\n"
            + tabs + "    backupDate:  " + bdStr + "\n"
            + tabs + "    miscFlags:  0x" + Integer.toHexString(miscFlags) + "\n"
            + tabs + "    recCount:  " + recCount + "\n"
            + tabs + "    reserved:  " + reserved + "\n"
            + tabs + "  }\n";
    }

    /**
     * Gives the short one-line form, not the formatted listing.
     */
    public String dump() {
        return this.toString();
    }

    public String dumpFormatted() {
        return dumpFormatted(0);
    }
}
