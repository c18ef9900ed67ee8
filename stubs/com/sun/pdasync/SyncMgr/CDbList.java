// Stand-in for the com.sun.pdasync library, which no registry serves: one database list entry.
package com.sun.pdasync.SyncMgr;

public class CDbList {
    public int m_CardNum;
    public short m_DbFlags_u;
    public int m_DbType_u;
    public byte[] m_Name = new byte[32];
    public int m_Creator_u;
    public short m_Version_u;
    public int m_ModNumber_u;
    public short m_Index_u;
    public long m_CreateDate;
    public long m_ModDate;
    public long m_BackupDate;
    public int m_miscFlags;
    public long m_RecCount;
    public long m_dwReserved;

    public static CDbList[] makeCDbListArray(int size) {
        CDbList[] list = new CDbList[size];
        for (int i = 0; i < size; i++)
            list[i] = new CDbList();
        return list;
    }
}
