/*
 * Buffers the errors of one referring page, kept sorted by line, and reports them to their
 * ErrorOutputBatchContext when an error from a different page arrives. Before reporting, if an
 * ErrorAugmentor hook is set and the page supplied extra binary data, the buffered errors are
 * written as XML and passed to the hook together with the page HTML and that data. The hook's XML
 * is parsed, and each error whose line and message match an Error element is replaced by one clone
 * per Source element, each carrying new source information. The page, html and extraData fields
 * are shared by the whole buffer and are reset by flush. The static helpers pull extra data from a
 * base64 HTML comment or a connection handle and store it in the batch context.
 */
package webtool.tool;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.html.HTMLComment;
import com.ellelia.html.HTMLData;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Base64;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorView;
import webtool.errview.OriginalError;
import webtool.site.AuxString;
import webtool.site.NamedReference;
import webtool.site.TransientByteArray;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.util.LoadTestStatusIndicator;

public class ErrorBuffer
{
	private static final String STR_FATAL_ERROR = WebtoolConstants.get( "fatal.error" );
	private static final String STR_BINARY_DATA_WAS = WebtoolConstants.get( "binary.data.was.empty" );
	private static final String STR_ERROR_AUGMENTOR_FAILED = WebtoolConstants.get( "error.augmentor.failed" );
		
	private static final String NL_EOBC = "EOBC";
	private static final String NL_ERROR_AUGMENTOR = "ErrorAugmentor";
	private static final String NL_ERROR = "Error";
	private static final String NL_LINE = "Line";
	private static final String NL_MESSAGE = "Message";
	private static final String NL_SOURCE = "Source";
	private static final String NL_CLONE_DID_NOT = "clone() did not do its job.";
	private static final String NL_NAME = "Name";
	private static final String NL_TYPE = "type";
	private static final String NL_FILE = "File";
	private static final String NL_CLASS = "Class";
	private static final String NL_METHOD = "Method";
	private static final String NL_ERRORS = "<Errors>";
	private static final String NL_ERRORS2 = "</Errors>";
	
	public static final String EOBC = NL_EOBC;
	public static final String FATAL_ERROR = STR_FATAL_ERROR;
	
	/**
	 * One hook is shared by every buffer. When it is empty, both augmentation and buffering (see
	 * useBuffer) are off.
	 */
	private static final DefaultHook errorAugmentor = new DefaultHook( NL_ERROR_AUGMENTOR );
	
	/**
	 * Created on the first add and kept in line order by sorter; flush relies on at least one add
	 * having run first.
	 */
	private Vector<ErrorReference> errors;
	private WebItemReference page;
	
	/**
	 * These hold the last non-null HTML and extra data seen from any error of the current page.
	 */
	String html;
	byte[] extraData;

	private Sorter<ErrorReference> sorter = new Sorter<ErrorReference>() {
		public int compare( ErrorReference aIn, ErrorReference bIn )
		{
			return aIn.error.getLine() - bIn.error.getLine();
		}
	};

	public synchronized void add( ErrorContext error,
								  ErrorOutputBatchContext eobc,
								  boolean fatal )
	{
		ErrorReference ref = new ErrorReference( error, eobc, fatal );
		
		// The page change is tested by reference identity, so a distinct but equal reference still
		// causes a flush.
		if ( page == null )
			page = error.getReferringPage();
		else if ( page != error.getReferringPage() ) {
			flush();
			page = error.getReferringPage();
		}
		
		setData( error );
		
		// The payloads are copied to the buffer first, so after this point they live only in the
		// buffer and not in each error.
		error.clearErrorData( "HTML" );
		error.clearErrorData( "Extra Data" );
		
		if ( errors == null )
			errors = new Vector<ErrorReference>();
		
		SortableVector.insert( errors, sorter, ref );
	}
	
	private void setData( ErrorContext error )
	{
		AuxString as = (AuxString) error.getErrorData( "HTML" );
		if ( as != null )
			html = as.getValue();
			
		TransientByteArray data =
			(TransientByteArray) error.getErrorData( "Extra Data" );
		if ( data != null )
			extraData = data.getData();
	}
		
	protected void flush()
	{
		updateErrors();
		// A snapshot is reported, and errors is already empty while report runs.
		Vector<ErrorReference> copy = (Vector) errors.clone();
		errors.clear();
		
		// Clones from updateError were appended rather than inserted by line, so they are reported
		// after the remaining sorted errors.
		for ( ErrorReference ref : copy )
			ref.eobc.report( ref.error, ref.fatal, false );
			
		page = null;
		html = null;
		extraData = null;
	}
	
