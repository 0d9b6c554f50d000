/*
 * Lets method-node rules read HTML data. getNode replaces an HTMLData input with its top() before
 * the superclass resolves the node, and passes every other input through unchanged.
 */
package webtool.wizard.html;

import com.ellelia.html.HTMLData;

import webtool.wizard.MethodNodeClient;
import webtool.wizard.RuleCreator;

import wizard.rule.MethodNodeComponent;

public class HTMLMethodNodeClient extends MethodNodeClient
{
    public HTMLMethodNodeClient( MethodNodeComponent comp, RuleCreator creator )
    { super( comp, creator ); }


    @Override
    public Object getNode( Object inputNode )
    {
        if ( inputNode instanceof HTMLData )
        {
            return super.getNode( ((HTMLData)inputNode).top() );
        }

        return super.getNode( inputNode );
    }


    
}
