package raltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Ending the program takes a JVM of its own: each case runs main below in a new process. */
public class ExitTest {

    /** Starts the program, then cancels its folder dialog ("cancel") or closes its window ("close"). */
    public static void main(String[] args) throws Exception {
        boolean cancel = args[0].equals("cancel");
        App.launch(cancel ? null : Files.createTempDirectory("raltalor").toFile());
        if (!cancel) {
            JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(App.await(() -> App.find(JButton.class, "Help")));
            SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        }
        Thread.sleep(30000);
        System.exit(3);
    }

    @Test
    public void cancellingTheFolderDialogOrClosingTheWindowEndsTheProgram() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        for (String how : new String[] {"cancel", "close"}) {
            Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    ExitTest.class.getName(), how).inheritIO().start();
            assertTrue(how, process.waitFor(60, TimeUnit.SECONDS));
            assertEquals(how, 0, process.exitValue());
        }
    }
}
