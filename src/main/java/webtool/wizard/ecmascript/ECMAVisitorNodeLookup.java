/*
 * An ECMAScript node client whose getNode delegates to a supplied Lookup, so visit and acceptance
 * work on whatever value the lookup yields for the input.
 */
package webtool.wizard.ecmascript;

import webtool.wizard.Lookup;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

public class ECMAVisitorNodeLookup extends ECMAVisitorNodeClient
{
    private Lookup lookup;

    public ECMAVisitorNodeLookup(NodeComponent nc, RuleCreator ec,
            Lookup theLook)
    {
        super(nc, ec);
        lookup = theLook;
    }

    @Override
    public Object getNode(Object obj)
    {
        return lookup.lookup(obj);
    }
}
