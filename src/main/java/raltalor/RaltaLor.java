package raltalor;

public class RaltaLor {

    private static SpiderWindow windowSpider = new SpiderWindow();

    public static void main(String args[]) {
        windowSpider.runApp();
    }
}
