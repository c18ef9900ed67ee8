package palm.conduit;

import com.sun.pdasync.Transport.CTransportPAD;
import com.sun.pdasync.Transport.Handheld;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A sync session on a handheld kept in a temporary port file, ended after each test. */
public abstract class HandheldSession {
    static final byte READ_WRITE = (byte)0xe0;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File port() {
        return new File(tmp.getRoot(), "handheld");
    }

    /** Saves the handheld to the port file, for a test that sets up what it holds. */
    void save(Handheld handheld) throws Exception {
        handheld.save(port());
    }

    void connect() throws Exception {
        CTransportPAD transport = new CTransportPAD(false);
        transport.MakePlatformSerialPort(port().getPath());
        transport.EstablishConnection();
        SyncManager.sunwSyncInit(transport);
    }

    @After
    public void endSync() {
        try {
            SyncManager.sunwSyncEndOfSync(0);
        } catch (SyncException e) {
        }
    }
}
