// Stand-in for the com.sun.pdasync library, which no registry serves.
package com.sun.pdasync.SyncUtils;

public interface ObjDump {
    String dump();

    String dumpFormatted();

    String dumpFormatted(int numTabs);
}
