// Stand-in for the com.sun.pdasync library's serial transport: the "port" is a file holding the
// handheld (see Handheld). A file not there yet is a fresh handheld; one that can't be read as a
// handheld leaves the port silent, as a real port with no handheld on it.
package com.sun.pdasync.Transport;

import java.io.File;

public class CTransportPAD {
    public static final int ERR_PORT = 1;
    public static final int ERR_NO_ANSWER = 2;

    public int m_padState;
    /** The handheld read from the port, null when there is none. */
    public Handheld handheld;
    public File port;
    public boolean connected;

    public CTransportPAD(boolean debug) {
    }

    public int MakePlatformSerialPort(String portName) {
        port = new File(portName);
        try {
            handheld = port.exists() ? Handheld.load(port) : new Handheld();
            return 0;
        } catch (Exception e) {
            handheld = null;
            return ERR_PORT;
        }
    }

    public int PollConnection() {
        return handheld != null ? 0 : ERR_NO_ANSWER;
    }

    public int EstablishConnection() {
        connected = handheld != null;
        return connected ? 0 : ERR_NO_ANSWER;
    }
}
