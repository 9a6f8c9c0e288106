/*
 * Entry point: builds the SpiderWindow when the class loads and starts it through runApp.
 */
package raltalor;

public class RaltaLor {

    private static SpiderWindow spiderWindow = new SpiderWindow();

    public static void main(String args[]) {
        spiderWindow.runApp();
    }
}
