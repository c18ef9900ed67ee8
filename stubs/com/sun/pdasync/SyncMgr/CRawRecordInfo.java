// Stand-in for the com.sun.pdasync library, which no registry serves: one record or resource as
// the handheld holds it.
package com.sun.pdasync.SyncMgr;

public class CRawRecordInfo {
    public int m_FileHandle_u;
    public int m_RecIndex_u;
    /** The record's unique id, or the resource's id. */
    public int m_RecId;
    public byte[] m_pBytes_u;
    /** How many bytes of m_pBytes_u the record holds. */
    public int m_TotalBytes;
    public int m_Attribs_u;
    public int m_CatId_u;
}
