/*
 * URL client that turns a named begin-tag attribute into a PartialURL.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.net.PartialURL;
import com.ellelia.util.LineProvider;

import wizard.rule.NodeComponent;

/**
 * Tag value-based URL implementation.
 */

public final class BAURLClient extends SimpleURLClient {
    private static final String NL_BAURL_CLIENT = "BAURLClient: ";
    protected String tag;
    /**
     * Constructor.
     * @param c component
     * @param ec enforcer creator
     * @param tag tag description
     */
    public BAURLClient(NodeComponent c, HTMLEnforcerCreator ec, String tag) {
        super(c, ec);
        this.tag = tag;
    }
    public PartialURL getURL(Object node) {
        String s = ((BeginAnchor)node).tokenValue(tag);
        // A missing attribute gives no URL, so the tag contributes nothing to URL checks.
        if (s == null)
            return null;
        // Nodes that implement LineProvider let the URL carry their source position. Any other
        // node yields a URL without one.
        if (node instanceof LineProvider)
            return new PartialURL(s, (LineProvider)node);
        else
            return new PartialURL(s);
    }

    public void print() {
        System.out.print(NL_BAURL_CLIENT + tag + " = ");
        super.printDetails();
    }    
}
