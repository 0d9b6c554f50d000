package webtool.messaging;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataValue;
import com.ellelia.data.EmptyArrayDataValue;
import com.ellelia.data.MultipleRowDataValue;
import com.ellelia.net.TimedOutputStream;
import com.ellelia.reporting.Test;
import com.ellelia.tool.AuxiliaryOutputProvider;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.mail.MessagingException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorProducer;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.stream.BatchContextUser;
import webtool.stream.ResetNeeder;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.ObjectUsable;
import webtool.tool.ToolContextHelper;
import webtool.traffic.NamedObjectUsable;

/**
 *
 * Base messaging toolcontext.
 *
 */
public class MessagingToolContext extends ErrorOutputBatchContext
{

	private static final String NL_ATTACHMENT = "Attachment";

	protected static final String STR_TRAFFIC = WebtoolConstants.get("traffic");

	/** Success value for errors field. */
	public static final int SUCCESS = 0;

	public static final int SUCCESS_INDICATOR = 1;

	/**
	 * Scope values for invokeOutputs. The two non-zero values are matched against
	 * getDataSourceOrder for each tool.
	 */
	public static final int INVOKE_ALL = 0;

	public static final int INVOKE_PRE_DATA_SOURCE_ONLY = 1;

	public static final int INVOKE_POST_DATA_SOURCE_ONLY = 2;

	/** Success position for http requests. */
	public static final int HTTP_REQUEST = 0;

	/** Success position for xml requests. */
	public static final int XML_REQUEST = 1;

	/** Success position for mime requests. */
	public static final int MIME_REQUEST = 2;

	/** Success position for all requests. */
	public static final int ALL_REQUEST = 3;

	/** Success position for http responses. */
	public static final int HTTP_RESPONSE = 4;

	/** Success position for xml responses. */
	public static final int XML_RESPONSE = 5;

	/** Success position for mime responses. */
	public static final int MIME_RESPONSE = 6;

	/** Success position for all responses. */
	public static final int ALL_RESPONSE = 7;

	/** Success position for all tests. */
	public static final int ALL = 8;

	/**
	 * Rows are the success positions HTTP_REQUEST through ALL, so a row index must be 0..ALL.
	 * Column 0 holds the ANDed success of the tools run at that position. Column 1 is true once an
	 * enabled success indicator was counted there.
	 */
	protected boolean[][] successGrid;

	protected SoapLogConfiguration logConfig;

	private String routerURL;

	private TimedOutputStream requestStream;

	private TimedOutputStream responseStream;

	protected TreeMap<String, Object> messagingContextMap;

	private String requestContentType;

	private String responseContentType;

	private String generatedTimestamp;

	private ByteArrayOutputStream requestSOAPEnvelope;

	private SOAPMessage responseSOAPMessage;

	private String responseHTTPHeaders;

	private String requestHTTPHeaders;

	private boolean responseIsChunked = false;

	private String characterEncoding = "UTF-8";

	private boolean useContextCharEncoding = false;

	private String responseCharEncoding;

	private int timeout = 0;

	/**
	 * Per column name, the extra rows of a MultipleRowDataValue. Only non-empty lists are stored.
	 */
	private Map<String, List<DataValue>> _arrayDataSourceValues = new HashMap<String, List<DataValue>>();
	private Map<String, DataValue> _referencedDataValues = new HashMap<String, DataValue>();

	/**
	 * Top of the stack is the row index used by getDataSourceValue. A value of -1 or an empty
	 * stack means no row is chosen.
	 */
	private Stack<Integer> _useArrayDataSourceIndex = new Stack<Integer>();

	/**
	 * While false, handleDataValue records nothing and getDataSourceValue skips the per-row
	 * lookup.
	 */
	private boolean _handleDataValue = true;

	private boolean _transportTimeoutOccurred = false;

	//used to determine ToolContexts internal success indicator result
	protected ToolContextHelper contextHelper = null;

	/** Indicates that the internal Traffic Viewer analyzer/checker was ran. */
	protected boolean ranTrafficViewer = false;

