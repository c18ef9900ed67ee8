package palm.conduit;

/**
 * What the handheld tells of one database.
 */
public class SyncDatabaseInfo {
    public int numRecords;
    public int totalBytes;
}
