/*
 * Parses XML input with a DOM parser and re-serializes the parsed document as reformatted text for
 * the attached source outputs. Parse and I/O failures become error entries. doApply handles one
 * item inside a batch whose ErrorOutputBatchContext comes from createBatchContext and collects
 * those errors. endBatch then writes the collected errors to the message outputs. The two output
 * providers and the showMessages flag are the persisted state, written by writeExternal and read
 * back by readExternal in a versioned layout.
 */
package webtool.xml;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.OutputProviderUtil;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewOutputProvider;
import webtool.errview.ErrorViewUser;
import webtool.errview.ExceptionError;
import webtool.mime.DefaultMIMETypeProvider;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.NamedReference;
import webtool.site.URLReference;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.MIMESpecificNamedToolOutputProvider;
import webtool.tool.WebTool;

public class XMLBeautifier
	extends WebTool
	implements OutputProviderProvider, ErrorViewUser, ErrorProducer, DefaultMIMETypeProvider {

	private static final String		STR_CLEANUP_XML					= WebtoolConstants
																			.get("xml.beautifier");
	private static final String		STR_MESSAGES					= WebtoolConstants
																			.get("messages");
	private static final String		STR_TRANSFORMED_SOURCE			= WebtoolConstants
																			.get("transformed.source");
	private static final String		STR_TRANSFORMED					= WebtoolConstants
																			.get("transformed");
	private static final String		STR_REPORT_CATEGORY				= WebtoolConstants
																			.get("report.category.malformed.xml");
	/**
	 * This prefix is five characters long, which is why doApply strips the first five characters
	 * of a parse error's system id before decoding it into a file path.
	 */
	private static final String		NL_FILE_COLON					= "file:";
	private static final String		NL_XMLCLEANUP					= "XMLCleanup";
	private static final String		NL_XMLBEAUTIFIER_REPORT_NULL	= "XMLBeautifier.report: null inputSource";
	private static final String		NL_XMLBEAUTIFIER_REPORT_NOT		= "XMLBeautifier.report: not able to handle ";

	private static final String		STR_TRANSFORMATION_NOT_PERFORMED	= WebtoolConstants
																				.get("transformation.not.performed");

	/**
	 * readExternal accepts versions 1 through this value, and writeExternal always writes it, so
	 * raising it needs a matching case in readExternal.
	 */
	private static final int VERSION = 5;

	public static final String DEFAULT_ICON = NL_XMLCLEANUP;


	/**
	 * sourceOutputs receives the serialized XML text and is restricted to text/xml by the
	 * MIME-specific wrapper; messageOutputs receives the errors collected during a batch.
	 */
	ToolOutputProvider sourceOutputs;
	ErrorViewOutputProvider	messageOutputs;

	/**
	 * When true, hasErrorOutput returns 2 even if message outputs are attached.
	 */
	boolean				showMessages		= false;

	public XMLBeautifier() {
		super(STR_CLEANUP_XML, NL_XMLCLEANUP);

		messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this); 
		sourceOutputs = new MIMESpecificNamedToolOutputProvider(STR_TRANSFORMED_SOURCE, MIMEType.TEXT_XML, this); 
	}
	
	/**
	 * Acts only when the parent is the application itself; then, if a MIME manager feature exists,
	 * its editor is attached as a target of the transformed source.
	 */
	public void configure(Branch parent){
		if (parent == App.getApp()){
			// find editor
			MIMEManager manager = AppFeatureProvider.getAppFeature(MIMEManager.class);
			if (manager != null){
				OutputProviderUtil.attach(sourceOutputs, new ToolReference(manager.getEditor()));
			}
		}
		
	}

	public ToolControl getNewControl(){
		return new HelpfulToolControl(this, "xmlclean.htm"); //$NON-NLS-1$
	}

	/**
	 * Two instances are equal only if the tool state, the showMessages flag and both output
	 * providers match.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof XMLBeautifier)) {
			return false;
		}
		XMLBeautifier other = (XMLBeautifier) obj;
		return toolEquals(obj) && 
			showMessages == other.showMessages &&
			sourceOutputs.equals(other.sourceOutputs) && 
			messageOutputs.equals(other.messageOutputs);
	}


	public int hashCode() {
		return this.getName().hashCode();
	}

	/**
	 * A version outside 1 to VERSION is rejected before any superclass state is read.
	 */
	protected void readExternal(SerializationInput in)
		throws java.io.IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		} else {
			super.readExternal(in);
			// Cases fall through: version 5 reads showMessages and then, like versions 2 to 4, the
			// message provider; version 1 stores neither, so the constructor's default provider
			// and false flag remain.
			switch (version) {
				case 5:
					this.showMessages = in.readBoolean("showMessages"); //$NON-NLS-1$
				case 4:
				case 3:
				case 2:
					this.messageOutputs = (ErrorViewOutputProvider) ToolOutputProvider.readFrom(in, this);
					break;
				case 1:
					break;
				default:
					throw new UnsupportedVersion(version);
			}
			this.sourceOutputs = ToolOutputProvider.readFrom(in, this); 
			// Streams older than version 3 hold a plain named provider, which is wrapped here so
			// the loaded tool matches what the constructor builds.
			if (version < 3){
				// wrap tool output
				sourceOutputs = new MIMESpecificNamedToolOutputProvider((NamedToolOutputProvider) sourceOutputs, MIMEType.TEXT_XML);
			}
			// Versions before 4 carry no usable icon name, so the default icon is set.
			if (version < 4){
				this.setIconName(NL_XMLCLEANUP);
			}
		}
	}
	
	/**
	 * The field order here must mirror the version 5 path of readExternal: flag, then message
	 * provider, then source provider.
	 */
	protected void writeExternal(SerializationOutput out)
		throws java.io.IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeBoolean(showMessages, "showMessages"); //$NON-NLS-1$
		this.messageOutputs.writeOn(out);
		this.sourceOutputs.writeOn(out);
	}

	public boolean accepts(ToolUsable item) {
		if (canAccept(item) && super.accepts(item)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Acceptance depends only on whether the item's MIME type is an XML type.
	 */
	public static boolean canAccept(ToolUsable usable){
		return getType(usable).isXML();
	}

	public boolean doApply(ToolUsable input, BatchContext batchContext, com.ellelia.api.Context context)
		throws java.lang.InterruptedException {
		// The cast relies on createBatchContext always building an ErrorOutputBatchContext; the
		// error count taken before parsing is later passed to isSuccess together with the outcome
		// flags.
		ErrorOutputBatchContext output = (ErrorOutputBatchContext) batchContext;
		int ct = output.getErrors();
		
		boolean failed = false;

		// get the input source
		Object item = input.getSpecific();
		InputStreamConnection inputConnection = null;
		boolean success = true;
		try {
			// Both external entity features are switched off so the parser does not pull in
			// external general or parameter entities while reading the input.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();			
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(getInputSource(input, output));

			// Serialization only runs when at least one source output is attached; otherwise
			// parsing just checks well-formedness and reports errors.
			if (doc != null && !sourceOutputs.isEmpty()){
				WebItemReference ref = getWebItemReference(input);
				
				try {
					// success is cleared before serializing and set again afterwards, so an
					// IOException from serialize leaves it false while failed is set.
					success = false;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					XMLUtil.serialize(new OutputStreamWriter(out), doc);
					success = true;
					// result
					String s = out.toString();
					MIMEType type = getType(input);
					// An input whose type is unknown is labelled text/xml, so the MIME-specific
					// source outputs still take it.
					if (type == MIMEType.CONTENT_UNKNOWN){
						type = MIMEType.TEXT_XML;
					}
					TextUsable textUsable = new SourceProvidingTextUsable(ref, s, type);
					if (ref != null){
						textUsable.setIdentifier(getName() + " " + STR_TRANSFORMED + " " + ref.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					
					// doFileOutputs receives the current success flag, and its result replaces it.
					success = output.doFileOutputs(sourceOutputs,textUsable, context, success);					
		
				} catch(IOException io){
					output.report(new ExceptionError(io));
					failed = true;
				}				
			}
		} catch (ParserConfigurationException e) {
			output.report(new ExceptionError(e));
			failed = true;
		} catch (SAXParseException e) {
			String systemId = e.getSystemId();
			if (systemId != null && systemId.startsWith(NL_FILE_COLON)){
				java.io.File file = new java.io.File(URLDecoder.decode(systemId.substring(5)));
				report(output,file,e.getLineNumber(),e.getMessage());
			} else {
				report(output,item,e.getLineNumber(),e.getMessage());
			}
			failed = true;
		} catch (SAXException e) {
			Exception realException = e.getException();
			if (realException == null) {
				realException = e;
			}
			report(output,item, 0, realException.getMessage());
			failed = true;
		} catch (IOException e) {
			output.report(new ExceptionError(e));
			failed = true;
		} finally {
			if (inputConnection != null) {
				inputConnection.close();
			}
		}

		// When anything failed and source outputs exist, the user is told that no transformed
		// source was produced.
		if (failed && sourceOutputs.size() > 0){
			AppLogger.showMessage(STR_TRANSFORMATION_NOT_PERFORMED);
			WebtoolApp.getWebtoolApp().getOutput(this);
		}
		return output.isSuccess(sourceOutputs.getOutputs(), messageOutputs.getOutputs(), success, failed, ct);
	}
    
    /**
     * Every batch of this tool gets an ErrorOutputBatchContext, which both doApply and endBatch
     * cast to.
     */
    protected BatchContext createBatchContext(
        BatchUsable batch, boolean isRecursive, int setupFlags,
        com.ellelia.api.Context context, Test test,
        BatchContext parent) throws java.lang.InterruptedException{
        return new ErrorOutputBatchContext(isRecursive, context, test, parent, this, this);
    }

	/**
	 * The finish result is ANDed in first, then the collected messages are written, then the child
	 * batches are ended; a false from any step makes the batch result false.
	 */
	public boolean endBatch(BatchContext batch, Context thisContext, boolean toolResult)
		throws InterruptedException {
		ErrorOutputBatchContext rec = (ErrorOutputBatchContext) batch;
		toolResult &= rec.finish();
		toolResult = messageOutputs.writeToOutputs(rec, thisContext, toolResult);
		if (! rec.endBatches(thisContext, toolResult)){
			toolResult = false;
		}
		return toolResult;
	}

	/**
	 * The message provider is listed before the source provider.
	 */
	public Iterator getOutputProviders() {
		Vector providers = new Vector();
		providers.addElement(messageOutputs);
		providers.addElement(sourceOutputs);
		return providers.iterator();
	}

	public ErrorView createErrorView(Console console) {
		ErrorOutputFactory factory = AppFeatureProvider.getAppFeature(ErrorOutputFactory.class);
		return factory.createErrorView(name);
	}

	/**
	 * The result window is the same error view that createErrorView builds.
	 */
	public ResultWindow createResultWindow(Console console) {
		return createErrorView(console);
	}

	public MIMEType getDefaultMIMEType() {
		return MIMEType.TEXT_XML;
	}

	public boolean isSuccessIndicator() {
		return false;
	}


	/**
	 * The message is normalized by ValidatorBase.fixMsg. A File, WebItemReference, URL or
	 * DataProvider input is wrapped in the matching reference for a ValidationError. Any other
	 * type, including null, produces no error entry and only a firewall log naming null or the
	 * class.
	 */
	public void report(ErrorOutput output, Object inputSource,  int line, String msg) {
		msg = ValidatorBase.fixMsg(msg);
		ErrorContext error = null;
		if (inputSource instanceof java.io.File){
			error = new ValidationError(new FileReference((java.io.File) inputSource), line, msg);
		} else if (inputSource instanceof WebItemReference){
			error = new ValidationError((WebItemReference) inputSource, line, msg);
		} else if (inputSource instanceof java.net.URL){
			error = new ValidationError(new URLReference((java.net.URL) inputSource), line, msg);
		} else if (inputSource instanceof DataProvider){
			error = new ValidationError(new NamedReference((DataProvider) inputSource), line, msg);
		}
		if (error == null){
			if (inputSource == null){
				AppLogger.firewall(NL_XMLBEAUTIFIER_REPORT_NULL);
			} else {
				AppLogger.firewall(NL_XMLBEAUTIFIER_REPORT_NOT + inputSource.getClass().getName());
			}
		} else {
			output.report(error);
		}
	}

	/**
	 * Returns 2 when messages are shown or no message output is attached, otherwise 1.
	 */
	public int hasErrorOutput() {
		if (showMessages || !getMessageOutputs().getOutputs().hasNext()) {
			return 2;
		} else {
			return 1;
		}
	}
	
	public boolean hasNonErrorOutput(){
		return false;
	}

	public OutputProvider getMessageOutputs() {
		return this.messageOutputs;
	}

	public boolean getShowMessages() {
		return this.showMessages;
	}

	public void setShowMessages(boolean show) {
		this.showMessages = show;
	}

	public void addSpecificPopupMenuItems(MenuElement menu) {
		addSpecificPopupMenuItems(this, menu);
	}
	
	public String getReportType() {
		return STR_REPORT_CATEGORY;
	}
}
