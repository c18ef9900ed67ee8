/*
 * Holds a user's name, password, ids and last sync time, and converts them to and from
 * CUserIDInfo. The name goes out as default-charset bytes plus a terminating 0 and comes back
 * without it, while the password goes out as ISO-8859-1 bytes with no terminator. The last sync
 * date is kept here in seconds and in CUserIDInfo in milliseconds, converted both ways by
 * SyncUtils.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CUserIDInfo;
import com.sun.pdasync.SyncUtils.SyncUtils;

import java.io.UnsupportedEncodingException;

public class UserInfo  {

    public String name = new String("");

    private int nameLength;

    public String password = new String("");

    private int passwdLength;

    public int lastSyncDate;
    public int lastSyncPC;

    public int id;
    public int viewerId;
    private int dwReserved;

    /**
     * name and password stay empty strings.
     */
    public UserInfo(int id) {
        this.id = id;
        nameLength = 0;
        passwdLength = 0;
    }

    /**
     * A null name or password throws NullPointerException from length().
     */
    public UserInfo(String name, String password, int id) {
        this.name = name;
        this.nameLength = name.length();
        this.id = id;
        this.password = password;
        this.passwdLength = password.length();
    }

    public void copyToCUserIDInfo(CUserIDInfo cuInfo) {
        byte[] nameBytes = name.getBytes();
        nameLength = nameBytes.length;
        // One byte more for the terminating 0 that m_NameLength counts.
        cuInfo.m_pName = new byte[nameLength + 1];
        System.arraycopy(nameBytes, 0, cuInfo.m_pName, 0, nameLength);
        cuInfo.m_NameLength = nameLength + 1;
        // ISO-8859-1 encodes one byte per char, so the char count equals the byte count; e.g.
        // "abc" gives 3 bytes.
        passwdLength = password.length();
        cuInfo.m_Password = new byte[passwdLength];
        try {
            System.arraycopy(password.getBytes("ISO-8859-1"), 0, cuInfo.m_Password, 0, passwdLength);
        } catch (UnsupportedEncodingException e) {
            System.arraycopy(password.getBytes(), 0, cuInfo.m_Password, 0, passwdLength);
            System.err.println ("UnsupportedEncodingException thrown: " + e.toString());
        }
        cuInfo.m_PasswdLength = passwdLength;
        cuInfo.m_LastSyncDate = SyncUtils.secondToMillisec(lastSyncDate);
        cuInfo.m_LastSyncPC_u = lastSyncPC;
        cuInfo.m_Id_u = this.id;
        cuInfo.m_ViewerId_u = viewerId;
        cuInfo.m_dwReserved_u = dwReserved;
    }

    public void copyFromCUserIDInfo(CUserIDInfo cuInfo) {
        int     count = 0;
        name = null;
        // m_NameLength counts the terminating 0, so it is dropped here; e.g. 6 reads 5 bytes, and
        // 0 or less gives an empty name.
        if (cuInfo.m_NameLength > 0) {
            count = cuInfo.m_NameLength - 1;
        }
        name = new String(cuInfo.m_pName, 0, count);
        nameLength = name.length();

        count = 0;
        password = null;
        try {
            // m_PasswdLength has no terminator, so all counted bytes form the password.
            password = new String(cuInfo.m_Password, 0, cuInfo.m_PasswdLength, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            password = new String(cuInfo.m_Password, 0, cuInfo.m_PasswdLength);
            System.err.println ("UnsupportedEncodingException thrown: " + e.toString());
        }
        passwdLength = password.length();
        lastSyncDate = SyncUtils.millisecToSecond(cuInfo.m_LastSyncDate);
        lastSyncPC = cuInfo.m_LastSyncPC_u;
        id = cuInfo.m_Id_u;
        viewerId = cuInfo.m_ViewerId_u;
        dwReserved = cuInfo.m_dwReserved_u;
    }

}