	public MessagingToolContext(boolean isRecursive, Context parentContext,
			Test test, BatchContext parent, ErrorProducer errorProducer,
			Tool tool) throws InterruptedException
	{
		super(isRecursive, parentContext, test, parent, errorProducer, tool);
		initSuccessGrid();

		this.logConfig = new SoapLogConfiguration();
	}

	protected void initSuccessGrid() {
		// One row per position, 0..ALL, which is 9 rows. Each row starts as passed but not ran, so
		// a position counts only after an indicator marks it.
		successGrid = new boolean[ALL + 1][2];
		for (int i = 0; i <= ALL; i++) {
			successGrid[i][0] = true;
			successGrid[i][1] = false;
		}
	}

	public boolean determineSuccess() {
		boolean success = (getErrors() == SUCCESS) ;//errors are 0 normally

		// Once any indicator ran, the error count is ignored. Example: errors = 2 with every ran
		// position still true gives success. Positions whose indicators never ran are not checked.
		if (hasSuccessIndicatorsThatRan()) {
			success = true;  //now turnaround to be sure and verify whatever indicator layer indicated
			for (int i = 0; i <= ALL; i++) {
				if (successGrid[i][1]) {
					if(! successGrid[i][0]) {
						success = false;
						return success;
					}
				}
			}
		}
		return success;
	}

	public boolean hasSuccessIndicatorsThatRan() {
		boolean hasSuccessIndicators = false;
		for (int i = 0; i <= ALL; i++) {
			if (successGrid[i][1]) {
				hasSuccessIndicators = true;
				break;
			}
		}
		return hasSuccessIndicators;
	}

	public final void invokeOutputs(ToolUsable objectUsable, Context context,
			OutputProvider provider, int index) throws InterruptedException
	{
		invokeOutputs(objectUsable, context, provider, index, INVOKE_ALL);
	}

	public final void invokeOutputs(ToolUsable objectUsable, Context context,
			OutputProvider provider, int index, int invokeScope) throws InterruptedException
	{
		// Thread.interrupted() clears the flag as it reads it, so the interrupt is reported only
		// through the exception.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}

		Iterator<?> itr = provider.getOutputs();

		// Outputs from the provider run first, then any outputs the wrapped output object gives
		// for the same index.
		invokeTool(itr, objectUsable, context, index, invokeScope);

		itr = getOutputsFromBatchContext(index);

		if(itr != null) {
			invokeTool(itr, objectUsable, context, index, invokeScope);
		}

	}

	/**
	 * getOutputsFromBatchContext.
	 * Returns output iterator for special tool contexts.
	 * @param index
	 * @return Iterator
	 */
	private Iterator<?> getOutputsFromBatchContext(int index) {
		Iterator<?> ret = null;

		if(_outputObject instanceof MessagingOutputProviderWrapper) {
			ret = ((MessagingOutputProviderWrapper) _outputObject).getOutputs(index);
		}

		return ret;
	}

	/**
	 * invokeTool.
	 * Assumes that itr is not null.
	 * @param itr
	 * @param objectUsable
	 * @param context
	 * @param index
	 * @throws InterruptedException
	 */
	private void invokeTool(Iterator< ?> itr, ToolUsable objectUsable,
			Context context, int index, int invokeScope)
	throws InterruptedException {
		Tool aTool;

		while (itr.hasNext()) {
			aTool = (Tool) itr.next();

			// The base getDataSourceOrder returns INVOKE_ALL for every tool. So with scope 1 or 2,
			// no tool runs unless a subclass maps tools to those values.
			if(invokeScope != INVOKE_ALL && invokeScope != getDataSourceOrder(aTool)) {
				continue;
			}

			invokeTool(aTool, objectUsable, context, index);
		}
	}

	protected int getDataSourceOrder(Tool tool) {
		return INVOKE_ALL;
	}

