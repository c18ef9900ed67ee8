/*
 * Runs the palm.conduit.cdkjTester program twice against one port file. The test checks that the
 * second run finds the memo the first run wrote and the preference written before either run.
 */
package palm.conduit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class CdkjTesterTest extends HandheldSession {
    private String run(File port) throws Exception {
        // Starts a separate JVM on target/classes with stderr merged into stdout, so the output
        // holds everything; if the exit code isn't 0, the whole output becomes the failure
        // message.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                                       "palm.conduit.cdkjTester", "-port", port.getPath())
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void secondRunReadsBackTheMemoTheFirstRunWrote() throws Exception {
        File port = port();
        connect();
        SyncManager.writeAppPreference((short)2, 0x6D61696C, (short)1, true, "signature".getBytes());
        // Ending the session stores the preference in the port file, which the child process opens
        // next.
        endSync();
        String memo = "Memo record: If this message shows up in your Memo List then Writing records to the HH is working";

        String first = run(port);
        assertTrue(first, first.contains("name:     MemoDB"));
        assertTrue(first, first.contains("name:     Saved Preferences"));
        // The first run must not see the memo yet, so the memo the second run reads comes from the
        // first.
        assertFalse(first, first.contains(memo));
        assertTrue(first, first.endsWith("PDASync complete.\n"));

        String second = run(port);
        assertTrue(second, second.contains("CONFIRM ABOVE COUNT = 1"));
        assertTrue(second, second.contains(memo + " id: 2 index: 0"));
        assertTrue(second, second.contains("****ReadAppPreferenceInfo   *****signature\n"));
        assertTrue(second, second.endsWith("PDASync complete.\n"));
    }
}
