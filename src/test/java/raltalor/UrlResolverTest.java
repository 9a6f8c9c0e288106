/*
 * Checks UrlResolver.resolve against one page base: a relative path, a parent path, an absolute
 * link and a mailto link, each resolved independently of the calls before it.
 */
package raltalor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlResolverTest {

    @Test
    public void eachCallAnswersForItsOwnLink() {
        String base = "http://127.0.0.1/dir/index.html";
        assertEquals("http://127.0.0.1/dir/sub/page2.html", UrlResolver.resolve(base, "sub/page2.html"));
        assertEquals("http://127.0.0.1/up.html", UrlResolver.resolve(base, "../up.html"));
        assertEquals("http://other.invalid/away.html", UrlResolver.resolve(base, "http://other.invalid/away.html"));
        assertEquals("mailto:boss@shop.test", UrlResolver.resolve(base, "mailto:boss@shop.test"));
    }
}
