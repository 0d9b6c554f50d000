/*
 * Walks parsed ECMAScript node trees for one rule node component and passes each node the chooser
 * accepts to foreach. The constructor builds an ECMAChooser and a default visitor that does this
 * filtering. getNode yields either a single Node or a Vector of nodes, and both visit and
 * directAcceptIgnoringTriggers handle either shape. An interrupt raised inside the visitor travels
 * as a VisitorException and is turned back into the original InterruptedException when visit
 * returns.
 */
package webtool.wizard.ecmascript;

import java.util.Enumeration;
import java.util.Vector;

import webtool.ecmascript.node.DefaultVisitor;
import webtool.ecmascript.node.Node;
import webtool.ecmascript.node.NodeVisitor;
import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorException;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

public class ECMAVisitorNodeClient extends VisitorNodeClient
{
    private static final String NL_ECMA_CLIENT_VISIT = "ECMAVisitorNodeClient.visit("; //$NON-NLS-1$

    ECMAChooser chooser;

    private NodeVisitor visitor;

    public ECMAVisitorNodeClient(NodeComponent nc, RuleCreator ec)
    {
        super(nc, ec);
        chooser = new ECMAChooser(nc);

        // action declares no checked exceptions, so an InterruptedException from chooser.accept or
        // foreach is wrapped in the unchecked VisitorException to get out of the traversal. visit
        // unwraps it again.
        visitor = new DefaultVisitor()
        {
            public boolean action(Node node)
            {
                try
                {
                    if (chooser.accept(node))
                    {
                        foreach(node);
                    }
                }
                catch (InterruptedException e)
                {
                    throw new VisitorException(e);
                }
                return true;
            }
        };
    }

    /**
     * Replaces the default visitor, so later visit calls use the replacement instead of the
     * chooser-filtered action built in the constructor.
     */
    protected void setVisitor(NodeVisitor v)
    {
        visitor = v;
    }

    public boolean directAcceptIgnoringTriggers(Object inNode)
            throws InterruptedException
    {
        Object fetchedNode = this.getNode(inNode);
        Node node = null;
        // For a Vector only the first element is taken, and only when it is a Node. An empty
        // Vector, any other type or null leaves node null, and that null still goes to
        // chooser.accept.
        if (fetchedNode instanceof Node)
        {
            node = ((Node) fetchedNode);
        }
        else if (fetchedNode instanceof Vector)
        {
            Vector v = (Vector) fetchedNode;
            if (!v.isEmpty()
                    && ((Vector) fetchedNode).firstElement() instanceof Node)
            {
                node = ((Node) ((Vector) fetchedNode).firstElement());
            }
        }
        boolean ret = false;
        if (chooser.accept(node))
        {
            ret = accept2(node);
        }
        return ret;
    }

    private void _visit(Node n) throws VisitorException
    {
        n.visit(visitor);
    }

    public void visit(Object n) throws InterruptedException
    {
        try
        {
            Object obj = getNode(n);
            if (obj instanceof Node)
            {
                _visit((Node) obj);
            }
            else if (obj instanceof Vector)
            {
                Vector console = (Vector) obj;
                // Each element is cast to Node, so a Vector holding anything else fails with
                // ClassCastException partway through the loop.
                for (Enumeration enumr = console.elements(); enumr
                        .hasMoreElements();)
                {
                    _visit((Node) enumr.nextElement());
                }
            }
            else if (obj != null)
            {
                throw new IllegalArgumentException(
                        NL_ECMA_CLIENT_VISIT + obj + ")"); //$NON-NLS-1$
            }
        }
        catch (VisitorException e)
        {
            // Restores the InterruptedException that the visitor's action wrapped, so callers see
            // the checked interrupt and not the wrapper.
            throw e.getInterrupt();
        }
    }
}
