package palm.conduit;

/**
 * The product compatibility the handheld reports.
 */
public class SyncProdCompInfo {
    public int version;
    public int flags;
}
