package webtool.wizard.html;

import com.ellelia.html.HTMLNode;

import java.util.Vector;

import wizard.rule.NodeComponent;

/**
 * Indirect node client whose node test is an HTMLChooser built from the same component and
 * creator.
 */
public abstract class HTMLIndirectNodeClient extends SimpleIndirectNodeClient
{
    HTMLChooser chooser;

    public HTMLIndirectNodeClient ( NodeComponent nc, HTMLEnforcerCreator ec )
    {
        super(nc,ec);
        chooser = new HTMLChooser (nc,ec);
    }

@Override
public boolean acceptSingle ( Object node ) throws InterruptedException
{
    // When the chooser accepts a null node, the result is true without calling accept2, so accept2
    // never sees null from this method.
    if ( chooser.accept ( node ) )
    {
        if ( node == null )
            return true;
        return accept2( node );
    }
    return false;
}

    /**
     * Accepts the node fetched from the input, or the first node of a
     * fetched Vector, ignoring triggers.
     *
     * @param inNode The input to fetch the node from.
     * @return True if the node satisfies the rules, false otherwise.
     */
@Override
public boolean directAcceptIgnoringTriggers ( Object inNode ) throws InterruptedException
{
    // A Vector counts only when its first element is an HTMLNode. An empty Vector or any other
    // object leaves node null.
    Object fetchedNode = getNode ( inNode );
    HTMLNode node = null;
    if (fetchedNode instanceof HTMLNode) {
        node = (HTMLNode)fetchedNode;
    } else if (fetchedNode instanceof Vector) {
        Vector v= (Vector)fetchedNode;
        if (!v.isEmpty() && v.firstElement() instanceof HTMLNode) 
            node = (HTMLNode)v.firstElement();
    }
    boolean ret = false;
    // Unlike acceptSingle, accept2 is called even with a null node whenever the chooser accepts
    // null.
    if ( chooser.accept(node) )
    {
        ret = accept2(node);
    }
    return ret;
}

@Override
public void print()
{
    chooser.print();
}

}
