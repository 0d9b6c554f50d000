package com.ellelia.help;

import java.io.File;

/** Online help shown in a web browser from the documentation folder. */
public class NSOnlineHelp extends OnlineHelp {
    private WebBrowser browser;
    private String docRoot;

    public NSOnlineHelp(WebBrowser browser, String docRoot) {
        this.browser = browser;
        this.docRoot = docRoot;
    }

    public String getDocRoot() {
        return docRoot;
    }

    /** Shows the page of the documentation folder; an anchor after '#' is kept. */
    public boolean show(String helpFile) {
        String anchor = "";
        int hash = helpFile.indexOf('#');
        if (hash >= 0) {
            anchor = helpFile.substring(hash);
            helpFile = helpFile.substring(0, hash);
        }
        File file = new File(docRoot, helpFile);
        return showURL(file.toURI().toString() + anchor);
    }

    public boolean showURL(String url) {
        return browser.show(url);
    }
}
