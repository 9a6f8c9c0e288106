/*
 * Toggles the static stayOnSite flag, which the crawl loop reads for each candidate page to decide
 * whether it must share the start URL's host.
 */
package raltalor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StayOnSiteListener implements ActionListener {

    StayOnSiteListener(SpiderWindow spiderWindow) {
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (!SpiderWindow.stayOnSite) {
            SpiderWindow.stayOnSite = true;
        } else {
            SpiderWindow.stayOnSite = false;
        }
    }
}
