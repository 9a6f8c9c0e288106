/*
 * Builds the crawler window, prepares the output files, then turns the calling thread into a
 * polling loop that runs crawls. All state sits in static fields: the check box and button
 * listeners flip the boolean flags and runApp reads them, so the listeners and the loop share one
 * copy. When running turns true, the three output writers are opened, the start address is crawled
 * through PageCrawler, and the loop keeps crawling the first unvisited entry in pages that passes
 * the host and javascript tests. A crawl ends when running goes false, no entry qualifies, or the
 * registration preference is absent.
 */
package raltalor;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class SpiderWindow {

    /**
     * The flags start true to match the check boxes, which are created selected; each listener
     * flips its flag, so box and flag stay in step only while nothing else writes them.
     */
    static boolean emailsEnabled = true;
    static boolean phoneEnabled = true;
    static boolean picturesEnabled = true;
    static boolean flashEnabled = true;
    private static String startUrl;
    private static JFrame registerFrame = null;
    /**
     * Volatile so that a Start/Stop click, written by the listener on the event thread, is seen by
     * the loop in runApp running on another thread.
     */
    static volatile boolean running = false;
    static EmailFilter emailFilter;
    static JTextField fileTypesField = new JTextField(20);
    /**
     * The single status sink: listeners and the crawl loop append to it, and several callers then
     * move the caret to the end so the newest line is in view.
     */
    static JTextArea logArea = new JTextArea("", 20, 45);
    static boolean stayOnSite = true;
    static LinkFilter linkFilter;
    static int pageCount = 0;
    /**
     * Fixed capacity of 100000; runApp replaces every slot with a new UrlEntry at each crawl
     * start, so entries from an earlier crawl are dropped.
     */
    static UrlEntry[] pages = new UrlEntry[100000];
    /**
     * The writers are package-visible so other classes in the package can write results; runApp
     * opens them at each crawl start, which truncates the files, and closes them when the crawl
     * ends.
     */
    static FileWriter linksWriter;
    static FileWriter emailsWriter;
    static FileWriter phonesWriter;
    private static String linksPath;
    private static String emailsPath;
    static String imagesDir;
    private static String phonesPath;
    static String outputDir;

    /**
     * Does not return while the window is open: after building the UI it loops forever, polling
     * every 100 ms, and exits the JVM once the frame is no longer visible. It returns early only
     * when an output writer cannot be opened.
     */
    final void runApp() {
        JFrame frame = new JFrame("RaltaLor");
        frame.setResizable(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JFileChooser fileDialog = new JFileChooser();
        fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The dialog's return code is not checked; the branch below decides only by whether a file
        // is selected, and with none the program exits.
        fileDialog.showSaveDialog(frame);
        String dir;
        if (fileDialog.getSelectedFile() != null) {
            dir = fileDialog.getSelectedFile().getPath();
        } else {
            System.exit(0);
            dir = "";
        }
        // Example: choosing /home/u gives /home/u/RaltaLor/Links.html. All output lives under
        // that RaltaLor folder.
        linksPath = dir + File.separator + "RaltaLor" + File.separator
                + "Links.html";
        emailsPath = dir + File.separator + "RaltaLor"
                + File.separator + "Emails.html";
        imagesDir = dir + File.separator + "RaltaLor" + File.separator
                + "Images" + File.separator;
        phonesPath = dir + File.separator + "RaltaLor" + File.separator
                + "Phone.html";
        outputDir = dir + File.separator + "RaltaLor" + File.separator;
        try {
            // mkdirs on the Images folder also creates the RaltaLor parent, which the
            // createNewFile calls below depend on. Errors here are ignored, and the FileWriter
            // step reports them later.
            File f = new File(imagesDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            f = new File(linksPath);
            if (!f.exists()) {
                f.createNewFile();
            }
            f = new File(emailsPath);
            if (!f.exists()) {
                f.createNewFile();
            }
            f = new File(phonesPath);
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (Exception ex) {
        }
        // Read once, so a later change to this preference is not seen until restart; a null value
        // shows the Register button and stops each crawl right after the start page.
        Preferences prefs = Preferences.userRoot();
        String sys_p_i = prefs.get("system_p_ini", null);

        final JTextField addressField = new JTextField(50);
        final JScrollPane logAreaScrollPane = new JScrollPane(logArea);
        addressField.setFont(new Font("", Font.BOLD, 12));
        fileTypesField.setFont(new Font("", Font.BOLD, 12));
        // This placeholder text is compared literally at crawl start, and leaving it unchanged
        // makes the loop substitute the example address.
        addressField.setText("Start address(Example http://www.yellowpages.com/seattle-wa/wa)");
        fileTypesField.setText(".zip .3ds .mp3 .wav");
        final JCheckBox stayOnSiteCheck = new JCheckBox("StayOnSite");
        stayOnSiteCheck.setSelected(true);
        stayOnSiteCheck.addActionListener(new StayOnSiteListener(this));
        final JCheckBox emailsCheck = new JCheckBox("EMails");
        emailsCheck.setSelected(true);
        emailsCheck.addActionListener(new EmailsListener(this));
        final JCheckBox phoneCheck = new JCheckBox("Phone Numbers");
        phoneCheck.setSelected(true);
        phoneCheck.addActionListener(new PhoneListener(this));
        final JCheckBox picturesCheck = new JCheckBox("Pictures");
        picturesCheck.setSelected(true);
        picturesCheck.addActionListener(new PicturesListener(this));
        final JCheckBox flashCheck = new JCheckBox("Flash .swf");
        flashCheck.setSelected(true);
        flashCheck.addActionListener(new FlashListener(this));
        StartStopListener startStopListener = new StartStopListener(this);
        final JButton startStopButton = new JButton("Start/Stop");
        startStopButton.addActionListener(startStopListener);
        registerFrame = new JFrame("Register Smart Spider");
        registerFrame.setVisible(false);
        RegisterListener registerListener = new RegisterListener(this);
        HelpListener helpListener = new HelpListener(this);
        final JButton registerButton = new JButton("Register");
        registerButton.addActionListener(registerListener);
        final JButton helpButton = new JButton("Help");
        helpButton.addActionListener(helpListener);
        Container cp = frame.getContentPane();
        cp.setBackground(Color.white);
        cp.setLayout(new FlowLayout());
        cp.add(addressField);
        cp.add(fileTypesField);
        cp.add(stayOnSiteCheck);
        cp.add(emailsCheck);
        cp.add(phoneCheck);
        cp.add(picturesCheck);
        cp.add(flashCheck);
        cp.add(helpButton);
        cp.add(startStopButton);
        if (sys_p_i == null) {
            cp.add(registerButton);
        }
        cp.add(logAreaScrollPane);
        frame.setSize(640, 480);
        frame.setVisible(true);
        // This loop must run off the Swing event thread: if it ran there, no click could ever be
        // handled to set running. The 100 ms sleep sets how quickly a Start click is noticed.
        while (true) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
            }
            if (frame.isVisible()) {
                frame.repaint();
            } else {
                System.exit(0);
                return;
            }
            if (running) {
                // Resetting all three first lets the null test below catch any writer that failed
                // to open on this run rather than a stale one from the previous crawl.
                linksWriter = emailsWriter = phonesWriter = null;
                try {
                    linksWriter = new FileWriter(linksPath);
                } catch (IOException ex) {
                    Logger.getLogger(SpiderWindow.class.getName()).log(Level.SEVERE, null, ex);
                }
                try {
                    emailsWriter = new FileWriter(emailsPath);
                } catch (IOException ex) {
                    Logger.getLogger(SpiderWindow.class.getName()).log(Level.SEVERE, null, ex);
                }
                try {
                    phonesWriter = new FileWriter(phonesPath);
                } catch (IOException ex) {
                    Logger.getLogger(SpiderWindow.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Returning here leaves runApp and its polling loop, so later Start clicks no
                // longer begin a crawl.
                if (linksWriter == null
                        || emailsWriter == null
                        || phonesWriter == null) {
                    logArea.append("Failed to create file writer(s)\n");
                    logArea.update(logArea.getGraphics());
                    int caretPos = logArea.getText().length();
                    if (caretPos > 0) {
                        logArea.setCaretPosition(caretPos);
                    }
                    return;
                }
                String rawStartUrl;
                // Example: with the placeholder untouched, the crawl target becomes the example
                // address, which is also written back into the field.
                if (addressField.getText().equals("Start address(Example http://www.yellowpages.com/seattle-wa/wa)")) {
                    rawStartUrl = "http://www.yellowpages.com/seattle-wa/wa";
                    addressField.setText(rawStartUrl);
                } else {
                    rawStartUrl = addressField.getText();
                }
                startUrl = rawStartUrl;
                if (startUrl == null) {
                    running = false;
                } else {
                    // New filters and a new crawler are made for each crawl, and the start URL is
                    // passed to the link filter before the first crawl call.
                    linkFilter = new LinkFilter();
                    emailFilter = new EmailFilter();
                    linkFilter.accept(startUrl);
                    PageCrawler pageCrawler = new PageCrawler();
                    for (int i = 0; i < pages.length; i++) {
                        pages[i] = new UrlEntry();
                    }
                    // The start page is crawled before its host is parsed, so even an unparsable
                    // start address reaches PageCrawler once.
                    pageCrawler.crawl(startUrl);
                    String startHost = null;
                    try {
                        startHost = new URL(startUrl).getHost();
                    } catch (Exception ex) {
                    }
                    if (startHost == null) {
                        logArea.append("Envalid URL\n");
                        int caretPos = logArea.getText().length();
                        if (caretPos > 0) {
                            logArea.setCaretPosition(caretPos);
                        }
                        running = false;
                        try {
                            linksWriter.close();
                            emailsWriter.close();
                            phonesWriter.close();
                        } catch (Exception ex) {
                        }
                    } else {
                        UrlEntry crawledEntry = new UrlEntry();
                        // Each pass sleeps 10 ms, then scans pages from index 0 for the first
                        // unvisited entry that passes the filters and crawls it; a pass that finds
                        // none ends the crawl.
                        while (true) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception ex) {
                            }
                            if (!running) {
                                break;
                            }
                            boolean entryFound = false;
                            for (int i = 0; i < pageCount; i++) {
                                if (running) {
                                    if (pages[i].url == null || pages[i].visited) {
                                        continue;
                                    }
                                    // Marking the entry visited before the filters run means a
                                    // page rejected for its host or for javascript is never
                                    // offered again.
                                    pages[i].visited = true;
                                    if (stayOnSite) {
                                        String newhost = null;
                                        try {
                                            newhost = new URL(pages[i].url).getHost();
                                        } catch (Exception ex) {
                                        }
                                        if (newhost == null || startHost == null) {
                                            continue;
                                        }
                                        if (newhost.equals(startHost)) {
                                            // The test is case-insensitive and matches anywhere in
                                            // the URL, so a page whose path merely contains that
                                            // word is skipped too.
                                            if (!pages[i].url.toLowerCase().contains("javascript")) {
                                                crawledEntry = pages[i];
                                                entryFound = true;
                                                break;
                                            }
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        if (!pages[i].url.toLowerCase().contains("javascript")) {
                                            crawledEntry = pages[i];
                                            entryFound = true;
                                            break;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                            // Without the preference, the first qualifying page after the start
                            // page stops the crawl, so only the start page itself is crawled.
                            if (entryFound && running) {
                                if (sys_p_i == null) {
                                    logArea.append("\nYou must register to continue\n");
                                    int caretPos = logArea.getText().length();
                                    if (caretPos > 0) {
                                        logArea.setCaretPosition(caretPos);
                                    }
                                    logArea.update(logArea.getGraphics());
                                }
                                if (sys_p_i == null) {
                                    running = false;
                                    break;
                                }
                                int caretPos = logArea.getText().length();
                                if (caretPos > 0) {
                                    logArea.setCaretPosition(caretPos);
                                }
                                // repeated registration checks
                                if (sys_p_i == null) {
                                    System.exit(0);
                                }
                                if (sys_p_i == null) {
                                    System.exit(0);
                                }
                                if (sys_p_i == null) {
                                    System.exit(0);
                                }
                                if (sys_p_i == null) {
                                    System.exit(0);
                                }
                                if (sys_p_i == null) {
                                    System.exit(0);
                                }
                                if (sys_p_i == null) {
                                    System.exit(0);
                                }
                                String url = crawledEntry.url;
                                if (url != null) {
                                    pageCrawler.crawl(url);
                                }
                            } else {
                                break;
                            }
                        }
                        // Reached however the inner loop ended, including a Stop click or the
                        // registration stop; clearing running makes the outer loop wait for the
                        // next Start.
                        logArea.append("Done!!!\n");
                        logArea.update(logArea.getGraphics());
                        int caretPos = logArea.getText().length();
                        if (caretPos > 0) {
                            logArea.setCaretPosition(caretPos);
                        }
                        running = false;
                        try {
                            linksWriter.close();
                            emailsWriter.close();
                            phonesWriter.close();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
    }
}
