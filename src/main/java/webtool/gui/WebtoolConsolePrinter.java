/*
 * Prints or previews whatever component the console currently shows. printContents checks that the
 * console has contents, then starts a background thread that builds a PrintUtil through
 * getPrintUtil inside SwingUtil.invokeAndWait and calls createBook on it. It then hands the result
 * to a second Runnable that either opens a PrintPreviewDialog or prints directly. getPrintUtil
 * unwraps panels and scroll panes to reach a text component, tree, editor or table, turning
 * text-bearing ones into plain text and tables into a PrintTable, with PrintComponent as the
 * fallback.
 */
package webtool.gui;

import com.ellelia.print.PrintComponent;
import com.ellelia.print.PrintPreviewDialog;
import com.ellelia.print.PrintTable;
import com.ellelia.print.PrintTree;
import com.ellelia.print.PrintUtil;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import webtool.app.WebtoolConstants;
import webtool.editor.EditorComponent;

public class WebtoolConsolePrinter {
    private WebtoolConsole console;
    private static final String STR_NOTHING_PRINT = WebtoolConstants
                                                       .get("nothing.to.print");
    private static final String STR_PRINTING_INTERRUPTED = WebtoolConstants
                                                       .get("printing.interrupted");
    /**
     * Last PrintUtil built by getPrintUtil; overwritten on each print request.
     */
    private PrintUtil pu = null;

    public WebtoolConsolePrinter(WebtoolConsole console) {
        this.console = console;
    }

    /**
     * showPreview true opens a preview dialog on the built document, false prints it straight
     * away; the method returns at once and the work continues on the started thread.
     */
    public void printContents(final boolean showPreview) {
        // Only a null contents component counts as nothing to print; a non-null but empty
        // component still goes on to print.
        if (console.getConsoleContents() == null) {
            AppLogger.showMessage(STR_NOTHING_PRINT, 0);
            return;
        }

        Thread th = new Thread() {
            public void run() {
                // One-element array lets the inner Runnable hand its result out, since an
                // anonymous class can only read final locals.
                final PrintUtil[] built = new PrintUtil[1];
                try {
                    SwingUtil.invokeAndWait(new Runnable() {
                        public void run() {
                            // getPrintUtil also assigns the pu field; this thread keeps its own copy.
                            built[0] = getPrintUtil();
                        }
                    });
                    // Book creation runs on the background thread, after the wait for getPrintUtil
                    // has returned.
                    built[0].createBook();
                } catch (InterruptedException ie) {
                    AppLogger.showMessage(STR_PRINTING_INTERRUPTED, 0);
                    return;
                } catch (InvocationTargetException ite) {
                    // getPrintUtil threw; printing is abandoned and the cause is logged.
                    AppLogger.logException(ite);
                    return;
                }
                final PrintUtil printUtil = built[0];
                if (printUtil != null) {
                    // Showing the preview dialog or starting the print goes back through SwingUtil
                    // rather than running on this thread.
                    SwingUtil.invokeSoonest(new Runnable() {
                        public void run() {
                            if (showPreview) {
                                new PrintPreviewDialog(console, printUtil);
                            } else {
                                printUtil.doPrint();
                            }
                        }
                    });
                }
            }
        };
        th.start();
    }

    /**
     * Text from a JTextComponent, a JTree (via PrintTree) or an EditorComponent gives a plain-text
     * PrintUtil titled with the console title; a JTable gives a PrintTable; anything else,
     * including a panel with no printable child, is printed as a component. Every branch assigns
     * pu, so the result is never null.
     */
    private PrintUtil getPrintUtil() {
        Component comp = console.getConsoleContents();
        JTable table = null;
        String text = null;

        if (comp instanceof JPanel) {
            Component c = findPrintableComponent((JPanel) comp);
            if (c != null) {
                comp = c;
            }
        } else if (comp instanceof JScrollPane) {
            // A scroll pane is unwrapped to its viewport view only, and that view is not searched
            // further even if it is a panel.
            comp = ((JScrollPane)comp).getViewport().getView();
        }
        if (comp instanceof JTextComponent) {
            text = ((JTextComponent) comp).getText();
        } else if (comp instanceof JTree) {
            text = new PrintTree((JTree) comp).getText();
        } else if (comp instanceof EditorComponent) {
            text = ((EditorComponent)comp).getText();
        } else if (comp instanceof JTable) {
            table = (JTable)comp;
        }
        if (text == null) {
            if (table != null) {
                pu = new PrintTable(table);
            } else {
                pu = new PrintComponent(comp);
            }
            pu.setName(console.getTitle());
        } else {
            pu = new PrintUtil(text, console.getTitle());
        }
        return pu;
    }

    /**
     * Depth-first search of the children in order: the first match wins, a JScrollPane ends the
     * search with its viewport view whatever that view is, and nested panels that yield nothing
     * are skipped. Returns null when nothing matches.
     */
    private Component findPrintableComponent(JPanel p) {
        Component[] c = p.getComponents();
        if (c != null) {
            for (int i = 0; i < c.length; i++) {
                // && binds tighter than ||, so the JTextField exclusion applies only to the
                // text-component test.
                if (c[i] instanceof JTextComponent
                    && !(c[i] instanceof JTextField)
                    || c[i] instanceof JTree
                    || c[i] instanceof JTable) {
                    return c[i];
                } else if (c[i] instanceof JScrollPane) {
                    return ((JScrollPane)c[i]).getViewport().getView();
                } else if (c[i] instanceof JPanel) {
                    Component co = findPrintableComponent((JPanel) c[i]);
                    if (co != null ) {
                        return co;
                    }
                }
            }
            return null;
        }
        return null;
    }
}
