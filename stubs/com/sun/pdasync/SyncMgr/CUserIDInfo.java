// Stand-in for the com.sun.pdasync library, which no registry serves: the handheld's user.
package com.sun.pdasync.SyncMgr;

public class CUserIDInfo {
    public byte[] m_pName;
    /** Counts the terminating 0 byte at the end of m_pName. */
    public int m_NameLength;
    public byte[] m_Password;
    public int m_PasswdLength;
    public long m_LastSyncDate;
    public int m_LastSyncPC_u;
    public int m_Id_u;
    public int m_ViewerId_u;
    public int m_dwReserved_u;
}
