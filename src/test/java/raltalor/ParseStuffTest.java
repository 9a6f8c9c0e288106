/*
 * Calls ParseStuff.scanText directly, without the window, and checks that Emails output keeps a
 * repeated address once and drops malformed ones.
 */
package raltalor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import org.junit.Test;

public class ParseStuffTest {

    @Test
    public void anAddressInTheTextIsWrittenOnceAndAloneButNotOneWithTwoAtsOrNoDot() throws Exception {
        File emails = File.createTempFile("Emails", ".html");
        // scanText writes through these static fields, so a fresh filter and a writer to a
        // temporary file replace whatever the shared run set.
        SpiderWindow.emailFilter = new EmailFilter();
        SpiderWindow.emailsWriter = new FileWriter(emails);
        ParseStuff.scanText("<p>Mail joe@dup.test today. Again: joe@dup.test here, not a@b@c.test or x@nodot here</p>",
                "http://127.0.0.1/");
        // Closing flushes the writer before the file is read.
        SpiderWindow.emailsWriter.close();
        assertEquals("joe@dup.test<br>", Files.readString(emails.toPath()));
    }
}
