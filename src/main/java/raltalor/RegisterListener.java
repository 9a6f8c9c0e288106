/*
 * Handles the Register button by probing the registration page through URLclass.openPage, then
 * opening the same address in the desktop browser only if a stream came back. A null stream, which
 * includes the malformed-URL path, logs a server-down note instead.
 */
package raltalor;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

final class RegisterListener implements ActionListener {

    RegisterListener(SpiderWindow spiderWindow) {
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        String feereg;
        feereg = "http://www.registration.example/Register.html";
        InputStream in = null;
        try {
            in = URLclass.openPage(new URL(feereg));
        } catch (MalformedURLException ex) {
            Logger.getLogger(SpiderWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (in == null) {
            SpiderWindow.logArea.append("Registration server down\n");
                        // Moving the caret to the end scrolls the log so the newest line is
                        // visible; the guard skips an empty text.
                        int caretPos = SpiderWindow.logArea.getText().length();
                        if (caretPos > 0) {
                        SpiderWindow.logArea.setCaretPosition(caretPos);
                        }
            return;
        }
        URI reg;
        try {
            // The probe stream only tests reachability, so it is closed before browsing; a failure
            // here is logged and nothing else happens.
            in.close();
            reg = URI.create(feereg);
            Desktop.getDesktop().browse(reg);
        } catch (IOException ex) {
            Logger.getLogger(UrlResolver.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
