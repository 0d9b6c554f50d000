/*
 * Base for named field lookups. lookup clears the last result, unwraps a NodeProvider and visits
 * the DOM node. It returns whatever a visit override passed to setValue, and accepted() tells a
 * set null apart from no match.
 */
package webtool.wizard.xml;

import com.ellelia.xml.XMLVisitor;

import org.w3c.dom.Node;

import webtool.wizard.Lookup;
import webtool.wizard.NodeProvider;

public abstract class XMLLookup extends XMLVisitor implements Lookup {

    private boolean accept;
    private Object value;

    public Object lookup(Object obj) {
        accept = false;
        value = null;
        if (obj instanceof Node)
            doVisit((Node)obj);
        else if (obj instanceof NodeProvider)
            return lookup(((NodeProvider)obj).getNode());
        return value;
    };

    protected void setValue(Object v) {
        value = v;
        accept = true;
    }

    public boolean accepted() {
        return accept;
    }

}
