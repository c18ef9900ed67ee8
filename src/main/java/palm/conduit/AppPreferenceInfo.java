/*
 * Holds one preference's identity, its version and size as the handheld reports them, and the
 * bytes that were read or written.
 */
package palm.conduit;

/**
 * One application preference as the handheld holds it.
 */
public class AppPreferenceInfo {
    public int creator;
    public short prefId;
    public short version;
    /**
     * Can be larger than the length of the bytes when a read was cut short by its maxSize.
     */
    public short size;
    public boolean backedUp;
    private byte[] data;

    public AppPreferenceInfo(int creator, short prefId, short version, short size, boolean backedUp, byte[] data) {
        this.creator = creator;
        this.prefId = prefId;
        this.version = version;
        this.size = size;
        this.backedUp = backedUp;
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }
}
