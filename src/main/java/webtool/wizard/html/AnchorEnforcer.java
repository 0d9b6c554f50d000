/*
 * Searches an HTML document for every tag whose kind the target's HTML chooser accepts, and hands
 * each matching begin anchor to the target client with triggers ignored. The target must be a
 * ChooserNodeClient holding an HTMLChooser, or the casts fail.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.UnreachableCodeException;

import webtool.wizard.ChooserNodeClient;
import webtool.wizard.SingleEnforcer;

/**
 * Search for all BeginAnchors that are accepted.
 */

public class AnchorEnforcer extends SingleEnforcer  {

    AnchorEnforcer() {}

    public void search(Object inData) 
        throws InterruptedException 
    {
        ChooserNodeClient client = (ChooserNodeClient)target;
        HTMLChooser chooser = (HTMLChooser)client.getChooser();
        HTMLData data = (HTMLData)inData;
        // For each accepted tag ID the tag name is looked up, and the document's chain of
        // same-named anchors is then followed through nextSimilar.
        for (int i = 0; i < HTMLConstants.ID_COUNT; i++)
            if (chooser.accepts[i]) {
                String tagName = HTMLNode.getString(i);
                if (tagName == null)
                    throw new UnreachableCodeException();
                for (BeginAnchor anchor = data._tag(tagName); anchor != null; anchor = anchor.nextSimilar())
                    target.acceptIgnoringTriggers(anchor);
            }
    }
}
