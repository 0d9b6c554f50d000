package webtool.wizard.text;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;

import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

/**
 * Concrete implementation of line visitor.
 */
public class LineVisitorNodeClient extends VisitorNodeClient {
    private static final String NL_LINE_VISITOR = "LineVisitorNodeClient.visit(";

    /**
     * Compared by identity. This line is still visited before the loop stops; while null, lines
     * are followed until getNext returns null.
     */
    LineNode last = null;    // The last LineNode for this loop.
    TextNode end = null;     // The end token for this loop.

    /**
     * Constructor.
     *
     * @param enforcer Used to access the parser.
     * @param exp Node property expression.
     * @param creator Creator for further processing.
     */
    public LineVisitorNodeClient(TextEnforcer enforcer, NodeComponent exp, RuleCreator creator) {
        super(exp, creator);
    }

    /**
     * Implementation of visit(TextNode) node visitor.
     *
     * Process each line in this text, including the first and last
     * lines.
     * 
     * @param inNode Must yield the first LineNode of the lines to iterate
     * upon.
     * @throws IllegalArgumentException if the input class is not supported.
     * @throws InterruptedException
     */
    public void visit(Object inNode) throws InterruptedException {
        Object fetchedNode = getNode(inNode);

        // A null node means there is nothing to visit, so it returns quietly.
        if (fetchedNode == null) {
            return;
        }
        
        if (fetchedNode instanceof LineNode) {
            LineNode lineNode = (LineNode) fetchedNode;
            
            while (lineNode != null) {
                // foreach runs before the check against last, so the last line is included.
                foreach (lineNode);

                if (lineNode == last) {
                    break;
                }
                lineNode = lineNode.getNext();
            }
        } else {
            // Any non-null node that is not a LineNode is rejected; the message names the
            // offending object.
            throw new IllegalArgumentException(new StringBuilder(NL_LINE_VISITOR).append(fetchedNode).append(")").toString());
        }
    }

    /** 
     * Override method to check for a start node.
     *
     * Pass the fetched TextNode, if any, on for further testing.
     *
     * @param inNode Node to test.
     * @return the result of the acceptance test.
     * @throws InterruptedException
     */
    public boolean directAcceptIgnoringTriggers(Object inNode)
    throws InterruptedException {
        Object fetchedNode = getNode(inNode);
        TextNode node0 = null;
        boolean ret = false;

        // A node that is not a TextNode reaches accept2 as null. Unlike the line-body and parent
        // visitors, no chooser filters it first.
        if (fetchedNode instanceof TextNode) {
            node0 = (TextNode) fetchedNode;
        }

        ret = accept2(node0);

        return ret;
    }
}
