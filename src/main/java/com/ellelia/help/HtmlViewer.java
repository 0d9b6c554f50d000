package com.ellelia.help;

/** Something that shows an HTML page given by URL or file path. */
public interface HtmlViewer {
    public boolean show(String location) throws InterruptedException;
}