	private void updateErrors()
	{
		// Without a hook or extra data, the errors are reported unchanged.
		if ( errorAugmentor.isEmpty() || extraData == null )
			return;
		
		// Empty extra data only produces a message; the hook is not called.
		if ( extraData.length == 0 ) {
			String msg =
				page == null ? STR_BINARY_DATA_WAS :
					           WebtoolConstants.get(
								   "binary.data.was.compound",
								   page.displayString() );
								       
			AppLogger.showMessage( msg );
			return;
		}
						
		try {
			String pageErrors = createXML();
			Document doc = XMLUtil.buildDocument( new StringReader( pageErrors ) );
			// Finds Error elements at any depth of the returned document.
			NodeList errorElements = doc.getElementsByTagName( NL_ERROR );
			
			for ( int i = 0; i < errorElements.getLength(); ++ i ) {
				Element errorElement = (Element) errorElements.item( i );
				String lineStr = getValue( errorElement, NL_LINE );
				int line = 0;
				
				if ( lineStr != null ) {
					try {
						line = Integer.parseInt( lineStr );
					} catch ( NumberFormatException ex ) {
						AppLogger.logException( ex );
					}
				}
				
				String message = getValue( errorElement, NL_MESSAGE );
				NodeList sourceElements = errorElement.getElementsByTagName( NL_SOURCE );
				
				// The Error element is serialized without an XML declaration and with whitespace
				// kept; the text is attached to every matching error.
				OutputFormat format = new OutputFormat();
				format.setPreserveSpace( true );
				format.setOmitXMLDeclaration( true );
				StringWriter writer = new StringWriter();
				XMLSerializer serializer = new XMLSerializer( writer, format );
				serializer.serialize( errorElement );
				String xml = writer.toString();
									
				// A separate vector is iterated because updateError removes from and adds to
				// errors during the loop.
				for ( Iterator<ErrorReference> it = getMatchingErrors( line, message );
					  it.hasNext(); ) {
					ErrorReference ref = it.next();
					updateError( ref, sourceElements, xml );
				}
			}
		} catch ( IOException e ) {
			// On a read or parse failure the buffered errors are left as they were.
			AppLogger.showMessage( WebtoolConstants.get(
				"error.reading.modified.compound", Util.getMessage( e ) ) );
			
			AppLogger.logException( e );
		} catch ( ParserConfigurationException e ) {
			AppLogger.showMessage( WebtoolConstants.get(
				"error.reading.modified.compound", Util.getMessage( e ) ) );
			
			AppLogger.logException( e );
		} catch ( SAXException e ) {
			AppLogger.showMessage( WebtoolConstants.get(
				"error.reading.modified.compound", Util.getMessage( e ) ) );
			
			AppLogger.logException( e );
		}
	}
	
	private void updateError(
		ErrorReference ref, NodeList sourceElements, String xml )
	{
		int size = sourceElements.getLength();
		
		// With no Source elements the error stays in place and only gets the XML. For example, 2
		// Source elements remove it and append 2 clones.
		if ( size > 0 )
			errors.remove( ref );
		
		for ( int i = 0; i < size; ++ i ) {
			ErrorContext newError = (ErrorContext) ref.error.clone();
			if ( newError != null ) {
				updateError( newError, (Element) sourceElements.item( i ) );
				// Each clone keeps a link to the error it was cloned from.
				newError.putDisposableErrorData(
					OriginalError.STR_ORIGINAL_ERROR, ref.error );
					
				errors.add( new ErrorReference(
					newError, ref.eobc, ref.fatal ) );
			} else
				AppLogger.firewall( NL_CLONE_DID_NOT );
		}
		
		// The error gets the XML even when removed, since its clones still reach it.
		ref.error.putErrorData( ErrorView.XML_STRING, new AuxString( xml ) );
	}
	
	private void updateError( ErrorContext error, Element source )
	{
		String name = getValue( source, NL_NAME );
		WebItemReference ref = null;
		int line = 0;
		
		String type = source.getAttribute( NL_TYPE );
			
		if ( StringUtil.equals( type, NL_FILE ) ) {
			if ( name != null )
				ref = new NamedReference( name );
				
			String lineStr = getValue( source, NL_LINE );
			if ( lineStr != null ) {
				try {
					line = Integer.parseInt( lineStr );
				} catch ( NumberFormatException e ) {
					AppLogger.showMessage( WebtoolConstants.get(
						"bad.line.number.compound", lineStr ) );
					
					AppLogger.logException( e );
				}
			} else {
				AppLogger.showMessage(
					WebtoolConstants.get( "bad.line.number.compound", "" ) );
			}
		} else if ( StringUtil.equals( type, NL_CLASS ) ) {
			if ( name != null ) {
				String method = getValue( source, NL_METHOD );
				if ( method != null )
					name += " - " + method + "()";
				 
				ref = new NamedReference( name );
			}
		} else {
			String msg = WebtoolConstants.get(
				"unexpected.type.attribute.compound", type );
				
			AppLogger.showMessage( msg );
		}
				
		// Source info changes only when a name was found.
		if ( ref != null )
			error.updateSourceInfo( ref, line );
	}
	
