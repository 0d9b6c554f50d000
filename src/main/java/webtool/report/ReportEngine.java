/*
 * Turns the action, from a menu or a script, into one call of generate, which writes the pages and
 * then the linking index. The output directory comes from the first script argument or the
 * default. The loop over the app's tools writes a page for each tool that is Reportable and has a
 * non-null error view. Only those tools enter the returned list and the index. An IOException from
 * any write ends generation, is shown as a message and, for a script run, aborts the script with
 * its text.
 */
package webtool.report;

import com.ellelia.app.ScriptEvent;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorView;
import webtool.site.WebItem;
import webtool.site.WebItemReference;

/** The "generate report" action: writes the error view of every reportable tool as HTML into its own directory, with an index page linking them. */
public class ReportEngine extends AbstractAction {

    /**
     * Each tool's page and the root page share this name, so every index link has the form
     * dir/index.html.
     */
    private static final String NL_INDEX = "index.html";
    private static final String NL_REPORT = "report";
    private static final String NL_UTF8 = "UTF-8";

    private final WebtoolApp app;

    public ReportEngine(WebtoolApp app) {
        super(WebtoolConstants.get("generate.report"));
        this.app = app;
    }

    /** Writes the reports into the directory given as the script argument, else into "report" in the working directory. */
    public void actionPerformed(ActionEvent e) {
        File root = new File(NL_REPORT);
        if (e instanceof ScriptEvent) {
            Vector args = ((ScriptEvent) e).getArgList();
            // Only the first script argument counts; further ones are ignored, and an empty or
            // null list keeps the default.
            if (args != null && args.size() > 0) {
                root = new File(args.elementAt(0).toString());
            }
        }
        try {
            generate(root);
        } catch (IOException ex) {
            // Pages written before the failure stay on disk, and no index page is written.
            AppLogger.showMessage(WebtoolConstants.get("error.writing.from.compound2", new Object[] {root.toString(), ex.getMessage()}));
            if (e instanceof ScriptEvent) {
                ((ScriptEvent) e).abort(ex.getMessage());
            }
        }
    }

    /** Writes one page per reportable tool and the index page; returns the reports written. */
    public Vector generate(File root) throws IOException {
        Vector infos = new Vector();
        // A failed mkdirs is not checked here; the FileOutputStream below then throws, and that
        // IOException ends the run.
        root.mkdirs();
        for (Iterator it = app.getTools(); it.hasNext();) {
            Tool tool = (Tool) it.next();
            if (!(tool instanceof Reportable)) {
                continue;
            }
            Reportable r = (Reportable) tool;
            ErrorView view = r.getReportView();
            if (view == null) {
                continue;
            }
            ReportableInfo info = new ReportableInfo(r, view);
            // Two tools with the same report directory write the same index.html, so the later
            // page replaces the earlier one, while both still get a link.
            File dir = new File(root, r.getReportDirectory());
            dir.mkdirs();
            // The explicit UTF-8 keeps the page bytes independent of the platform's default
            // encoding.
            Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, NL_INDEX)), NL_UTF8);
            try {
                view.writeHTML(out);
            } finally {
                out.close();
            }
            // Added only after writeHTML returns, so a tool whose write failed is never listed.
            infos.addElement(info);
        }
        // Written after every tool page, so it lists exactly the pages written; with no reportable
        // tools it is an empty list.
        PrintWriter index = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(root, NL_INDEX)), NL_UTF8));
        try {
            index.println("<html><head><title>" + WebtoolConstants.get("generate.report") + "</title></head><body><ul>");
            for (int i = 0; i < infos.size(); i++) {
                Reportable r = ((ReportableInfo) infos.elementAt(i)).reportable;
                // A tool with directory "links" and name "Links" gives <li><a
                // href="links/index.html">Links</a></li>.
                index.println("<li><a href=\"" + r.getReportDirectory() + "/" + NL_INDEX + "\">" + r.getReportName() + "</a></li>");
            }
            index.println("</ul></body></html>");
        } finally {
            index.close();
        }
        return infos;
    }

    /** The extension of the item's name, the text after its last dot; empty when it has none. */
    public static String getExtension(WebItem item) {
        return item == null ? "" : getExtension(item.getName());
    }

    public static String getExtension(WebItemReference ref) {
        return ref == null ? "" : getExtension(ref.getName());
    }

    static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        // Comparing with the last slash stops a dot in a directory from counting: "dir/page.html"
        // has slash 3 and dot 8, giving "html"; "a.b/c" has dot 1 before slash 3, giving "";
        // "file." gives "".
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1) : "";
    }
}
