// Stand-in for the com.sun.pdasync library, which no registry serves.
package com.sun.pdasync.SyncMgr;

public class CSyncFindDbByTypeCreatorParams {
    public byte bOptFlags_u;
    /** SEARCH_NEW starts a new search; without it the search goes on after the last match. */
    public byte bSrchFlags_u;
    /** 0 matches any type. */
    public int dwType_u;
    /** 0 matches any creator. */
    public int dwCreator_u;

    public static final byte SEARCH_NEW = (byte)0x80;
}
