// Stand-in for the com.sun.pdasync library, which no registry serves: what a find or an open
// database's info returns.
package com.sun.pdasync.SyncMgr;

public class SyncDatabaseInfoType {
    public int m_NumRecords;
    public int m_TotalBytes;
}
