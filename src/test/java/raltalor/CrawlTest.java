/*
 * Runs whole crawls through the shared window against a local HttpServer from App.serve, then
 * checks the files written under the output folder and the log from the run's mark on. Each test
 * serves a map of paths to bytes, notes every requested path in its queue, crawls with App.crawl,
 * which waits for "Done!!!" and for the writers to close, and stops the server. All tests of the
 * JVM share one program run, so any option a test toggles is clicked back in a finally block.
 */
package raltalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.Test;

/** Start/Stop through the real window on pages served on 127.0.0.1. */
public class CrawlTest {

    /**
     * JUnit makes a new instance for each test method, so this queue holds only the paths asked
     * for during the current test.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    /**
     * A blank 4 by 4 picture with no alpha channel, encoded in the given ImageIO format.
     */
    private static byte[] image(String format) throws IOException {
        return image(format, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * The pixel type decides whether the picture carries alpha; TYPE_INT_ARGB gives the
     * transparent picture that must not be saved as jpg.
     */
    private static byte[] image(String format, int type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, type), format, out);
        return out.toByteArray();
    }

    /**
     * The bodies are plain ASCII, so the platform charset used by getBytes does not change the
     * bytes.
     */
    private static byte[] html(String body) {
        return ("<html><body>" + body + "</body></html>").getBytes();
    }

    @Test
    public void crawlSavesLinksAddressesNumbersPicturesAndFilesOfTheStartPage() throws Exception {
        // Each payload differs in bytes and length, so a byte comparison proves each file came
        // from its own path.
        byte[] swf = {1, 2, 3}, zip = {4, 5}, mp3 = {6, 7, 8, 9};
        // sub/page2.html and gone.zip are linked but absent from the map, so asking for them would
        // get a 404.
        HttpServer server = App.serve(Map.of(
                "/Index.html", html("<a href=\"sub/page2.html\">next</a> <a href=\"http://other.invalid/away.html\">away</a>"
                        + " <a href=\"mailto:boss@shop.test\">boss</a> <img src=\"red.png\" alt=\"redbox\">"
                        + " <img src=\"sub/blue.gif\" alt=\"bluebox\"> <img src=\"green.png\"> <img src=\"clear.png\" alt=\"clearbox\">"
                        + " <embed src=\"movie.swf\"> <a href=\"pack.zip\">zip</a> <a href=\"song.mp3\">song</a> <a href=\"gone.zip\">gone</a>"
                        + " <p> Write to sales@shop.test or call (206) 555-1234 today </p>"),
                "/red.png", image("png"), "/sub/blue.gif", image("gif"), "/green.png", image("png"),
                "/clear.png", image("png", BufferedImage.TYPE_INT_ARGB),
                "/movie.swf", swf, "/pack.zip", zip, "/song.mp3", mp3), requests, 0);
        String site = App.address(server, "/");
        String log = App.crawl(site + "Index.html");
        server.stop(0);

        String links = App.read("Links.html");
        for (String link : new String[] {site + "sub/page2.html", "http://other.invalid/away.html",
            "mailto:boss@shop.test", site + "pack.zip", site + "song.mp3"}) {
            assertTrue(link, links.contains("<a href=\"" + link + "\">" + link + "</a><br>\n"));
        }
        // split with limit -1 keeps the trailing empty piece, so the piece count minus one is the
        // number of "<br>"; "a<br>b<br>" splits into three pieces, giving 2. Six entries means one
        // more than the five checked above.
        assertEquals(6, links.split("<br>", -1).length - 1);
        assertTrue(App.read("Emails.html").contains(">boss@shop.test</a><br>"));
        assertTrue(App.read("Emails.html").contains("sales@shop.test<br>"));
        // The space inside the number is dropped, and the file holds this number and nothing else.
        assertEquals("(206)555-1234<br>", App.read("Phone.html"));
        // A picture is named by its alt text; green.png has none, so its saved name comes from the
        // source name.
        assertNotNull(ImageIO.read(App.output("Images/redbox.jpg")));
        assertNotNull(ImageIO.read(App.output("Images/bluebox.jpg")));
        assertNotNull(ImageIO.read(App.output("Images/green.jpg")));
        // a transparent picture has no jpg form: no file, and no claim that it was saved
        assertFalse(App.output("Images/clearbox.jpg").exists());
        assertFalse(log, log.contains("Downloaded image: clear.png"));
        assertArrayEquals(swf, Files.readAllBytes(App.output("swf/movie.swf").toPath()));
        assertArrayEquals(zip, Files.readAllBytes(App.output("zip/pack.zip").toPath()));
        assertArrayEquals(mp3, Files.readAllBytes(App.output("mp3/song.mp3").toPath()));
        // gone.zip is answered with 404, and no empty or partial file is left behind.
        assertFalse(App.output("zip/gone.zip").exists());
        // The log must end with the register notice followed by "Done!!!".
        assertTrue(log.endsWith("\nYou must register to continue\nDone!!!\n"));
        // The linked page is written to Links.html but never fetched in this run.
        assertFalse(requests.contains("/sub/page2.html"));
    }

