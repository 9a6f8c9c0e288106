/*
 * Checks window behaviour that needs no served page, using the shared run started by App. Every
 * test measures the log from a mark taken before its action, so the text left by other tests
 * sharing the run does not count.
 */
package raltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import javax.swing.JButton;
import org.junit.Test;

/** The window's jobs that need no page: start, Help, Register and a bad address. */
public class WindowTest {

    @Test
    public void startMakesTheOutputFolderAndShowsRegister() throws Exception {
        // App.output starts the shared run if no test has yet, so the output folder and files
        // exist once it returns.
        File out = App.output("");
        assertTrue(new File(out, "Images").isDirectory());
        for (String file : new String[] {"Links.html", "Emails.html", "Phone.html"}) {
            assertTrue(file, new File(out, file).isFile());
        }
        // The file-type field starts with this exact list.
        assertEquals(".zip .3ds .mp3 .wav", SpiderWindow.fileTypesField.getText());
        assertNotNull(App.find(JButton.class, "Register"));
    }

    @Test
    public void helpAppendsTheHelpTextOncePerClick() throws Exception {
        App.folder();
        int mark = SpiderWindow.logArea.getText().length();
        App.click("Help");
        String added = SpiderWindow.logArea.getText().substring(mark);
        assertTrue(added.startsWith("Thank you for using Smart Spider\n"));
        // The first and last positions match only if the help text was added once.
        assertEquals(added.indexOf("Thank you"), added.lastIndexOf("Thank you"));
    }

    @Test
    public void registerSaysTheServerIsDown() throws Exception {
        App.folder();
        int mark = SpiderWindow.logArea.getText().length();
        App.click("Register");
        assertEquals("Registration server down\n", SpiderWindow.logArea.getText().substring(mark));
    }

    @Test
    public void aBadAddressIsReported() throws Exception {
        // App.start returns the log length before the run as the mark, and awaitLog waits for the
        // message after it.
        String log = App.awaitLog(App.start("not a url"), "Envalid URL");
        // Exact equality means nothing else is logged after the mark.
        assertEquals("Failed to connect to url: not a url\nEnvalid URL\n", log);
        // Waits for the running flag to clear, so a later test's Start/Stop press does not land on
        // a run that is still ending.
        App.await(() -> !SpiderWindow.running);
    }
}
