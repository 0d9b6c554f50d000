package webtool.wizard.html;

import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;

import webtool.wizard.SingleEnforcer;

/**
 * Send full data set ({@link HTMLData}) to target generator. Allows full access to
 * the data set.
 */
public class FullEnforcer extends SingleEnforcer {

    /**
     * Package-private constructor.
     */
    FullEnforcer() {
        super();
    }

    public void search(Object inData) throws InterruptedException {
        // The input must be HTMLData.
        HTMLData data = (HTMLData) inData;

        // Send entire source HTMLData to each target
        for (HTMLNode node = data.top(); node != null; node = node.getNext()) {
            target.acceptIgnoringTriggers(node);
        }
    }
}