    /**
     * Unticks four options, crawls a page holding one thing of each kind, and then checks how
     * StayOnSite changes the run's ending.
     */
    @Test
    public void untickedOptionsFindNothingOfTheirKindAndStayOnSiteKeepsOffSiteLinksFromBeingNext() throws Exception {
        HttpServer server = App.serve(Map.of(
                "/options.html", html("<a href=\"mailto:opt@shop.test\">opt</a> <img src=\"opt.png\" alt=\"optbox\">"
                        + " <embed src=\"opt.swf\"> <p> Write to text@shop.test or call (425) 555-0000 now </p>"),
                "/opt.png", image("png"), "/opt.swf", new byte[] {1},
                "/away.html", html("<a href=\"http://other.invalid/far.html\">far</a>")), requests, 0);
        // These are the option buttons' texts; a click toggles each one.
        String[] options = {"EMails", "Phone Numbers", "Pictures", "Flash .swf"};
        try {
            for (String option : options) {
                App.click(option);
            }
            String log = App.crawl(App.address(server, "/options.html"));
            // Empty files show that the run wrote no address or number, even though earlier tests'
            // runs found some.
            assertEquals("", App.read("Emails.html"));
            assertEquals("", App.read("Phone.html"));
            assertFalse(log, log.contains("Found"));
            assertFalse(App.output("Images/optbox.jpg").exists());
            assertFalse(App.output("swf/opt.swf").exists());
            // An unticked kind is not even downloaded: its path never reaches the server.
            assertFalse(requests.contains("/opt.png") || requests.contains("/opt.swf"));
        } finally {
            // Clicking again ticks the options back, so later tests see the run's starting
            // options.
            for (String option : options) {
                App.click(option);
            }
        }

        String away = App.address(server, "/away.html");
        // away.html links only off-site; with StayOnSite unticked the run does not end on the
        // register notice, and ticked it does.
        assertFalse(App.crawl(away).contains("You must register to continue"));
        App.click("StayOnSite");
        try {
            assertTrue(App.crawl(away).contains("You must register to continue"));
        } finally {
            App.click("StayOnSite");
            server.stop(0);
        }
    }

    /**
     * Presses Stop while the server is still holding back the start page, and checks that the run
     * ends without the register notice.
     */
    @Test
    public void stopWhileTheStartPageIsServedEndsTheRun() throws Exception {
        // The 2000 ms delay keeps the start page in flight long enough for Stop to arrive first.
        HttpServer server = App.serve(Map.of("/slow.html", html("<a href=\"next.html\">next</a>")), requests, 2000);
        int mark = App.start(App.address(server, "/slow.html"));
        // poll returns null after 60 seconds with no request, which fails here, so Stop is only
        // pressed once the fetch has begun.
        assertNotNull(requests.poll(60, TimeUnit.SECONDS));
        App.click("Start/Stop");
        // done still waits for "Done!!!" and for the closed writers, so a stopped run must reach
        // both.
        String log = App.done(mark);
        server.stop(0);
        assertFalse(log, log.contains("You must register to continue"));
    }

    /**
     * Crawls the same page twice and expects identical output, so a second start rewrites the
     * files rather than adding to them.
     */
    @Test
    public void aSecondStartWritesTheSameFiles() throws Exception {
        HttpServer server = App.serve(Map.of("/again.html", html("<a href=\"b.html\">b</a> <img src=\"pic.png\" alt=\"again\">"
                + " <p> Mail joe@again.test or call (425) 555-0101 now </p>"), "/pic.png", image("png")), requests, 0);
        String[] files = {"Links.html", "Emails.html", "Phone.html"};
        String[] first = new String[3], second = new String[3];
        App.crawl(App.address(server, "/again.html"));
        for (int i = 0; i < 3; i++) {
            first[i] = App.read(files[i]);
        }
        App.crawl(App.address(server, "/again.html"));
        for (int i = 0; i < 3; i++) {
            second[i] = App.read(files[i]);
        }
        server.stop(0);
        // Guards against a vacuous match: the first run must have found the link, the address and
        // the number.
        assertTrue(first[0].contains("b.html") && first[1].contains("joe@again.test") && first[2].contains("(425)555-0101"));
        // assertArrayEquals compares the strings element by element, so each file's text must
        // match exactly.
        assertArrayEquals(first, second);
        assertNotNull(ImageIO.read(App.output("Images/again.jpg")));
    }
}
