/*
 * Crawls one page per call. crawl opens the URL through URLclass.openPage and logs the outcome to
 * SpiderWindow.logArea. It then fetches the same page a second time, reads it whole and hands the
 * text to ParseStuff.scanText. Finally it feeds the first stream through Swing's HTML parser with
 * a TagHandler that downloads images and records links. Links found that way come back through
 * enqueue, which appends them to the shared SpiderWindow.pages array and pageCount.
 */
package raltalor;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.text.html.parser.ParserDelegator;

final class PageCrawler {

    /**
     * Global site url
     */
    private static String currentUrl = null;
    /**
     * Read by TagHandler through its owner reference to resolve relative src and href values, so
     * crawl sets it before any parsing.
     */
    String baseUrl = null;

    /**
     * Add a new url to queue
     *
     * @param url
     */
    static void enqueue(String url) {

        // Limit the queue to 100000 urls
        if (SpiderWindow.pageCount >= SpiderWindow.pages.length) {
            // Once every slot of pages is used, further URLs are dropped without a log entry.
            return;
        }

        // Writes into the slot at pageCount, so that slot must already hold a UrlEntry; pageCount
        // is both the next free index and the number of URLs queued.
        SpiderWindow.pages[SpiderWindow.pageCount].url = url;
        SpiderWindow.pages[SpiderWindow.pageCount].visited = false;
        SpiderWindow.pageCount++;
    }

    /**
     * Crawls the given page
     *
     * @param url
     * @return true if success
     */
    final boolean crawl(String url) {

        currentUrl = url;

        if (currentUrl == null) {
            return false;
        }
        baseUrl = currentUrl;


        //----- download page -------------------------------------
        InputStream stream = null;
        try {
            // Exceptions are swallowed and openPage itself returns null on failure, so a null
            // stream covers both cases.
            stream = URLclass.openPage(new URL(baseUrl));
        } catch (Exception e) {
        }
        if (stream == null) {
            SpiderWindow.logArea.append("Failed to connect to url: " + currentUrl + "\n");
            SpiderWindow.logArea.update(SpiderWindow.logArea.getGraphics());
            // Moving the caret to the end keeps the newest log line in view; the check skips an
            // empty log.
            int caretPosition = SpiderWindow.logArea.getText().length();
            if (caretPosition > 0) {
                SpiderWindow.logArea.setCaretPosition(caretPosition);
            }
            return false;
        }
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(stream);
        } catch (Exception e) {
        }
        if (inputStreamReader == null) {
            SpiderWindow.logArea.append("Failed to connect to: " + currentUrl + "\n");
            SpiderWindow.logArea.update(SpiderWindow.logArea.getGraphics());
            int caretPosition = SpiderWindow.logArea.getText().length();
            if (caretPosition > 0) {
                SpiderWindow.logArea.setCaretPosition(caretPosition);
            }
            return false;
        } else {
            SpiderWindow.logArea.append("Connected to: " + currentUrl + "\n");
            SpiderWindow.logArea.update(SpiderWindow.logArea.getGraphics());
            int caretPosition = SpiderWindow.logArea.getText().length();
            if (caretPosition > 0) {
                SpiderWindow.logArea.setCaretPosition(caretPosition);
            }
        }

        TagHandler tagHandler = new TagHandler(this); // new tag handler           
        //----- start parsing the page  ---------------------------------------

        try {
            // This is a second, separate request: this copy is read to the end for the text scan,
            // leaving the first stream unread for the tag parser below.
            InputStream pageStream = URLclass.openPage(new URL(this.baseUrl));

            InputStreamReader reader = new InputStreamReader(pageStream);
            String content = "";
            char[] buf = new char[10000];
            int r = 0;
            while ((r = reader.read(buf)) != -1) {
                String str = new String(buf, 0, r);
                content = content + str;
            }

            // Any exception thrown by the scan is swallowed here and does not change crawl's
            // result.
            ParseStuff.scanText(content, this.baseUrl);
            reader.close();
            pageStream.close();

        } catch (Exception e) {
        }


        ParserDelegator delegator = new ParserDelegator();
        boolean success = false;

        try {
            // The final true tells the parser to ignore charset declarations inside the page.
            delegator.parse(inputStreamReader, tagHandler, true);
            success = true;
        } catch (Exception e) {
        }
        try {
            inputStreamReader.close();
        } catch (Exception e) {
        }
        //----- parsing has failed ? ----
        if (!success) {
            SpiderWindow.logArea.append("Parsing failed\n");
            SpiderWindow.logArea.update(SpiderWindow.logArea.getGraphics());
            int caretPosition = SpiderWindow.logArea.getText().length();
            if (caretPosition > 0) {
                SpiderWindow.logArea.setCaretPosition(caretPosition);
            }
            return false;
        }

        // success
        return true;
    }
}
