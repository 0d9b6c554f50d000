package webtool.tool;

import com.ellelia.api.Action;
import com.ellelia.api.Context;
import com.ellelia.api.Text;
import com.ellelia.app.App;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.io.File;

import webtool.file.FileAdaptor;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;

/**
 * An action that runs on a <code>Tool</code>.<p>
 */

public class DefaultToolAction implements Action
{
	private Tool tool;

	public DefaultToolAction( Tool theTool )
	{
		tool = theTool;
	}

	/**
	 * If an object is a <code>Text</code>,
	 * this creates a <code>ToolUsable</code>
	 * out of it, otherwise it gets the <code>ToolUsable</code>
	 * already there or creates a <code>FileAdaptor</code>
	 * from the <code>File</code>.  If can't tell what it is, it'll
	 * try to convert it to a <code>String</code> and then see
	 * if it's a file; if it is, taken care of, otherwise wrapped
	 * as <code>MIMEType.TEXT_PLAIN</code>.<p>
	 */

	public static ToolUsable getToolUsable( Object input )
	{
		ToolUsable usable = null;

		// Null input falls through every branch and yields null.
		if ( input instanceof Text ) {
			Text text = (Text) input;
			MIMEManager manager = (MIMEManager) App.getAppFeature( MIMEManager.class );
			MIMEType type = MIMEType.TEXT_PLAIN;

			if ( text.getType() != null )
				type = manager.getType( text.getType() );

			// MIME types the manager does not recognise are treated as plain text.
			if ( type.equals( MIMEType.CONTENT_UNKNOWN ) )
				type = MIMEType.TEXT_PLAIN;
			
			usable = new TextUsable( text.getBody(), type );
		} else if ( input instanceof File ) {
			usable = new FileAdaptor( (File) input );
		} else if ( input instanceof ToolUsable ) {
			usable = (ToolUsable) input;
		} else if ( input != null ) {
			// Any other object becomes its string: a path to an existing file is wrapped as that
			// file, and anything else is wrapped as plain text.
			String value = input.toString();
			File file = new File( value );
			if ( file.exists() )
				usable = new FileAdaptor( file );
			else
				usable =
					new TextUsable( value, MIMEType.TEXT_PLAIN );
		}

		return usable;
	}

	/**
	 * Executes the action on the tool if the tool
	 * accepts the input object.  This is a wrapper for
	 * <code>apply(Object,Context,boolean)</code>
	 * where the boolean is true.<p>
	 *
	 * The return value is the same as that of the tool
	 * or <code>null</code> if the tool doesn't take
	 * the input object.<p>
	 */

	public Object apply( Object input, Context context )
		throws InterruptedException
	{
		// With recursive set to true.
		return apply( input, context, true );
	}

	/**
	 * Executes the action on the tool if the tool
	 * accepts the input object.<p>
	 *
	 * If the input object is <code>BatchUsable</code>
	 * it gets handled by invoking <code>BatchExecutor.apply</code>.
	 * If not, the object is converted into a <code>ToolUsable</code>
	 * and passed to <code>ToolUtil.apply</code>.<p>
	 *
	 * If the context is not a <code>BatchContext</code>, a new
	 * top batch context is created for <code>ToolUtil.apply</code>.<p>
	 *
	 * The return value is the same as that of the tool
	 * or <code>null</code> if the tool doesn't take
	 * the input object.<p>
	 */

	public Object apply( Object input, Context context, boolean recursive )
		throws InterruptedException
	{
		Object result = null;

		// Batch inputs skip conversion and go straight to the batch executor.
		if ( input instanceof BatchUsable ) {
			BatchUsable ba = (BatchUsable) input;
			if ( tool.accepts( ba ) )
				result = new Boolean( BatchExecutor.apply( tool, ba, recursive, context ) );
		} else {
			ToolUsable usable = getToolUsable( input );
			if ( tool.accepts( usable ) ) {
				// The caller's context is reused when it is already a batch context; otherwise a
				// fresh top context is created, while the original context is still passed as
				// well.
				BatchContext bc =
					( context instanceof BatchContext ) ? (BatchContext) context :
						                                  TopBatchContext.create();

				result = new Boolean( ToolUtil.apply(
					tool, usable, context, null, 1, bc ) );
			}
		}

		return result;
	}

	public String toString()
	{
		return tool.getName();
	}

	public Tool getTool()
	{
		return tool;
	}
}
