/*
 * Builds the head node of a rule from sample XML: createHead reads the current options from the
 * shared context, passes the dictionary, rule and whitespace setting to an XMLAutoNodeCreator, and
 * parses the context's sample text with it; isOptionEnabled reports which wizard options apply
 * here.
 */
package webtool.wizard.xml;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreationOptions;
import wizard.autocreate.AutoCreatorImpl;
import wizard.rule.NodeComponent;
import wizard.rule.Option;
import wizard.rule.Rule;

public class XMLAutoCreator extends AutoCreatorImpl
{
	private static final String NL_LANGUAGE = "XML";

	public XMLAutoCreator(AutoCreationContext context)
	{
		super(context);
	}

	public String getSourceLanguage()
	{
		return XMLAutoCreator.NL_LANGUAGE;
	}

	public NodeComponent createHead(final Rule rule) 
		throws InterruptedException, AutoCreateFailedException
	{
		NodeComponent head = null;
		AutoCreationOptions creationOptions = getContext().getCurrentOptions();
		// A new node creator is built on every call, so the whitespace setting read just above is
		// the one in force for this sample.
		XMLAutoNodeCreator xmlNodeCreator =
			new XMLAutoNodeCreator(getContext().getDictionary(), rule, creationOptions.getIgnoreWhiteSpace());
		head = xmlNodeCreator.getHead(getContext().getSample());
		return head;
	}


     public boolean isOptionEnabled(final Option option)
    {
        final String name = option.getInternalName();
        if(name == null)
        {
            return false;
        }
        else if(name.equals("includeSampleText"))
        {
            return true;
        }
        else if(name.equals("ignoreWhiteSpace"))
        {
            return true;
        }
        return false;
    }	


}
