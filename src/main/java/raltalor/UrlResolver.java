package raltalor;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

class UrlResolver {    
    static String result = null;
    static boolean done = false;
    
    public static String resolve(String base, String link) {
        if (link == null || base == null) {
            return null;
        }
        
        done = false; result = null; 
        // Creating the panel starts the JavaFX toolkit
        JFXPanel fxPanel = new JFXPanel();
        Platform.runLater(new ResolveTask(base, link));  
        
        // Wait up to one second for the web view to resolve the link
        long timer = System.currentTimeMillis();
        while (!done) {
            if (System.currentTimeMillis() - timer > 1000) {
                return null;
            }
        }
        return result;
    }
}
