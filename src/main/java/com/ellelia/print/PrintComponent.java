/*
 * Prints a Swing component scaled down to the page width, paging its height. Each page keeps 30
 * units at the top for the PrintUtil header; print clips to the body below it and shifts the
 * component up by one body height per page index.
 */
package com.ellelia.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

/** Prints a component scaled to the page width, over as many pages as its height needs. */
public class PrintComponent extends PrintUtil {

    private Component component;

    public PrintComponent(Component component) {
        this.component = component;
    }

    /**
     * Never enlarges, so a component narrower than the page keeps scale 1.0; a zero width counts
     * as 1 to avoid dividing by zero.
     */
    private double scale(PageFormat pf) {
        int w = Math.max(1, component.getWidth());
        return Math.min(1.0, pf.getImageableWidth() / w);
    }

    private double bodyHeight(PageFormat pf) {
        return pf.getImageableHeight() - 30;
    }

    protected int countPages(PageFormat pf) {
        // Example: a height of 2000 at scale 0.5 gives 1000; with a body height of 700, that is
        // ceil(1.43) = 2 pages.
        double h = component.getHeight() * scale(pf);
        return Math.max(1, (int)Math.ceil(h / bodyHeight(pf)));
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        if (pageIndex >= countPages(pf)) {
            return NO_SUCH_PAGE;
        }
        printHeader(g, pf, pageIndex);
        Graphics2D g2 = (Graphics2D)g.create();
        double scale = scale(pf);
        int top = (int)pf.getImageableY() + 30;
        g2.clipRect((int)pf.getImageableX(), top, (int)pf.getImageableWidth(), (int)bodyHeight(pf));
        // Moving up by pageIndex body heights brings this page's slice of the component under the
        // clip.
        g2.translate(pf.getImageableX(), top - pageIndex * bodyHeight(pf));
        g2.scale(scale, scale);
        component.printAll(g2);
        g2.dispose();
        return PAGE_EXISTS;
    }
}
