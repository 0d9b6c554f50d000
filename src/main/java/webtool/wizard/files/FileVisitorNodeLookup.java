/*
 * A file node client whose getNode returns whatever the supplied Lookup yields for the input, so
 * visiting and acceptance work on the looked-up value.
 */
package webtool.wizard.files;

import webtool.wizard.Lookup;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

public class FileVisitorNodeLookup extends FileVisitorNodeClient
{
    Lookup lookup;

    public FileVisitorNodeLookup(NodeComponent nc, RuleCreator ec,
            Lookup theLook)
    {
        super(nc, ec);
        lookup = theLook;
    }

    public Object getNode(Object obj)
    {
        return lookup.lookup(obj);
    }
}
