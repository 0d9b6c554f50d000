/*
 * Checks that PrintTable draws a page the same way when it is printed as when it is previewed,
 * whatever order the pages are drawn in.
 */
package com.ellelia.print;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import javax.swing.JTable;

import org.junit.Test;

public class PrintTableTest
{
    /** A table over several pages, its name holding braces and quotes, previews page 2, then page 1 as printed first. */
    @Test
    public void pagesOfATableInAnyOrder() throws Exception
    {
        // 200 rows make the table longer than one page, which the check below confirms.
        Object[][] rows = new Object[200][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new Object[] { "row " + i, "http://127.0.0.1/page" + i + ".html" };
        JTable table = new JTable(rows, new Object[] { "Name", "URL" });
        table.setSize(table.getPreferredSize());
        PrintTable pt = new PrintTable(table);
        pt.setName("Links {all} of 'site'");
        PageFormat pf = pt.getPageFormat();
        // Page 0 is printed first onto a white image the size of the page format, as a printer
        // would receive it.
        BufferedImage first = new BufferedImage((int)pf.getWidth(), (int)pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = first.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, first.getWidth(), first.getHeight());
        pt.print(g, pf, 0);
        g.dispose();

        assertTrue(pt.getNumberOfPages() > 1);
        // Page 1 is drawn before page 0 is previewed, so any state carried between pages would
        // show up as a difference.
        pt.getPageImage(1);
        BufferedImage again = pt.getPageImage(0);
        // Every pixel of the preview must equal the printed page.
        for (int y = 0; y < first.getHeight(); y++)
            for (int x = 0; x < first.getWidth(); x++)
                assertTrue(first.getRGB(x, y) == again.getRGB(x, y));
    }
}
