/*
 * Indirect node client whose elements are the body nodes of a begin tag, as produced by
 * BodyEnumerator.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.util.UnreachableCodeException;

import java.util.Enumeration;

import wizard.rule.NodeComponent;

/**
 * Distributes indirection to node elements.
 */

public final class BodyNodeClient extends HTMLIndirectNodeClient {
    public BodyNodeClient(NodeComponent nc, HTMLEnforcerCreator ec) {
        super(nc, ec);
    }
    public Enumeration getElements(Object node) {
        // Only begin tags have a body to walk, and any other node is treated as impossible.
        if (!(node instanceof BeginAnchor))
            throw new UnreachableCodeException();
        return new BodyEnumerator((BeginAnchor)node);
    }
}
