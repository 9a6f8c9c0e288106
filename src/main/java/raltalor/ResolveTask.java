/*
 * Resolves a link the way a browser would. UrlResolver runs this task on the JavaFX thread, where
 * it loads a small page into a fresh WebView; the page's base element holds the base URL and its
 * anchor holds the link. LoadListener then reads the anchor's absolute href back through the get
 * script.
 */
package raltalor;

import javafx.scene.web.WebView;

final class ResolveTask implements Runnable {

    private String baseUrl;
    private String link;

    ResolveTask(String base, String url) {
        baseUrl = base;
        link = url;
    }

    // Escapes text for use inside the generated HTML
    private static String escape(String text) {
        // & is replaced first so the entities added by the later replacements are not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public final void run() {
        WebView webView = new WebView();
        String html = "";
        html += "<!DOCTYPE html>";
        html += "<html>";
        html += "<head><base id=\"baseurl\" href=\"" + escape(baseUrl) + "\"><a id=\"myLink\" href=\"" + escape(link) + "\">\"" + escape(link) + "\"</a>";
        html += "<script> function get(){return document.getElementById(\"myLink\").href;}</script>";
        html += "</head>";
        html += "<body></body>";
        html += "</html>";
        webView.getEngine().loadContent(html);
        webView.getEngine().getLoadWorker().stateProperty().addListener(new LoadListener(this, webView));
    }
}
