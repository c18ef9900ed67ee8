// Stand-in for the com.sun.pdasync library, which no registry serves.
package com.sun.pdasync.SyncMgr;

public class CSyncReadOpenDbInfoParams {
    public byte bOptFlags_u;
    public int bFileHandle_u;
}