	private Iterator<ErrorReference>
		getMatchingErrors( int line, String message )
	{
		Vector<ErrorReference> v = new Vector<ErrorReference>();
		
		for ( ErrorReference ref : errors ) {
			ErrorContext error = ref.error;
			if ( error.getLine() == line &&
			     StringUtil.equals( error.getMessage(), message ) )
				v.add( ref );
		}
		
		return v.iterator();
	}
		
	/**
	 * Only direct children count, so an Error's own Line is not confused with a nested Source's
	 * Line. Returns null if no such child starts with text.
	 */
	private String getValue( Element element, String name )
	{
		NodeList list = element.getElementsByTagName( name );
		
		for ( int i = 0; i < list.getLength(); ++ i ) {
			Node child = list.item( i );
			if ( child.getParentNode() == element ) {
				Node text = child.getFirstChild();
				if ( text instanceof Text )
					return ( (Text) text ).getData();
			}
		}
		
		return null;
	}
	
	private String createXML() throws IOException
	{		
		// Each error writes its XML inside an <Errors> root element.
		StringBuffer strBuf = new StringBuffer();
		
		for ( ErrorReference ref : errors )
			if ( ref.error != null )
				ref.error.writeXMLError( strBuf, null );
		
		String pageErrors =
			NL_ERRORS + strBuf.toString() + NL_ERRORS2;
		
		Object[] ret = null;
		
		try {				
			// The hook receives html, the XML and extraData. A failure shows a message and the
			// unaltered XML is used.
			ret = errorAugmentor.collect( new Object[]{
					html, pageErrors, extraData }, App.getAppContext() );
		} catch ( UserMethodException e ) {
			e.showMessage( STR_ERROR_AUGMENTOR_FAILED + " " );
		}
		
		// Only a String in the first result slot replaces the XML.
		if ( ret != null && ret.length > 0 && ret[ 0 ] instanceof String )
			pageErrors = (String) ret[ 0 ];

		return pageErrors;
	}
	
	/**
	 * Returns the decoded base64 payload of the first comment whose text, after its first four
	 * characters are dropped and it is trimmed, starts with observer-data-start. The match is
	 * case-insensitive. Returns null when no such comment exists or the payload length is wrong.
	 */
	public static byte[] getExtraData( HTMLData data,
									   WebItemReference ref )
	{
		for ( HTMLComment node = data.getComments();
			  node != null;
			  node = node.nextSimilar() ) {
			String comment = node.getBody();
			comment = comment.substring( 4 ).trim();
			
			if ( StringUtil.startsWithIgnoreCase(
					comment, "observer-data-start" ) ) {
				// The payload ends at the first "-->" in the comment.
				int end =
					StringUtil.indexOfIgnoreCase( comment, "-->" );
				comment = comment.substring( 
					"observer-data-start".length(), end );
				comment = StringUtil.replace( comment, "\r", "" );
				comment = StringUtil.replace( comment, "\n", "" );
				comment = StringUtil.replace( comment, " ", "" );
				// Base64 text must come in groups of four: 10 characters are rejected, while 12
				// are decoded.
				if ( comment.length() % 4 != 0 ) {
					String msg = "";
					if ( ref != null )
						msg = ref.displayString() + ": ";
						
					msg += WebtoolConstants.get( "length.of.base64" );
					AppLogger.showMessage( msg );
					return null;
				}
				// An empty payload gives a zero-length array, which updateErrors reports as empty
				// binary data.
				if ( comment.trim().length() > 0 )
					return Base64.decode( comment );
				else
					return new byte[ 0 ];
			}
		}
		
		return null;
	}
	
	public static void storeExtraData(
		BatchContext bc, HTMLData data,
		WebItemReference item, URLConnectionHandle handle )
		throws IOException
	{
		// Requires the WebItem flag, an ErrorOutputBatchContext and HTML data.
		if ( WebItem.storeExtraData && bc instanceof ErrorOutputBatchContext &&
			 data != null ) {
			byte[] extraData = getExtraData( data, item );
			// Data from a page comment takes precedence over the connection's binary data.
			if ( extraData == null && handle != null )
				extraData = handle.getExtraBinaryData();
				
			// HTML is stored only together with extra data.
			if ( extraData != null ) {
				((ErrorOutputBatchContext)bc).storeData( item, extraData );
				((ErrorOutputBatchContext)bc).storeHTML( item, data.getData() );
			}
		}
	}
	
	public static boolean useBuffer()
	{
		// Buffering is off during load testing or when no hook is set.
		if ( LoadTestStatusIndicator.isLoadTesting() ||
			 errorAugmentor.isEmpty() )
			return false;
			
		return true;
	}
	
	public static void setErrorAugmentor( Method method )
		throws UserMethodException
	{
		errorAugmentor.set( method );
	}
	
	public static void clearErrorAugmentor()
		throws UserMethodException
	{
		errorAugmentor.clear();
	}
}
