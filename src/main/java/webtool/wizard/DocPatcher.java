/*
 * Copies an HTML file to a destination and expands a "<!-- TAGS -->" comment into the tag names of
 * the rules stored under the source file's name. copy sets up the reader and writer, then calls
 * getNext until doDone sets done or a handler stores an IOException in io, which copy rethrows.
 * Every handler except doComment writes its text unchanged. doComment replaces the marker with a
 * heading and one paragraph per rule, listing the rule head's types sorted case-insensitively and
 * upper-cased. Once a file is copied, its entry is removed from rules.
 */
package webtool.wizard;

import com.ellelia.app.App;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLReader;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import webtool.app.WebtoolConstants;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

public class DocPatcher extends HTMLReader {
    private static final String STR_ASSOCIATED_TAGS = WebtoolConstants.get("associated.tags");

    private static final String NL_TAGS = "<!-- TAGS -->";
    private static final String NL_H2 = " <h2>";
    private static final String NL_H2_END = "</h2>\n";
    private static final String NL_P = "<p>";
    private static final String NL_P_B = "<p><b>";
    private static final String NL_B_END = ":</b> ";
    private static final String NL_P_END = "</p>\n";
    boolean done;
    /**
     * Maps source file names to Vectors of Rules; a file's entry is removed once that file has
     * been copied.
     */
    Hashtable rules;
    FileWriter out;
    /**
     * The handlers cannot throw IOException, so a write failure is kept here and copy rethrows it
     * after getNext returns.
     */
    IOException io;
    Vector tags;
    /**
     * Set when the marker was expanded; used to warn about a file with several rules but no
     * marker.
     */
    boolean didTags;

    public DocPatcher(App app, Hashtable ht) {
        super(app);
        this.rules = ht;
    }

    public void copy(File src, File dest)
    throws IOException, InterruptedException {
        setup(new FileReader(src), src.getName());
        out = new FileWriter(dest);
        done = false;
        io = null;
        // tags is null when no rules are stored under this file name; the marker then only
        // produces a message.
        tags = (Vector)rules.get(src.getName());
        didTags = false;

        do {
            // done is checked before the next getNext so that, after the reader signals the end,
            // the writer is closed and the entry removed.
            if (done) {
                out.close();
                if (tags != null) {
                    // The missing-marker warning is shown only for more than one rule; a single
                    // rule without a marker is dropped without notice.
                    if (tags.size() > 1 && !didTags) {
                        AppLogger.showMessage(WebtoolConstants.get("no.tags.found.compound", tags));
                    }
                    rules.remove(src.getName());
                }
                return;
            }
            getNext();
        } while (io == null);

        throw io;
    }

    protected void doDone() {
        done = true;
    }

    protected HTMLNode doText(StringBuffer sb) {
        try {
            out.write(sb.toString());
        } catch (IOException e) {
            io = e;
        }
        return null;
    }

    protected HTMLNode doBeginAnchor(StringBuffer sb, int startLine, int startCol)
    throws InterruptedException {
        try {
            out.write(sb.toString());
        } catch (IOException e) {
            io = e;
        }
        return null;
    }

    protected HTMLNode doEndAnchor(StringBuffer sb, int startLine, int startCol) {
        try {
            out.write(sb.toString());
        } catch (IOException e) {
            io = e;
        }
        return null;
    }

    protected HTMLNode doComment(StringBuffer sb, int startLine, int startCol) {
        try {
            // Only a comment exactly equal to the marker is expanded; every other comment is
            // copied through.
            if (sb.toString().equals(NL_TAGS)) {
                if (tags != null) {
                    didTags = true;
                    Enumeration enumr = tags.elements();
                    out.write(NL_H2 + STR_ASSOCIATED_TAGS + NL_H2_END);

                    Vector typeStrings = null;
                    Sorter sorter = new Sorter() {
                        public int compare(Object a, Object b) {
                            return ((String)a).compareToIgnoreCase((String)b);
                        }
                    };
                    while (enumr.hasMoreElements()) {
                        Rule rule = (Rule)enumr.nextElement();
                        // A lone rule gets a plain paragraph; with several rules each paragraph is
                        // labeled, e.g. "<p><b>name:</b> A, B</p>".
                        if (tags.size() == 1) {
                            out.write(NL_P);
                        } else {
                            out.write(NL_P_B + rule.getName() + NL_B_END);
                        }
                        // Each rule's head must be a NodeComponent for this cast to succeed.
                        NodeComponent node = (NodeComponent)rule.getHead();
                        Vector v = node.getTypes();

                        // The list is rebuilt for each rule so one rule's types do not carry over
                        // into the next.
                        typeStrings = new Vector();
                        add(v.elements(), sorter, typeStrings);
                        Enumeration e2 = typeStrings.elements();
                        for (int ct = 0; e2.hasMoreElements(); ++ct) {
                            String s = (String)e2.nextElement();
                            if (ct > 0) {
                                out.write(", ");
                            }
                            // Names are upper-cased after sorting, so "img" and "A" print as "A,
                            // IMG".
                            out.write(s.toUpperCase());
                        }
                        out.write(NL_P_END);
                    }
                } else {
                    // The marker in a file with no rules yields a message naming the current file
                    // and is not written to the output.
                    AppLogger.showMessage(WebtoolConstants.get("has.tags.expansion.compound", currentFile), 0);
                }
            } else {
                out.write(sb.toString());
            }
        } catch (IOException e) {
            io = e;
        }
        return null;
    }

    protected HTMLNode doScript(StringBuffer sb,
            int startLine, int startCol) {
        try {
            out.write(sb.toString());
        } catch (IOException e) {
            io = e;
        }
        return null;
    }

    protected HTMLNode doStyle(StringBuffer sb,
            int startLine, int startCol) {
        try {
            out.write(sb.toString());
        } catch (IOException e) {
            io = e;
        }
        return null;
    }


    /**
     * Flattens groups recursively into typeStrings, keeping it ordered by sorter.
     */
    void add(Enumeration anyNodes, Sorter sorter, Vector typeStrings) {
        while (anyNodes.hasMoreElements()) {
            Object obj = anyNodes.nextElement();
            // Groups are descended recursively, so nested groups flatten into one list of leaf
            // names kept in sorter order.
            if (obj instanceof GroupNode) {
                GroupNode group = (GroupNode)obj;
                add(group.getChildren(), sorter, typeStrings);
            } else {
                SortableVector.insert(typeStrings, sorter, ((AnyNode)obj).getName());
            }
        }
    }
}
