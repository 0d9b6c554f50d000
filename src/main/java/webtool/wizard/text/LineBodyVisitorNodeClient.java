package webtool.wizard.text;

import com.ellelia.textparser.TextNode;

import java.util.Enumeration;

import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

/**
 * Concrete implementation of line body visitor.  This is similar to the
 * LineVisitorNodeClient, but iteration stops at the end token.
 */
public class LineBodyVisitorNodeClient extends VisitorNodeClient {

    private static final String NL_LINE_BODY = "LineBodyVisitorNodeClient.visit(";

    /**
     * Filters the first element of the fetched enumeration in directAcceptIgnoringTriggers.
     */
    TextChooser chooser;     // To test for a right node.
    Enumeration current;     // The current enumeration.
    /**
     * Compared by identity in visit. The matching token stops the loop and is not itself visited.
     */
    TextNode end = null;     // The end token for this loop.

    /**
     * Constructor.  Use the parser to create a TextChooser for testing
     * suitability.
     *
     * @param enforcer Used to access the parser.
     * @param exp Node property expression.
     * @param creator Creator for further processing.
     */
    public LineBodyVisitorNodeClient(TextEnforcer enforcer, NodeComponent exp, RuleCreator creator) {
        super(exp, creator);
        chooser = new TextChooser(enforcer.parser, exp);
    }

    /** 
     * Override method to check for a start node.
     *
     * Take the first TextNode of the fetched enumeration and, if the
     * chooser accepts it, pass it on for further testing.
     *
     * @param inNode Node to test.
     * @return the result of the acceptance test.
     * @throws InterruptedException
     */
    public boolean directAcceptIgnoringTriggers(Object inNode)
    throws InterruptedException {

        // getNode decides what is tested; anything but an Enumeration leaves node0 null, and the
        // chooser alone judges that null.
        Object fetchedNode = getNode(inNode);
        TextNode node0 = null;

        if (fetchedNode instanceof Enumeration && ((Enumeration) fetchedNode).hasMoreElements()) {
            // Only the first element is tested, and reading it advances the enumeration. An empty
            // enumeration leaves node0 null.
            node0 = (TextNode) ((Enumeration) fetchedNode).nextElement();
        }

        boolean ret = false;

        // accept2 runs only for nodes the chooser accepts; otherwise the result is false.
        if (chooser.accept(node0)) {
            ret = accept2(node0);
        }

        return ret;
    }

    /**
     * Implementation of visit(TextNode) node visitor.
     *
     * Process each node of the enumeration until the end token is reached.
     * 
     * @param inNode Must yield an enumeration of TextNode to iterate
     * upon.
     * @throws IllegalArgumentException if the input node class is not handled.
     * @throws InterruptedException
     */
    public void visit(Object inNode) throws InterruptedException {
        Object obj = getNode(inNode);

        // A null node means there is nothing to visit, so it returns quietly instead of throwing.
        if (obj == null) {
            return;
        }

        if (obj instanceof Enumeration) {
            Enumeration current = (Enumeration) obj;

            while (current.hasMoreElements()) {
                TextNode text = (TextNode) current.nextElement();

                // Identity test. While end is null, the loop also stops at a null element.
                if (text == end) {
                    break;
                }

                foreach(text);
            }
        } else {
            // Any non-null node that is not an Enumeration is rejected; the message names the
            // offending object.
            throw new IllegalArgumentException(new StringBuilder(NL_LINE_BODY).append(obj).append(")").toString());
        }
    }
}
