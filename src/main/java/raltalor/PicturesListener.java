/*
 * Flips the static SpiderWindow.picturesEnabled flag on each check box event; the window argument
 * is ignored, so every instance shares that one flag.
 */
package raltalor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PicturesListener implements ActionListener {

    PicturesListener(SpiderWindow spiderWindow) {
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (!SpiderWindow.picturesEnabled) {
            SpiderWindow.picturesEnabled = true;
        } else {
            SpiderWindow.picturesEnabled = false;
        }
    }
}
