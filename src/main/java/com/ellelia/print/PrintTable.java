/*
 * Prints a JTable through the table's own Printable in FIT_WIDTH mode, using the PrintUtil name as
 * the header and a bundle text as the page footer. The Printable is built lazily and cached.
 * countPages discards it before and after counting, and print discards it when a new pass starts,
 * so each layout begins from page 0 with a fresh instance.
 */
package com.ellelia.print;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JTable;

/** Prints a table fitted to the page width, its header on every page. */
public class PrintTable extends PrintUtil {

    private JTable table;
    private Printable printable;
    /**
     * Index of the last page printed, -1 before any; a lower index than this marks the start of a
     * new pass.
     */
    private int lastPage = -1;

    public PrintTable(JTable table) {
        this.table = table;
    }

    private Printable getPrintable() {
        if (printable == null) {
            String name = getName();
            // The name is wrapped in quotes with its apostrophes doubled, so MessageFormat prints
            // it literally instead of reading braces or quotes in it as format syntax.
            printable = table.getPrintable(JTable.PrintMode.FIT_WIDTH,
                name == null ? null : new MessageFormat("'" + name.replace("'", "''") + "'"),
                new MessageFormat(PrintConstants.get("page.compound")));
        }
        return printable;
    }

    /** Counts the pages by laying the table out on a scratch image until it runs out. */
    protected int countPages(PageFormat pf) {
        BufferedImage img = new BufferedImage((int)pf.getWidth(), (int)pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        int pages = 0;
        // The count uses its own Printable on a scratch image and drops it afterwards, so print
        // never continues from the counting pass.
        printable = null;
        try {
            for (;;) {
                Graphics g = img.getGraphics();
                int ret = getPrintable().print(g, pf, pages);
                g.dispose();
                if (ret != PAGE_EXISTS) {
                    break;
                }
                pages++;
            }
        } catch (PrinterException e) {
            com.ellelia.util.AppLogger.logException(e);
        }
        printable = null;
        // An empty table, or a failure on the first page, still counts as one page, so the book is
        // never empty.
        return Math.max(1, pages);
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // Asking for an earlier page, as a preview followed by a real print does, rebuilds the
        // Printable so the new pass does not reuse the previous instance.
        if (pageIndex < lastPage) {
            printable = null;
        }
        lastPage = pageIndex;
        return getPrintable().print(g, pf, pageIndex);
    }
}
