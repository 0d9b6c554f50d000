/*
 * Splits a text into lines and prints them in a monospaced font, under a header naming each page,
 * through a Book that is built once and kept. Subclasses override countPages and print, and reuse
 * printHeader, getBook, getPageImage and doPrint. The page format is the printer job's default
 * page, fetched on first use and kept, so counting, preview images and printing all use the same
 * format.
 */
package com.ellelia.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;
import java.util.Vector;

import com.ellelia.util.AppLogger;

/**
 * Prints a text in pages, each headed by the name; subclasses print tables and components.
 * createBook lays out the pages, doPrint asks for a printer and prints them.
 */
public class PrintUtil implements Printable {

    /**
     * The line height of FONT, and twice the height of HEADER_FONT, set how many lines fit on a
     * page.
     */
    private static final Font FONT = new Font("Monospaced", Font.PLAIN, 9);
    private static final Font HEADER_FONT = new Font("SansSerif", Font.BOLD, 10);

    private String name;
    private Vector<String> lines = new Vector<String>();
    private Book book;
    private PageFormat format;

    public PrintUtil(String text, String name) {
        this.name = name;
        if (text != null) {
            // Returning the delimiters lets the loop see empty lines. CRLF is reduced to LF first.
            // A newline at the start, or right after another newline, adds an empty line, and a
            // trailing newline adds nothing. Example: "a\n\nb" gives a, "", b.
            StringTokenizer st = new StringTokenizer(text.replace("\r\n", "\n"), "\n", true);
            String prev = "\n";
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                if (!tok.equals("\n")) {
                    // Each tab becomes one space, so no column alignment is kept.
                    lines.addElement(tok.replace('\t', ' '));
                } else if (prev.equals("\n")) {
                    lines.addElement("");
                }
                prev = tok;
            }
        }
    }

    protected PrintUtil() {
        this(null, null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected PageFormat getPageFormat() {
        if (format == null) {
            format = PrinterJob.getPrinterJob().defaultPage();
        }
        return format;
    }

    /** Lays out the pages; must run before doPrint or a preview. */
    public void createBook() {
        // Replaces any earlier book; the page count is fixed here by countPages with the kept
        // format, and this object is the Printable for every page.
        book = new Book();
        book.append(this, getPageFormat(), countPages(getPageFormat()));
    }

    public Book getBook() {
        // Built on first demand, so callers that never call createBook still get pages.
        if (book == null) {
            createBook();
        }
        return book;
    }

    public int getNumberOfPages() {
        return getBook().getNumberOfPages();
    }

    /** The number of pages the contents take. */
    protected int countPages(PageFormat pf) {
        int perPage = linesPerPage(pf);
        // Ceiling division. Example: 130 lines at 60 a page gives (130 + 59) / 60 = 3 pages; no
        // lines still gives 1.
        return Math.max(1, (lines.size() + perPage - 1) / perPage);
    }

    private int linesPerPage(PageFormat pf) {
        // A 1x1 scratch image supplies a Graphics only to measure the fonts, so counting needs no
        // printer.
        Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        FontMetrics fm = g.getFontMetrics(FONT);
        // Matches the height printHeader returns, so counting and printing agree on the space left
        // for the body.
        int header = g.getFontMetrics(HEADER_FONT).getHeight() * 2;
        g.dispose();
        // At least one line, so countPages never divides by zero on a very short page.
        return Math.max(1, (int)((pf.getImageableHeight() - header) / fm.getHeight()));
    }

    /** Draws the name at the top of the page and returns the height it took. */
    protected int printHeader(Graphics g, PageFormat pf, int pageIndex) {
        g.setColor(Color.black);
        g.setFont(HEADER_FONT);
        FontMetrics fm = g.getFontMetrics();
        // Example: the name "Report" on page index 0 gives "Report  - 1 -"; with no name, the
        // header is "- 1 -".
        String header = (name == null ? "" : name + "  ") + "- " + (pageIndex + 1) + " -";
        g.drawString(header, (int)pf.getImageableX(), (int)pf.getImageableY() + fm.getAscent());
        return fm.getHeight() * 2;
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        if (pageIndex >= countPages(pf)) {
            return NO_SUCH_PAGE;
        }
        int top = printHeader(g, pf, pageIndex);
        g.setFont(FONT);
        FontMetrics fm = g.getFontMetrics();
        int perPage = linesPerPage(pf);
        // The first baseline sits one ascent below the header area.
        int y = (int)pf.getImageableY() + top + fm.getAscent();
        int x = (int)pf.getImageableX();
        for (int i = pageIndex * perPage; i < lines.size() && i < (pageIndex + 1) * perPage; i++) {
            g.drawString(lines.elementAt(i), x, y);
            y += fm.getHeight();
        }
        return PAGE_EXISTS;
    }

    /** Asks for a printer and prints the pages; a failure is shown to the user. */
    public void doPrint() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(getBook());
        if (name != null) {
            job.setJobName(name);
        }
        // Nothing prints if the user cancels; a print failure is logged and shown, with the
        // exception message as the argument of print.failed.compound.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                AppLogger.logException(e);
                AppLogger.showMessage(PrintConstants.get("print.failed.compound", e.getMessage()));
            }
        }
    }

    /** The page drawn into an image, for the preview. */
    public BufferedImage getPageImage(int pageIndex) {
        PageFormat pf = getPageFormat();
        // The image covers the full paper at one pixel per page unit, so the imageable offsets
        // place the content as they would on paper.
        BufferedImage img = new BufferedImage((int)pf.getWidth(), (int)pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Filled white first, since a new RGB image starts out black.
        g.setColor(Color.white);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        try {
            // Going through the book calls the subclass's print; an index past the book's page
            // count makes Book.getPrintable throw.
            getBook().getPrintable(pageIndex).print(g, pf, pageIndex);
        } catch (PrinterException e) {
            AppLogger.logException(e);
        }
        g.dispose();
        return img;
    }
}
