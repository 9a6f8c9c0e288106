/*
 * Scans a page's raw text one character at a time and, at each position, runs up to four
 * independent detectors switched by SpiderWindow settings: user-listed file extensions, email
 * addresses, .swf files and bracketed phone numbers. A file match is traced back to the nearest
 * quote to recover the reference, which is resolved against rootUrl with UrlResolver. The file is
 * then fetched and saved under SpiderWindow.outputDir in a folder named after its extension.
 * Emails and phone numbers are de-duplicated through SpiderWindow.emailFilter and appended to
 * their writers, and finds are logged to SpiderWindow.logArea.
 */
package raltalor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ParseStuff {

    public static void scanText(String content, String rootUrl) {
        //<editor-fold defaultstate="collapsed" desc="Search for text stuff..">

        String[] extensions;
        // The field is read once per call and split on spaces; each piece is compared literally
        // with the page text at every position, e.g. .pdf matches the characters .pdf wherever
        // they occur.
        String filetypes = SpiderWindow.fileTypesField.getText();

        extensions = filetypes.split(" ");

        String link;
        int starting = 0;
        // A continue in the email, flash or phone blocks below moves to the next character and
        // skips the detectors after it for this position; inside the extension loop, continue only
        // moves on to the next extension.
        for (int i = 0; i < content.length(); i++) {

            //----- search for specified filetypes -----------------------------------
            if (filetypes.length() > 1) {

                for (int t = 0; t < extensions.length; t++) {

                    // Requires at least two characters after the match: with content of length 20
                    // and .pdf, i + 5 < 20 allows i up to 14, so the match ends before index 18.
                    if (i + extensions[t].length() + 1 < content.length()) {
                        link = content.substring(i, i + extensions[t].length());
                        if (link.equals(extensions[t])) {
                            starting = i - 1;
                            // Walks left to the nearest double or single quote; it stops at index
                            // 1 without testing it, so with no quote the reference starts at index
                            // 2.
                            while (starting > 1 && content.charAt(starting) != '"' && content.charAt(starting) != '\'') {
                                starting--;
                            }
                            link = content.substring(starting + 1, i);
                            // The matched extension is added back to the text between quote and
                            // match, e.g. href="docs/a.pdf" gives docs/a + .pdf = docs/a.pdf.
                            if ((link = link + extensions[t]) != null) {
                                URL url = null;
                                try {
                                    // UrlResolver.resolve returns null on timeout, and new URL
                                    // then throws, which leaves url null.
                                    url = new URL(UrlResolver.resolve(rootUrl, link));
                                } catch (Exception ex) {
                                }
                                if (url == null) {
                                    continue;
                                }
                                URLConnection connection = null;
                                try {
                                    // openConnection does not contact the server; the request goes
                                    // out when getInputStream is called in the download step
                                    // below.
                                    connection = url.openConnection();
                                } catch (IOException e) {
                                }
                                if (connection == null) {
                                    continue;
                                }
                                //<editor-fold defaultstate="collapsed" desc="Connect">
                                connection.setDoInput(true);
                                connection.setDoOutput(false);
                                connection.setReadTimeout(5000);
                                //</editor-fold>

                                //<editor-fold defaultstate="collapsed" desc="Log">
                                SpiderWindow.logArea.append("Found " + extensions[t] + ": " + url.getFile() + "\n");
                                SpiderWindow.logArea.update(SpiderWindow.logArea.getGraphics());
                                int caretPosition = SpiderWindow.logArea.getText().length();
                                if (caretPosition > 0) {
                                    SpiderWindow.logArea.setCaretPosition(caretPosition);
                                }
                                //</editor-fold>

                                //<editor-fold defaultstate="collapsed" desc="Download">
                                String[] path = link.split("[/\\\\]");

                                // The folder is named after the extension without dots, e.g. .pdf
                                // gives outputDir/pdf; mkdirs also creates any missing parent
                                // folders.
                                File fullfile = new File(
                                        SpiderWindow.outputDir
                                        + File.separator
                                        + extensions[t].replace(".", ""));
                                if (!fullfile.exists()) {
                                    try {
                                        fullfile.mkdirs();
                                    } catch (Exception e) {
                                    }
                                }

                                // The file takes the last segment of the reference split on a
                                // slash or backslash, e.g. docs/a.pdf is saved as pdf/a.pdf.
                                fullfile = new File(
                                        SpiderWindow.outputDir
                                        + File.separator
                                        + extensions[t].replace(".", "")
                                        + File.separator
                                        + path[path.length - 1]);

                                // A file already on disk is not fetched again, so a later
                                // reference with the same file name is skipped while that file
                                // exists.
                                if (!fullfile.exists()) {
                                    try {
                                        fullfile.createNewFile();
                                    } catch (Exception e) {
                                    }

                                    // Opening the input stream sends the request; any exception
                                    // from here on is caught below and removes the file.
                                    try (FileOutputStream out = new FileOutputStream(fullfile.getPath());
                                            InputStream in = new BufferedInputStream(connection.getInputStream())) {

                                        //----- check connection validity ----
                                        String type = connection.getContentType();
                                        int size = connection.getContentLength();
                                        // Text responses such as HTML pages, and responses without
                                        // a Content-Length, are refused: the empty file is deleted
                                        // and the loop moves on to the next extension.
                                        if (type.startsWith("text/") || size == -1) {
                                            out.close();
                                            fullfile.delete();
                                            continue;
                                        }

                                        // The buffer is sized from Content-Length, and the loop
                                        // reads until that many bytes arrive or the stream ends.
                                        // offset counts what was actually received, e.g. size 1000
                                        // with the stream ending after 600 writes 600 bytes.
                                        byte[] data = new byte[size];
                                        int bytesRead = 0;
                                        int offset = 0;
                                        while (offset < size) {
                                            bytesRead = in.read(data, offset, data.length - offset);
                                            if (bytesRead == -1) {
                                                break;
                                            }
                                            offset = offset + bytesRead;
                                        }
                                        in.close();
                                        out.write(data, 0, offset);
                                        out.close();
                                    } catch (Exception e) {
                                        // Removing the possibly partial file lets a later
                                        // reference with the same name try the download again.
                                        fullfile.delete();
                                    }
                                }
                                //</editor-fold>
                            }
                        }
                    }
                }
            }

            // - - - - - - - - - - - - - - - - - - - - - - - - - - - Search for emails
            if (SpiderWindow.emailsEnabled) {
                // An email candidate is the run of characters around an @, bounded on each side by
                // a space, double quote or single quote.
                if (content.charAt(i) == '@') {
                    starting = i;
                    int ending = i;
                    // Scans left from the @ to the nearest delimiter, stopping at index 1 as in
                    // the file search.
                    while (starting > 1 && content.charAt(starting) != ' ' && content.charAt(starting) != '"' && content.charAt(starting) != '\'') {
                        starting--;
                    }
                    // Scans right to the next delimiter or to the end of the text.
                    while (ending < content.length() && content.charAt(ending) != ' ' && content.charAt(ending) != '"' && content.charAt(ending) != '\'') {
                        ending++;
                    }
                    String email = null;
                    if ((ending - starting) > 2) {
                        email = String.copyValueOf(content.toCharArray(), starting + 1, ending - starting - 1);
                    }

                    if (email != null) {
                        //-------------------------------------------------------------------------- validation
                        if (starting >= i - 1 || email.indexOf("@") != email.lastIndexOf("@") || !email.contains(".")) {
                            // An address is skipped when nothing stands before the @, when it
                            // contains a second @ or when it has no dot; e.g. "@x.org" fails the
                            // first test because starting ends at i - 1.
                            continue;
                        }

                        // emailFilter is shared with TagHandler's mailto handling and with the
                        // phone search below, so a value recorded by any of them is not written
                        // again.
                        if (!SpiderWindow.emailFilter.accept(email)) {
                            continue;
                        }

                        //----- write email to file ---------------------------------
                        try {
                            // Each address is followed by <br> so the output reads as HTML lines;
                            // flushing puts each find in the file as soon as it is made.
                            SpiderWindow.emailsWriter.write(email + "<br>");
                            SpiderWindow.emailsWriter.flush();
                        } catch (Exception e) {
                        }

                        //<editor-fold defaultstate="collapsed" desc="Log">
                        SpiderWindow.logArea.append("Found email: " + email + "\n");
                        SpiderWindow.logArea.update(SpiderWindow.logArea.getGraphics());
                        int caretPosition = SpiderWindow.logArea.getText().length();
                        if (caretPosition > 0) {
                            SpiderWindow.logArea.setCaretPosition(caretPosition);
                        }
                        //</editor-fold>
                    }
                }
            }
            // - - - - - - - - - - - - - - - - - - - - - - - - - - -  End of email search


            // - - - - - - - - - - - - - - - - - - - - - - - - - - -  Get flash/multimedia
            if (SpiderWindow.flashEnabled) {
                // This uses the same two-characters-after bound as the extension search, for the
                // four characters of .swf.
                if (i + 4 + 1 < content.length()) {
                    if (content.substring(i, i + 4).equals(".swf")) {
                        starting = i - 1;
                        while (starting > 1 && content.charAt(starting) != '"' && content.charAt(starting) != '\'') {
                            starting--;
                        }
                        // As with listed extensions, the reference runs from just after the
                        // nearest quote up to the match, with .swf added back.
                        link = content.substring(starting + 1, i);
                        link = link + ".swf";
                        URL url = null;
                        try {
                            url = new URL(UrlResolver.resolve(rootUrl, link));
                        } catch (Exception ex) {
                        }
                        if (url == null) {
                            continue;
                        }
                        URLConnection connection = null;
                        try {
                            connection = url.openConnection();
                        } catch (IOException e) {
                        }
                        if (connection == null) {
                            continue;
                        }
                        //<editor-fold defaultstate="collapsed" desc="Connect">
                        connection.setDoInput(true);
                        connection.setDoOutput(false);
                        connection.setReadTimeout(5000);
                        //</editor-fold>

                        //<editor-fold defaultstate="collapsed" desc="Log">
                        SpiderWindow.logArea.append("Found swf/video: " + url.getFile() + "\n");
                        SpiderWindow.logArea.update(SpiderWindow.logArea.getGraphics());
                        int caretPosition = SpiderWindow.logArea.getText().length();
                        if (caretPosition > 0) {
                            SpiderWindow.logArea.setCaretPosition(caretPosition);
                        }
                        //</editor-fold>

                        //<editor-fold defaultstate="collapsed" desc="Download">
                        if (url == null) {
                            continue;
                        }
                        String[] path = link.split("[/\\\\]");

                        // Create directory 
                        File fullfile = new File(SpiderWindow.outputDir + File.separator + "swf");
                        // mkdir creates only the last folder, so this succeeds only when outputDir
                        // already exists.
                        fullfile.mkdir();

                        fullfile = new File(
                                SpiderWindow.outputDir
                                + File.separator
                                + "swf"
                                + File.separator
                                + path[path.length - 1]);

                        // An existing file skips this reference and, through continue, the phone
                        // check at this position.
                        if (fullfile.exists()) {
                            continue;
                        }

                        try {
                            fullfile.createNewFile();
                        } catch (Exception e) {
                        }

                        try (FileOutputStream out = new FileOutputStream(fullfile.getPath());
                                InputStream in = new BufferedInputStream(connection.getInputStream())) {

                            //----- check connection validity ----
                            String type = connection.getContentType();
                            int size = connection.getContentLength();
                            // Refused responses and failures delete the empty or partial file as
                            // in the extension download, but continue here moves on to the next
                            // character.
                            if (type.startsWith("text/") || size == -1) {
                                out.close();
                                fullfile.delete();
                                continue;
                            }

                            byte[] data = new byte[size];
                            int bytesRead = 0;
                            int offset = 0;
                            while (offset < size) {
                                bytesRead = in.read(data, offset, data.length - offset);
                                if (bytesRead == -1) {
                                    break;
                                }
                                offset = offset + bytesRead;
                            }
                            in.close();
                            out.write(data, 0, offset);
                            out.close();
                        } catch (Exception e) {
                            fullfile.delete();
                        }
                        //</editor-fold>
                    }
                }
            }
            // - - - - - - - - - - - - - - - - - - - - - - - - - - -  End of Get flash/multimedia


            // - - - - - - - - - - - - - - - - - - - - - - - - - - -  Get telephone numbers
            if (SpiderWindow.phoneEnabled) {
                // A phone candidate starts at ( and needs i + 13 inside the text, which is the
                // furthest index the pattern can read.
                if (content.charAt(i) == '(' && i + 13 < content.length()) {
                    int offset = 1;
                    String number = "(";
                    // Each character is appended before it is tested, so number reaches the log
                    // and file only after every test along the chain has passed.
                    number = number + content.charAt(i + offset);
                    if (Character.isDigit(content.charAt(i + offset))) {
                        offset++;
                        number = number + content.charAt(i + offset);
                        if (Character.isDigit(content.charAt(i + offset))) {
                            offset++;
                            number = number + content.charAt(i + offset);
                            if (Character.isDigit(content.charAt(i + offset))) {
                                offset++;
                                number = number + content.charAt(i + offset);
                                // The pattern so far is ( followed by three digits and ).
                                if (content.charAt(i + offset) == ')') {
                                    offset++;
                                    // One non-digit after the bracket, such as a space, is skipped
                                    // and left out of number.
                                    offset = offset + (!Character.isDigit(content.charAt(i + 5)) ? 1 : 0);

                                    // Ensure chars follow the pattern..
                                    if (Character.isDigit(content.charAt(i + offset))) {
                                        number = number + content.charAt(i + offset);
                                        offset++;
                                        if (Character.isDigit(content.charAt(i + offset))) {
                                            number = number + content.charAt(i + offset);
                                            offset++;
                                            if (Character.isDigit(content.charAt(i + offset))) {
                                                number = number + content.charAt(i + offset);
                                                offset++;
                                                boolean ext = false;
                                                // A fourth digit straight after the middle group
                                                // sets ext and becomes the first digit of the last
                                                // group; otherwise the separator is skipped and a -
                                                // is written in its place.
                                                if (Character.isDigit(content.charAt(i + offset))) {
                                                    ext = true;
                                                    number = number + "-";
                                                    number = number + content.charAt(i + offset);
                                                } else {
                                                    number = number + "-";
                                                }
                                                offset++;
                                                if (Character.isDigit(content.charAt(i + offset))) {
                                                    number = number + content.charAt(i + offset);
                                                    offset++;
                                                    if (Character.isDigit(content.charAt(i + offset))) {
                                                        number = number + content.charAt(i + offset);
                                                        offset++;
                                                        if (Character.isDigit(content.charAt(i + offset))) {
                                                            number = number + content.charAt(i + offset);

                                                            // Ensure last digit is a number..
                                                            if (!ext) {
                                                                // Without ext the last group needs a fourth digit; a
                                                                // non-digit there drops the candidate and moves to
                                                                // the next character.
                                                                offset++;
                                                                if (Character.isDigit(content.charAt(i + offset))) {
                                                                    number = number + content.charAt(i + offset);
                                                                } else {
                                                                    continue;
                                                                }
                                                            }

                                                            // For example, (555) 123-4567 reads 555, skips the
                                                            // space, takes 123, writes - for the separator and
                                                            // takes 4567, giving (555)123-4567, which is saved.
                                                            // (555)1234567 reaches the same string through ext,
                                                            // so it is logged but not saved.
                                                            if (!ext) {
                                                                // Numbers are de-duplicated through the email
                                                                // filter's history, which they share with addresses.
                                                                if (SpiderWindow.emailFilter.accept(number)) {
                                                                    try {
                                                                        SpiderWindow.phonesWriter.write(number + "<br>");
                                                                        SpiderWindow.phonesWriter.flush();
                                                                    } catch (IOException ex) {
                                                                        Logger.getLogger(ParseStuff.class.getName()).log(Level.SEVERE, null, ex);
                                                                    }
                                                                }
                                                            }

                                                            //<editor-fold defaultstate="collapsed" desc="Log">
                                                            SpiderWindow.logArea.append("Found number: " + number + "\n");
                                                            // The log line is added for every full match,
                                                            // whether or not the number was written.
                                                            SpiderWindow.logArea.update(SpiderWindow.logArea.getGraphics());
                                                            int caretPosition = SpiderWindow.logArea.getText().length();
                                                            if (caretPosition > 0) {
                                                                SpiderWindow.logArea.setCaretPosition(caretPosition);
                                                            }
                                                            //</editor-fold>                                                              
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //</editor-fold>
    }
}
