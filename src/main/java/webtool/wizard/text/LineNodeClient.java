package webtool.wizard.text;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextParser;

import webtool.wizard.NodeClient;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

/**
 * Node client that tests a single LineNode. The parser argument is not kept.
 */
public class LineNodeClient extends NodeClient {
    /**
     * Default constructor.
     */
    LineNodeClient() {
    }

    /**
     * Constructor.
     *
     * @param parser to access tokenizer.
     * @param exp description of the line.
     * @param creator calling object.
     */
    LineNodeClient(TextParser parser, NodeComponent exp, RuleCreator creator) {
        super(exp, creator);
    }

    // interface NodeClient

    public boolean acceptIgnoringTriggers(Object inNode) throws InterruptedException {
        // getNode must yield a LineNode or null; any other type throws ClassCastException here.
        LineNode lineNode = (LineNode) getNode(inNode);

        // A missing line counts as accepted rather than as a failure.
        if (lineNode == null) {
            return true;
        } else {
            return accept2(lineNode);
        }
    }
}