	public void invokeTool(Tool aTool, ToolUsable objectUsable,
			Context context, int index) throws InterruptedException {

		// Reset so that only a helper set during this tool's run, through setContextHelper, is
		// consulted below.
		contextHelper = null;

		boolean enabledSuccessIndicator = aTool.isEnabledSuccessIndicator();
		if(enabledSuccessIndicator){
			// Marked as ran before the high-throughput check. A skipped indicator therefore leaves
			// this position counted as ran with its pass flag unchanged.
			successGrid[index][1] = true;
		}

		/*
		 * We make special effort here to run any tool which
		 * is an enabled success indicator only when not in high
		 * throughput mode.
		 */

		boolean runTool = !isHighThroughputMode() || !enabledSuccessIndicator;

		if(runTool && aTool.accepts(objectUsable)){
			/*
			 * accepts() is done since a passed ToolUsable could
			 * cause this to represent more appropriately a
			 * partial run for this object.
			 */
			successGrid[index][0] &= ToolUtil.isSuccess(aTool, objectUsable, get(aTool), context);
		}

		if(contextHelper != null){
			// The helper's verdict replaces the ran flag for this position, not the pass flag.
			successGrid[index][1] = contextHelper.stillIndicatesSuccess();
		}
	}

	/**
	 * getTextUsable.
	 * Convenience method to ensure identifier set to non-ambiguous value,
	 * when given string representing Type.
	 * @param text
	 * @param type
	 * @param charset
	 * @param id
	 * @return a TextUsable.
	 */
	public TextUsable getTextUsable(final String text, MIMEType type, final String charset, final String id)  {
		TextUsable ret = new TextUsable(text,type,charset) {
			public String toString() { return getText(); }
		};
		if(id != null) {
			ret.setIdentifier(id);
		}
		return ret;
	}

	/**
	 * Return log configuration.
	 *
	 * @return a SoapLogConfiguration.
	 * @see SoapLogConfiguration
	 */
	public SoapLogConfiguration getLogConfig()
	{
		return this.logConfig;
	}

	public void clearErrors()
	{
		super.clearErrors();
		// Errors and the indicator grid are reset together, so determineSuccess starts from a
		// clean state.
		initSuccessGrid();
	}

	/**
	 * @return whether the traffic viewer analyzer/checker was ran.
	 */
	public boolean getRanTrafficViewer()
	{
		return ranTrafficViewer;
	}

	/**
	 * Set whether the traffic viewer analyzer/checker was ran.
	 * @param ranT if true, traffic viewer was ran.
	 */
	public void setRanTrafficViewer(boolean ranT)
	{
		ranTrafficViewer = ranT;
	}

	/**
	 * Set helper.
	 * @param helper a ToolContextHelper to keep track of success and errors.
	 */
	public void setContextHelper(ToolContextHelper helper)
	{
		contextHelper = helper;
	}

	/**
	 * Return the Router address.
	 *
	 * @return this toolcontext's Router address.
	 */
	public String getRouterURL()
	{
		return routerURL;
	}

	/**
	 * Sets the Router address of this toolcontext.
	 *
	 * @param url the Router adress.
	 */
	public void setRouterURL(String url)
	{
		this.routerURL = url;
	}

	/**
	 *
	 * prepareForMessaging.
	 * Prepares this context for the messaging phase.
	 * @param batchContext
	 */
	public void prepareForMessaging(Iterator<OutputStream> logsIterator, BatchContext batchContext)
	{
		// Earlier logs are dropped first, so streams from a previous message do not receive this
		// one.
		this.logConfig.removeIncomingLogs();
		this.logConfig.removeOutgoingLogs();

		// Only response-side state is cleared here. The request envelope, request headers and
		// content types keep their previous values.
		this.responseSOAPMessage = null;

		this.responseHTTPHeaders = null;

		this.responseCharEncoding = null;

		// New timed streams each time, so getRequestStream and getResponseStream return only this
		// message's bytes.
		requestStream = new TimedOutputStream();
		responseStream = new TimedOutputStream();
		this.logConfig.addOutgoingLog(requestStream);
		this.logConfig.addIncomingLog(responseStream);

        OutputStream logStream;
        if(logsIterator != null){
    		while(logsIterator.hasNext()){
                logStream = logsIterator.next();

                // The batch context is set before reset(), so a reset that depends on it sees the
                // current context.
                if(logStream instanceof BatchContextUser){
                    ((BatchContextUser)logStream).setBatchContext(batchContext);
                }
                if(logStream instanceof ResetNeeder){
                    ((ResetNeeder)logStream).reset();
                }

                // Each extra log is registered in both directions, so it receives both the request
                // and the response.
                this.logConfig.addIncomingLog(logStream);
                this.logConfig.addOutgoingLog(logStream);
            }
        }

        if(getTraffic() == null)
        {
        	// An existing traffic object is kept across calls. One is created only when none
        	// exists.
        	setTraffic(new NamedObjectUsable());
        }
	}

