package webtool.css;

import java.util.Enumeration;
import java.util.Vector;

import webtool.css.node.CSSNode;

/**
 * Holds the top-level items from one parse, in input order.
 */
public class CSSData {
    Vector nodes;

    CSSData( Vector v ) {
        nodes = v;
    }

    /**
     * Nodes print through CSSDumper, anything else as class and value. The reader tests compare
     * this text.
     */
    public void dump() {
        for( Enumeration enumr = nodes.elements(); enumr.hasMoreElements(); ) {
            Object obj = enumr.nextElement();

            if( obj instanceof CSSNode ) {
                ((CSSNode)obj).accept( new CSSDumper() );
            }
            else {
                System.out.println( obj.getClass() + ": " + obj ); //$NON-NLS-1$
            }
        }
    }

    /**
     @return an enumeration of the top-level items specified in
     the input.
     */

    public Enumeration elements() {
        return nodes.elements();
    }

    /**
     Visit each top-level node in this construct using the given visitor.

     @param visitor The <code>CSSVisitor</code> to visit each top-level node
     with.
     */

    public void accept( CSSVisitor visitor ) {
        // Every item must be a CSSNode here, unlike in dump, or the cast throws.
        for( Enumeration enumr = nodes.elements(); enumr.hasMoreElements(); ) {
            CSSNode node = (CSSNode)enumr.nextElement();

            node.accept( visitor );
        }
    }
}
