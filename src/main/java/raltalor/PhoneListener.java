/*
 * Flips the static SpiderWindow.phoneEnabled flag on each check box event; the window argument is
 * ignored, so every instance shares that one flag.
 */
package raltalor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PhoneListener implements ActionListener {

    PhoneListener(SpiderWindow spiderWindow) {
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (!SpiderWindow.phoneEnabled) {
            SpiderWindow.phoneEnabled = true;
        } else {
            SpiderWindow.phoneEnabled = false;
        }
    }
}
