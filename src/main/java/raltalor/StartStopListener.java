/*
 * Toggles the static running flag, which runApp polls every 100 ms to start a crawl and checks
 * every 10 ms to stop one.
 */
package raltalor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartStopListener implements ActionListener {

    StartStopListener(SpiderWindow spiderWindow) {
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (!SpiderWindow.running) {
            SpiderWindow.running = true;
        } else {
            SpiderWindow.running = false;
        }
    }
}
