/*
 * Writes a fixed block of usage text into SpiderWindow's static logArea when the Help button
 * fires. The listener keeps no state and ignores the window passed to it, so it depends only on
 * logArea existing, which holds once SpiderWindow's static fields are initialised.
 */
package raltalor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener {

    HelpListener(SpiderWindow spiderWindow) {
    }

    /**
     * Appends the help text to the shared log area without clearing it, so each click adds another
     * copy. The text covers choosing the output folder, the RaltaLor subfolder, the start page
     * field and the download options.
     */
    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Each string carries its own line break, and a doubled break closes a paragraph, because
        // append adds the text exactly as given.
        SpiderWindow.logArea.append("Thank you for using Smart Spider\n\n");
        SpiderWindow.logArea.append("On opening the program you will be asked\n");
        SpiderWindow.logArea.append("for a location to save downloaded files to.\n");
        SpiderWindow.logArea.append("A folder named RaltaLor will be created in\n");
        SpiderWindow.logArea.append("the selected directory.\n\n");
        SpiderWindow.logArea.append("On the next screen you will see\n");
        SpiderWindow.logArea.append("a starting web page example and\n");
        SpiderWindow.logArea.append("a list of download options.\n\n");
        SpiderWindow.logArea.append("On pressing start, Smart Spider\n");
        SpiderWindow.logArea.append("will begin scanning through pages for downloads.\n");
        SpiderWindow.logArea.append("Smart spider will travel through links to find new pages\n");
        SpiderWindow.logArea.append("in the registered version.\n\n");
        SpiderWindow.logArea.append("After it is finished, on opening the RaltaLor forlder in\n");
        SpiderWindow.logArea.append("the directory you selected you will find the downloaded files.\n\n");
        // The last two paragraphs are licence notes rather than usage steps.
        SpiderWindow.logArea.append("Smart Spider is not free. If you have recieved a modified or\n");
        SpiderWindow.logArea.append("pre-registered version please do not use it because it's pirated.\n\n");
        SpiderWindow.logArea.append("This program may be destributed freely as long as it's unmodified\n");
        SpiderWindow.logArea.append("and distributed with jfxrt.jar and no other files.\n\n");
    }
}
