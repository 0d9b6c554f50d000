/*
 * Walks upward from a DOM node: the installed visitor finds each ancestor in turn through
 * NodeParentFinder, runs foreach on those the inherited chooser accepts, and recurses until no
 * parent is found.
 */
package webtool.wizard.xml;

import com.ellelia.xml.NodeParentFinder;
import com.ellelia.xml.XMLVisitor;

import org.w3c.dom.Node;

import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorException;

import wizard.rule.NodeComponent;

public class XMLContextClient extends XMLVisitorNodeClient
{
	public XMLContextClient(NodeComponent nc, final RuleCreator creator)
	{
		super(nc, creator);
		setVisitor(
			new XMLVisitor()
			{
				public void doVisit(Object o)
				{
					if (o instanceof Node)
					{
						try
						{
							NodeParentFinder finder = new NodeParentFinder((Node) o);
							Node parent = finder.getParent();
							if (parent != null)
							{
								if (XMLContextClient.this.chooser.accept(parent))
								{
									XMLContextClient.this.foreach(parent);
								}
								// Climbs on whether or not this parent was accepted.
								doVisit(parent);
							}
						}
						catch (InterruptedException e)
						{
							// Wrapped because this doVisit declares no checked exceptions.
							throw new VisitorException(e);
						}
					}
				}
			});
	}
}
