/*
 * Flips the static SpiderWindow.emailsEnabled flag on each check box event; the window argument is
 * ignored, so every instance shares that one flag.
 */
package raltalor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmailsListener implements ActionListener {

    EmailsListener(SpiderWindow spiderWindow) {
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (!SpiderWindow.emailsEnabled) {
            SpiderWindow.emailsEnabled = true;
        } else {
            SpiderWindow.emailsEnabled = false;
        }
    }
}
