/*
 * Hands each element of a parsed CSSData, one at a time and in enumeration order, to the inherited
 * target.
 */
package webtool.wizard.css;

import java.util.Enumeration;

import webtool.css.CSSData;
import webtool.wizard.SingleEnforcer;

public class CSSRuleEnforcer extends SingleEnforcer
{
    CSSRuleEnforcer()
    {
    }

    public void search(Object inData) throws InterruptedException
    {
	// Null input searches nothing. Non-null input must be CSSData, otherwise the cast below throws
	// ClassCastException.
	if (inData!=null)
	    {
		CSSData data=(CSSData)inData;
		Enumeration enumr=data.elements();
		while (enumr.hasMoreElements())
		    {
			Object obj=enumr.nextElement();
			target.accept(obj);
		    }
	    }
    }
}