	/**
	 * @return the request content will be streamed here
	 */
	public TimedOutputStream getRequestStream() {
		return this.requestStream;
	}

	/**
	 * @return the response content will be streamed here
	 */
	public TimedOutputStream getResponseStream() {
		return this.responseStream;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides for Context classes: put, get
	////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * put.
     * Place the object specified into the context.
     *
     * @param key a String.
     * @param object an Object.
     * @return Object.
     */
	public Object put(String key, Object object) {
        // Writes go to the parent layer. Use putLocal to keep a value in this context only.
        return putGlobal(key, object);
	}

	/**
	 * putLocal.  Place the object only into this context.
	 * @param	key a String.
	 * @param object an Object, or null. If object is null, the entry is removed for "key".
	 * @return Object.
	 */
	public Object putLocal(String key, Object object) {
		Object result = null;

		// The local map is created on first use. A null key throws NullPointerException from
		// TreeMap.
		if (null == messagingContextMap) {
			messagingContextMap = new TreeMap<String, Object>();
		}

		if (null == object) {
			//get the result first since it isn't going to be there later after we remove it
			result = messagingContextMap.get(key);

			messagingContextMap.remove(key);
		} else {
			//the returned result could be null if the key was not found
			result = messagingContextMap.put(key, object);
		}
		return result;
	}

	/**
	 * putGlobal.
	 * Place the object only into the parent context.
	 * @param	key a String.
	 * @param object a Object, or null. If object is null, the entry is removed for "key".
	 * @return Object.
	 */
	public Object putGlobal(String key, Object object)
	{
		return super.put(key, object);
	}

    /**
     * get.  get the value from the context.
     *
     * @param	key a String.
     * @return The value for the key, or null.
     */
    public Object get(String key) {
        Object ret = null;

        if (null != messagingContextMap) {
            ret = messagingContextMap.get(key);
        }

        // Local values shadow parent ones. A null stored locally is impossible, since putLocal
        // removes the entry instead.
        if (null == ret) {
            // defer to the batch context to obtain the object from its set of values (that is, the "Parent" layer)
            ret = super.get(key);
        }

        return ret;
    }

    /**
     * getLocal.
     * Get the specified key from this context only.
     * @param key
     * @return Object.
     */
    public Object getLocal(String key) {
        Object ret = null;

        if (null != messagingContextMap) {
            ret = messagingContextMap.get(key);
        }

        return ret;
    }

    /**
     * getGlobal.
     * Get the specified key from the global level.
     * @param key a String.
     * @return Object.
     */
    public Object getGlobal(String key) {
        return super.get(key);
    }

	/**
	 * Invokes auxiliary request outputs; does nothing by default.
	 * @param context  the Context being used by the invoker.
	 * @param auxiliaryOutputProvider the provider of the auxiliary outputs.
	 */
	public void invokeAuxiliaryRequestOutputs(Context context,
			AuxiliaryOutputProvider auxiliaryOutputProvider)
			throws InterruptedException {
	}

	/**
	 * @return the appropriate detail object for this ToolUsable (perhaps the raw response)
	 */
	public String getResponseAsXML() {
		return null;
	}

    public ObjectUsable getAuxObjectUsable() {
    	// Wraps the current response message, which is null after prepareForMessaging until
    	// setResponseSOAPMessage is called.
    	return new ObjectUsable(responseSOAPMessage, MIMEType.TEXT_PLAIN, NL_ATTACHMENT);
    }

	public void setRequestContentType(String contentType) {
		this.requestContentType = contentType;
	}

	public String getRequestContentType() {
		return this.requestContentType;
	}

	public void setResponseContentType(String contentType) {
		this.responseContentType = contentType;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getResponseContentType() {
		return this.responseContentType;
	}

	public String getGeneratedTimestamp() {
		return this.generatedTimestamp;
	}

	public void setGeneratedTimestamp(String generatedTimestamp) {
		this.generatedTimestamp = generatedTimestamp;
	}

	public ByteArrayOutputStream getRequestSOAPEnvelope() {
		return this.requestSOAPEnvelope;
	}

	public void setRequestSOAPEnvelope(ByteArrayOutputStream soapEnvelope) {
		this.requestSOAPEnvelope = soapEnvelope;
	}

	public byte[] getResponseSOAPEnvelope() throws MessagingException, IOException {
		if(null != responseSOAPMessage) {
			return this.responseSOAPMessage.getResponseSOAPEnvelope();
		}
		return null;
	}

	public byte[] getEntireResponseMessage() {
		byte[] ret = null;

		if(null != responseSOAPMessage) {
			ret = responseSOAPMessage.getEntireMessage();
		}

		return ret;
	}

	public boolean hasDifferentEntireResponseMessage() {
		boolean ret = false;

		if(null != responseSOAPMessage) {
			ret = responseSOAPMessage.hasDifferentEntireResponseMessage();
		}

		return ret;
	}

	public void setResponseSOAPMessage(SOAPMessage responseSOAPMessage) {
		this.responseSOAPMessage = responseSOAPMessage;
	}

	/**
	 * getResponseSOAPMessage.
	 * Returns the response SOAP message.
	 * @return SOAPMessage.
	 */
	public SOAPMessage getResponseSOAPMessage() {
		return this.responseSOAPMessage;
	}

	public String getResponseHTTPHeaders() {
		return this.responseHTTPHeaders;
	}

	public void setResponseHTTPHeaders(String responseHTTPHeaders) {
		this.responseHTTPHeaders = responseHTTPHeaders;
	}

	public String getRequestHTTPHeaders() {
		return this.requestHTTPHeaders;
	}

	public void setRequestHTTPHeaders(String requestHTTPHeaders) {
		this.requestHTTPHeaders = requestHTTPHeaders;
	}

	public boolean getResponseIsChunked() {
		return this.responseIsChunked;
	}

	public void setResponseIsChunked(boolean responseIsChunked) {
		this.responseIsChunked = responseIsChunked;
	}

	/**
	 * The context is completely done, and has been dispatched to any specified
	 * tools in particular, this context is now idle.
	 * @return boolean whether() this Context is idle.
	 */
	public boolean finish() {
		/**
		 * Delayed errors are stored only when no indicators ran or the
		 * indicators failed; error reporting is deferred to here so that
		 * outputs are not prohibited from receiving them during individual
		 * messaging phases.
		 */
		if((!hasSuccessIndicatorsThatRan()) || !determineSuccess()){
			storeDelayedErrors();
		}

		return super.finish();
	}

	public String getCharacterEncoding() {
		return this.characterEncoding;
	}

	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}
	/**
	 * @return the char encoding used to convert the response back into text
	 */
	public String getResponseCharEncoding() {
		return this.responseCharEncoding;
	}

	public void setResponseCharEncoding(String responseCharEncoding) {
		this.responseCharEncoding = responseCharEncoding;
	}

	public boolean getUseContextCharEncoding() {
		return this.useContextCharEncoding;
	}

	public void setUseContextCharEncoding(boolean useContextCharEncoding) {
		this.useContextCharEncoding = useContextCharEncoding;
	}

	/**
	 * Determine whether we're in HIGH THROUGHPUT MODE (HTM).
	 * @return <code>true</code> when and only when we're in HTM.
	 */
	public boolean isHighThroughputMode()
	{
		boolean ret = false;

		TopBatchContext tbc = getTopBatchContext();
		if (tbc != null)
		{
			// load test mode 1 is high throughput
			ret = (tbc.getLoadTestMode() == 1);
		}

		return ret;
	}

	protected void handleDataValue(DataValue dataValue, String columnName)
	{
		if (_handleDataValue)
		{
			if (dataValue instanceof MultipleRowDataValue)
			{
				List<DataValue> dataValues = ((MultipleRowDataValue)dataValue).getOtherDataValues();
				if (dataValues != null && !dataValues.isEmpty())
				{
					_arrayDataSourceValues.put(columnName, dataValues);
				}
			}

			// Runs for any non-null value, so references from a multi-row value are merged too. A
			// later reference with the same name overwrites an earlier one.
			if (dataValue != null)
			{
				Map<String, DataValue> references = dataValue.getAllReferences();
				if (references != null)
				{
					_referencedDataValues.putAll(references);
				}
			}
		}
	}

	public Map<String, List<DataValue>> getRepeatedDataSourceValues()
	{
		return _arrayDataSourceValues;
	}

	public DataValue getDataSourceValue(String columnName, String dataSourceName, TopBatchContext tbc) throws DataSourceException
	{
		DataValue dv = null;
		if (_handleDataValue)
		{
			int index = -1;
			// Lookup order is the row at the current stack index, then the recorded references,
			// then the parent context.
			if (!_useArrayDataSourceIndex.isEmpty())
			{
				index = _useArrayDataSourceIndex.peek();
			}
			if (index > -1)
			{
				List<DataValue> values = _arrayDataSourceValues.get(columnName);
				// An index past the end of the list falls through to the references and the parent
				// rather than failing.
				if (values != null && values.size() > index)
				{
					dv = values.get(index);
				}
			}
		}

		if (dv == null)
		{
			dv = _referencedDataValues.get(columnName);
		}

		if (dv == null)
		{
			dv = super.getDataSourceValue(columnName, dataSourceName, tbc);
		}

		return dv;
	}

	public void pushUseRepeatedDataSourceValues()
	{
		// -1 opens a level with no row chosen until setUseRepeatedDataSourceValues sets one.
		_useArrayDataSourceIndex.push(-1);
	}

	public void popUseRepeatedDataSourceValues()
	{
		if (!_useArrayDataSourceIndex.isEmpty())
		{
			_useArrayDataSourceIndex.pop();
		}
	}

	public void setUseRepeatedDataSourceValues(int index)
	{
		// With an empty stack this does nothing, so an index takes effect only inside a pushed
		// level.
		if (!_useArrayDataSourceIndex.isEmpty())
		{
			//Pop value so that if popUseRepeatedDataSourceValues is called while in the
			//child context, the stack is not left in a bad state
			_useArrayDataSourceIndex.pop();

			//Push index value while evaluating fields
			_useArrayDataSourceIndex.push(index);
		}
	}

	public void clearRepeatedDataSourceValues(List<String> columnNames)
	{
		// A null list or a null name is ignored.
		if (columnNames != null)
		{
			for (String columnName : columnNames)
			{
				if (columnName != null)
				{
					_arrayDataSourceValues.remove(columnName);
					_referencedDataValues.remove(columnName);
				}
			}
		}
	}

	public boolean shouldSkip(String columnName)
	{
		boolean ret = false;

		try
		{
			// The finally block always sets this back to true, even if it was false before the
			// call or the lookup throws.
			_handleDataValue = false;
			DataValue dv = getDataSourceValue(columnName);

			// Skip when the whole value is an empty array, or when the row at the current index is
			// one.
			if (dv instanceof EmptyArrayDataValue)
			{
				ret = true;
			}
			else if (dv instanceof MultipleRowDataValue)
			{
				int index = -1;
				if (!_useArrayDataSourceIndex.isEmpty())
				{
					index = _useArrayDataSourceIndex.peek();
				}
				if (index > -1)
				{
					MultipleRowDataValue multiRowValue = (MultipleRowDataValue)dv;
					List<DataValue> otherValues = multiRowValue.getOtherDataValues();
					if (otherValues != null && otherValues.size() > index)
					{
						DataValue otherValue = otherValues.get(index);

						ret = otherValue instanceof EmptyArrayDataValue;
					}
				}
			}
		}
		catch (DataSourceException e)
		{
			// A lookup failure is logged and treated as "do not skip".
			Logger.getLogger().warn(e.getMessage());
		}
		finally
		{
			_handleDataValue = true;
		}

		return ret;
	}

	public void setHandleDataValue(boolean handle)
	{
		_handleDataValue = handle;
	}

	public boolean getTransportTimeoutOccurred()
	{
		return _transportTimeoutOccurred;
	}

	public void setTransportTimeoutOccurred(boolean timeout)
	{
		_transportTimeoutOccurred = timeout;
	}

}
