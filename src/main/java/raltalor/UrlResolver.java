package raltalor;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

class UrlResolver {    
    static volatile String result = null;
    static volatile boolean done = false;
    static volatile ResolveTask waitingOn = null;
    
    public static String resolve(String base, String link) {
        if (link == null || base == null) {
            return null;
        }
        
        ResolveTask task = new ResolveTask(base, link);
        waitingOn = task;
        done = false; result = null; 
        // Creating the panel starts the JavaFX toolkit
        new JFXPanel();
        Platform.runLater(task);  
        
        // Wait up to ten seconds for the web view to resolve the link; the first load is the slowest
        long timer = System.currentTimeMillis();
        while (!done) {
            if (System.currentTimeMillis() - timer > 10000) {
                return null;
            }
        }
        return result;
    }
}
