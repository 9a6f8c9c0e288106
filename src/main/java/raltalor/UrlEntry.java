/*
 * One crawl-queue slot in SpiderWindow.pages: a URL and its visited flag.
 */
package raltalor;

final class UrlEntry {
    String url;
    boolean visited;
}
