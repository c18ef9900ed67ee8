package palm.conduit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CdkjTesterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String run(File port) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                                       "palm.conduit.cdkjTester", "-port", port.getPath())
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void secondRunReadsBackTheMemoTheFirstRunWrote() throws Exception {
        File port = new File(tmp.getRoot(), "handheld");
        String memo = "Memo record: If this message shows up in your Memo List then Writing records to the HH is working";

        String first = run(port);
        assertTrue(first, first.contains("name:     MemoDB"));
        assertTrue(first, first.contains("name:     Saved Preferences"));
        assertFalse(first, first.contains(memo));
        assertTrue(first, first.endsWith("PDASync complete.\n"));

        String second = run(port);
        assertTrue(second, second.contains("CONFIRM ABOVE COUNT = 1"));
        assertTrue(second, second.contains(memo + " id: 2 index: 0"));
        assertTrue(second, second.endsWith("PDASync complete.\n"));
    }
}
