/*
 * Checks that a UserInfo's name, password, id and last sync date survive a copy into CUserIDInfo
 * and back.
 */
package palm.conduit;

import static org.junit.Assert.assertEquals;

import com.sun.pdasync.SyncMgr.CUserIDInfo;

import org.junit.Test;

public class UserInfoTest {

    @Test
    public void roundTripsThroughCUserIDInfo() {
        UserInfo user = new UserInfo("Ann", "pw", 7);
        user.lastSyncDate = 5;
        CUserIDInfo cuInfo = new CUserIDInfo();
        user.copyToCUserIDInfo(cuInfo);
        // A last sync date of 5 on the UserInfo side comes out as 5000 in CUserIDInfo, and the
        // copy back must give 5 again.
        assertEquals(5000, cuInfo.m_LastSyncDate);

        UserInfo back = new UserInfo(0);
        back.copyFromCUserIDInfo(cuInfo);
        assertEquals("Ann", back.name);
        assertEquals("pw", back.password);
        assertEquals(7, back.id);
        assertEquals(5, back.lastSyncDate);
    }
}
