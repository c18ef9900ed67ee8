/*
 * Checks that SyncProperties carries the fields of a CSyncProperties through a copy in and a copy
 * back out, whether it is filled by copyFromCSyncProperties or by the constructor that takes a
 * CSyncProperties. The first test also pins parts of the text that dump and dumpFormatted produce.
 * Each test builds the C structure by hand, so any field it never sets keeps its Java default.
 */
package palm.conduit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.pdasync.SyncMgr.CDbList;
import com.sun.pdasync.SyncMgr.CSyncProperties;

import org.junit.Test;

public class SyncPropertiesTest {

    @Test
    public void roundTripsThroughCSyncPropertiesAndDumps() {
        CSyncProperties in = new CSyncProperties();
        in.m_SyncType = SyncProperties.SYNC_HH_TO_PC;
        in.m_PathName = "/sync/ann".getBytes();
        in.m_LocalName = "memo.dat".getBytes();
        in.m_UserName = "Ann".getBytes();
        in.m_RemoteName = new byte[][] {"MemoDB".getBytes(), "ToDoDB".getBytes()};
        in.m_RemoteCount = 2;
        // One list entry against two remote names, so the later check that the copied list has
        // length 1 shows the list is not sized by m_RemoteCount.
        in.m_RemoteDbList = CDbList.makeCDbListArray(1);
        in.m_RemoteDbList[0].m_Name = "MemoDB".getBytes();
        in.m_RemoteDbList[0].m_DbType_u = 0x44415441;
        in.m_RemoteDbList[0].m_CreateDate = 3000;
        in.m_Creator_u = 0x6d656d6f;
        in.m_CardNo_u = 1;
        in.m_Registry = "key".getBytes();
        in.m_hKey = 9;

        SyncProperties props = new SyncProperties();
        props.copyFromCSyncProperties(in);
        CSyncProperties out = new CSyncProperties();
        props.copyToCSyncProperties(out);

        assertEquals(in.m_SyncType, out.m_SyncType);
        assertArrayEquals(in.m_PathName, out.m_PathName);
        assertArrayEquals(in.m_UserName, out.m_UserName);
        assertArrayEquals(in.m_RemoteName, out.m_RemoteName);
        assertEquals(2, out.m_RemoteCount);
        assertEquals(1, out.m_RemoteDbList.length);
        // Compared after trim, so the check passes whether or not the copied name comes back
        // padded with trailing zero bytes or spaces.
        assertEquals("MemoDB", new String(out.m_RemoteDbList[0].m_Name).trim());
        assertEquals(0x44415441, out.m_RemoteDbList[0].m_DbType_u);
        assertEquals(3000, out.m_RemoteDbList[0].m_CreateDate);
        assertEquals(in.m_Creator_u, out.m_Creator_u);
        assertEquals(in.m_CardNo_u, out.m_CardNo_u);
        assertArrayEquals(in.m_Registry, out.m_Registry);
        assertEquals(9, out.m_hKey);

        String dump = props.dump();
        assertTrue(dump, dump.contains("<User Name: Ann> <Remote Names: MemoDB, ToDoDB> <Creator: 6d656d6f>"));
        // m_DbFlags_u is never set, so it keeps its default 0 and the dump must show it as 0x0.
        assertTrue(dump, dump.contains("<Remote Databases: MemoDB flag: 0x0 type: 0x44415441"));
        String formatted = props.dumpFormatted(1);
        // With one tab of indent, each remote name must sit on its own line, and the database list
        // header must sit one tab deeper.
        assertTrue(formatted, formatted.contains("\t    Remote Names:\n\t         MemoDB\n\t         ToDoDB\n"));
        assertTrue(formatted, formatted.contains("\t\tDbList\n"));
    }

    @Test
    public void cSideConstructorKeepsCreatorAndRemoteNames() {
        CSyncProperties in = new CSyncProperties();
        // One shared empty array fills four byte fields; this test checks only the creator and the
        // remote names.
        in.m_PathName = in.m_LocalName = in.m_UserName = in.m_Registry = new byte[0];
        in.m_RemoteName = new byte[][] {"MemoDB".getBytes()};
        in.m_RemoteCount = 1;
        in.m_Creator_u = 0x6d656d6f;

        CSyncProperties out = new CSyncProperties();
        new SyncProperties(in).copyToCSyncProperties(out);

        assertEquals(in.m_Creator_u, out.m_Creator_u);
        assertArrayEquals(in.m_RemoteName, out.m_RemoteName);
    }
}
