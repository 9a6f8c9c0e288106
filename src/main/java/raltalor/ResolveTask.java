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
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public final void run() {
        WebView webView = new WebView();
        String script = "";
        script += "<!DOCTYPE html>";
        script += "<html>";
        script += "<head><base id=\"baseurl\" href=\"" + escape(baseUrl) + "\"><a id=\"myLink\" href=\"" + escape(link) + "\">\"" + escape(link) + "\"</a>";
        script += "<script> function get(){return document.getElementById(\"myLink\").href;}</script>";
        script += "</head>";
        script += "<body></body>";
        script += "</html>";
        webView.getEngine().loadContent(script);
        webView.getEngine().getLoadWorker().stateProperty().addListener(new LoadListener(this, webView));
    }
}
