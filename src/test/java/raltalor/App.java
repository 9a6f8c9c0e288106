package raltalor;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs the program as RaltaLor.main does and drives its window. runApp keeps static
 * state and never returns, so the tests of one JVM share one run, started by the first of them.
 */
final class App {

    private static File folder;

    /** The output folder chosen for the shared run, once its main window is shown. */
    static synchronized File folder() throws Exception {
        if (folder == null) {
            folder = Files.createTempDirectory("raltalor").toFile();
            launch(folder);
            await(() -> find(AbstractButton.class, "Start/Stop"));
        }
        return folder;
    }

    /** Starts RaltaLor.main on a thread and answers its folder dialog with the folder, or cancels it. */
    static void launch(File chosen) throws Exception {
        new Thread(() -> RaltaLor.main(new String[0])).start();
        JFileChooser chooser = await(() -> find(JFileChooser.class, null));
        // runApp shows the dialog off the event thread; a close in the first moments can be lost
        // before its modal loop runs, so answer a moment later, as a person would
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> {
            if (chosen == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(chosen);
                chooser.approveSelection();
            }
        });
    }

    /** The first component of the type in a showing window, with the given text if it is a button. */
    static <T extends Component> T find(Class<T> type, String text) {
        for (Window window : Window.getWindows()) {
            T found = window.isShowing() ? find(window, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Component> T find(Component component, Class<T> type, String text) {
        if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls the probe until it answers something other than null or false, for a minute at most. */
    static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        T value;
        while ((value = probe.call()) == null || Boolean.FALSE.equals(value)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        return value;
    }

    static void click(String text) throws Exception {
        folder();
        AbstractButton button = await(() -> find(AbstractButton.class, text));
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /** Types the start address and presses Start/Stop; gives the log's length before the run. */
    static int start(String address) throws Exception {
        folder();
        int mark = SpiderWindow.logArea.getText().length();
        JTextField addressField = find(JTextField.class, null);
        SwingUtilities.invokeAndWait(() -> addressField.setText(address));
        click("Start/Stop");
        return mark;
    }

    /** Waits for the log to show the text after the mark, and gives the log from the mark on. */
    static String awaitLog(int mark, String text) throws Exception {
        await(() -> SpiderWindow.logArea.getText().indexOf(text, mark) >= 0);
        return SpiderWindow.logArea.getText().substring(mark);
    }

    /** Waits for "Done!!!" and for runApp to close the writers after it: a closed writer refuses flush. */
    static String done(int mark) throws Exception {
        awaitLog(mark, "Done!!!");
        await(() -> {
            try {
                SpiderWindow.phonesWriter.flush();
                return false;
            } catch (IOException closed) {
                return true;
            }
        });
        return SpiderWindow.logArea.getText().substring(mark);
    }

    static String crawl(String address) throws Exception {
        return done(start(address));
    }

    /** A file or folder under RaltaLor/ in the output folder. */
    static File output(String path) throws Exception {
        return new File(folder(), "RaltaLor/" + path);
    }

    static String read(String file) throws Exception {
        return Files.readString(output(file).toPath());
    }

    /**
     * Serves the files by path on 127.0.0.1, noting each path asked for and answering it after the
     * delay; .html is served as text.
     */
    static HttpServer serve(Map<String, byte[]> files, BlockingQueue<String> requests, long delay) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
            byte[] body = files.get(path);
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html" : "application/octet-stream");
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String address(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
