// Stand-in for the com.sun.pdasync library, which no registry serves.
package com.sun.pdasync.SyncMgr;

public class CSyncFindDbByNameParams {
    public byte bOptFlags_u;
    public int dwCardNum_u;
    public byte[] pcDatabaseName;
}
