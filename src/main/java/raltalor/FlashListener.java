/*
 * Flips the static SpiderWindow.flashEnabled flag on each check box event; the window argument is
 * ignored, so every instance shares that one flag.
 */
package raltalor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlashListener implements ActionListener {

    FlashListener(SpiderWindow spiderWindow) {
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (!SpiderWindow.flashEnabled) {
            SpiderWindow.flashEnabled = true;
        } else {
            SpiderWindow.flashEnabled = false;
        }
    }
}
