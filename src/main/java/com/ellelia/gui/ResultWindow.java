package com.ellelia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.MailingList;

/** A titled output window of the console that tools write their results to. */
public abstract class ResultWindow implements Closeable {
    public static final int TEXT = 0;
    public static final int HTML = 1;
    public static final int XML = 2;
    public static final int CSV = 3;
    public static final int BINARY = 4;

    private static final String STR_CLEAR = GuiConstants.get("clear");
    private static final String STR_SAVE_AS = GuiConstants.get("save.as");
    private static final String STR_CLOSE = GuiConstants.get("close");
    private static final int[] FORMATS = {TEXT, HTML, XML, CSV};
    private static final String[] NL_EXTENSIONS = {"txt", "html", "xml", "csv"};
    private static final String[] STR_FORMATS = {GuiConstants.get("text.files"),
        GuiConstants.get("html.files"), GuiConstants.get("xml.files"), GuiConstants.get("csv.files")};

    private String title;
    private boolean allowDelete = true;
    protected boolean showClearMenuItem = true;
    ResultWindowManager manager;
    private MailingList mailingList;

    public ResultWindow(String title) {
        this.title = title;
    }

    public abstract JComponent getComponent();

    /** The text shown, or null where the window holds no text. */
    public abstract String getText();

    public abstract void write(Writer out) throws IOException;

    /** Writes the window as HTML, where it supports that format. */
    public void writeHTML(Writer out) throws IOException {
        write(out);
    }

    /** Writes the window as XML, where it supports that format. */
    public void writeXML(Writer out) throws IOException {
        write(out);
    }

    /** Writes the window as CSV, where it supports that format. */
    public void writeCSV(Writer out) throws IOException {
        write(out);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    /** Tells the console that shows this window about a new title. */
    public void updateTitle() {
        if (manager != null) {
            manager.titleChanged(this);
        }
    }

    public String getName() {
        return getTitle();
    }

    public String getCloseableName() {
        return getTitle();
    }

    /** A window without a text of its own has nothing to clear. */
    public void clear() {
    }

    public boolean allowDelete() {
        return allowDelete;
    }

    public void allowDelete(boolean allow) {
        allowDelete = allow;
    }

    public void showClearMenuItem(boolean show) {
        showClearMenuItem = show;
    }

    /** The addresses that the window's text is mailed to. */
    public void attachMailingList(MailingList list) {
        mailingList = list;
    }

    public MailingList getMailingList() {
        return mailingList;
    }

    public boolean isReadyToClose() {
        return true;
    }

    /** Removes the window from its manager and so from the console. */
    public void close() {
        if (manager != null) {
            manager.removeWindow(this);
        }
    }

    protected boolean supports(int format) {
        return format == TEXT;
    }

    public boolean allowSave() {
        return supports(TEXT);
    }

    public void save() {
        saveAs();
    }

    /** Asks for a file and one of the formats the window supports, and writes the window to it. */
    public void saveAs() {
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
        for (int i = 0; i < FORMATS.length; i++) {
            if (supports(FORMATS[i])) {
                chooser.addChoosableFileFilter(new ExtensionFileFilter(NL_EXTENSIONS[i], STR_FORMATS[i]));
            }
        }
        if (chooser.showSaveDialog(getComponent()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        String extension = ((ExtensionFileFilter)chooser.getFileFilter()).getExtensions().next();
        Writer out = null;
        try {
            out = new FileWriter(file);
            if (extension.equals(NL_EXTENSIONS[HTML])) {
                writeHTML(out);
            } else if (extension.equals(NL_EXTENSIONS[XML])) {
                writeXML(out);
            } else if (extension.equals(NL_EXTENSIONS[CSV])) {
                writeCSV(out);
            } else {
                write(out);
            }
        } catch (IOException e) {
            AppLogger.showMessage(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    /** The menu of a right click in the window: clear, save and close as allowed. */
    protected JPopupMenu getPopupMenu(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        if (showClearMenuItem) {
            JMenuItem item = new JMenuItem(STR_CLEAR);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    clear();
                }
            });
            menu.add(item);
        }
        if (allowSave()) {
            JMenuItem item = new JMenuItem(STR_SAVE_AS);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    saveAs();
                }
            });
            menu.add(item);
        }
        if (allowDelete()) {
            JMenuItem item = new JMenuItem(STR_CLOSE);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (isReadyToClose()) {
                        close();
                    }
                }
            });
            menu.add(item);
        }
        return menu.getComponentCount() > 0 ? menu : null;
    }

    public String toString() {
        return getTitle();
    }
}
