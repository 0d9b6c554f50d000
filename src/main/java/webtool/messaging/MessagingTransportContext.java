package webtool.messaging;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;

import webtool.errview.ErrorProducer;

/**
 * A messaging context that is constructed with tool, so can assist
 * with providing default data for any given transport.
 *
 */
public class MessagingTransportContext extends MessagingToolContext
	implements ScriptingContext
{

	public MessagingTransportContext(boolean isRecursive, Context parentContext,
			Test test, BatchContext parent, Tool tool) throws InterruptedException
	{
		// The tool is also used as the error producer. A tool that does not implement
		// ErrorProducer throws ClassCastException here.
		super(isRecursive, parentContext, test, parent, (ErrorProducer)tool, tool);
	}

	/**
	 * setRequestObject.
	 * @param obj the request Object available for scripting, or still for
	 * further non-scripting, transport-specific use.
	 * Generally, however, the Object is some type of DataValue, and the callee performs
	 * any transport-specific consumption, such as turning into a ByteStringWrapper for
	 * a transport layer.
	 */
	public void setRequestObject(Object obj)
	{
		//nuthin'
	}

	/**
	 * The base transport keeps no request object, so this always returns null.
	 */
	public Object getRequestObject()
	{
		return null;
	}

}
