/*
 * Adapts the indirect method-node client to HTML input. When given HTMLData, it enumerates
 * elements starting from the data's top() instead of the data object; any other input goes to the
 * superclass unchanged.
 */
package webtool.wizard.html;

import com.ellelia.html.HTMLData;

import java.util.Enumeration;

import webtool.wizard.IndirectMethodNodeClient;
import webtool.wizard.RuleCreator;

import wizard.rule.MethodNodeComponent;

public class HTMLIndirectMethodNodeClient extends IndirectMethodNodeClient
{
    public HTMLIndirectMethodNodeClient( MethodNodeComponent comp, RuleCreator creator )
    { super( comp, creator ); }


    @Override
    public Enumeration getElements( Object inputNode)
    {
        if ( inputNode instanceof HTMLData )
        {
            return super.getElements( ((HTMLData)inputNode).top() );
        }

        return super.getElements( inputNode );
    }


    
}
