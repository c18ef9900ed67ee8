// Stand-in for the com.sun.pdasync library, which no registry serves: one memory card.
package com.sun.pdasync.SyncMgr;

public class CCardInfo {
    public int m_CardNo_u;
    public byte[] m_CardName;
    public byte[] m_ManufName;
}
