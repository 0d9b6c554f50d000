package webtool.wizard.text;

import com.ellelia.textparser.TextNode;

import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

/**
 * Implementation of node client that passes node triggers to all parent
 * text nodes.  The start node is included.
 */
public class ParentVisitorNodeClient extends VisitorNodeClient {
    private static final String NL_PARENT_VISITOR = "ParentVisitorNodeClient.visit(";

    /**
     * Filters the start node in directAcceptIgnoringTriggers.
     */
    TextChooser chooser;     // To test for a right node.

    /**
     * Constructor.  Use the parser to create a TextChooser for testing
     * suitability.
     *
     * @param enforcer Used to access the parser.
     * @param exp Node property expression.
     * @param creator Creator for further processing.
     */
    public ParentVisitorNodeClient(TextEnforcer enforcer, NodeComponent exp, RuleCreator creator) {
        super(exp, creator);
        chooser = new TextChooser(enforcer.parser, exp);
    }

    /** 
     * Override method to check for a start node.
     *
     * Filter out invalid nodes, then continue processing.
     *
     * @param inNode Node to test.
     * @return the result of the acceptance test.
     * @throws InterruptedException
     */
    public boolean directAcceptIgnoringTriggers(Object inNode)
    throws InterruptedException {

        Object fetchedNode = getNode(inNode);
        TextNode node0 = null;

        // A node that is not a TextNode leaves node0 null, and the chooser alone judges that null.
        if (fetchedNode instanceof TextNode) {
            node0 = (TextNode) fetchedNode;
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
     * Process the fetched text node and each of its parents.
     * 
     * @param inNode Must yield the TextNode to start from.
     * @throws IllegalArgumentException if the input class is not supported.
     * @throws InterruptedException
     */
    public void visit(Object inNode) throws InterruptedException {
        Object obj = getNode(inNode);

        // A null node means there is nothing to visit, so it returns quietly.
        if (obj == null) {
            return;
        }

        if (obj instanceof TextNode) {
            TextNode textNode = (TextNode) obj;

            // Walks from the start node up to the root, nearest first. It ends when getParent
            // returns null.
            while (textNode != null) {
                foreach (textNode);
                textNode = textNode.getParent();
            }
        } else {
            // Any non-null node that is not a TextNode is rejected; the message names the
            // offending object.
            throw new IllegalArgumentException(new StringBuilder(NL_PARENT_VISITOR).append(obj).append(")").toString());
        }
    }
}
