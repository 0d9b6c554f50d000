package webtool.tool;

import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.file.FileProvider;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.IconProvider;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchUsableProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Set;

import javax.swing.Icon;

import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.site.NamedReference;
import webtool.site.WebItemReference;

/**
 * InputUsable determines dynamically whether a file, text or a data source
 * is provided as input to a tool.
 */

public class InputUsable
	 implements BatchUsableProvider, ControlFactory, DataProvider, FileProvider, ToolUsable, ReadyProvider, RelocatableBranch, IconProvider, DataSourceUser, DynamicFileProvider, DynamicDataProvider {
	/**
	 * Determines the serialization version of InputUsable.
	 */
	private static final int VERSION = 5;
	
	// String to display to user.
	private static final String STR_TEXT_INPUT = WebtoolConstants.get( "text.input" );
	
	// String to display to user.
	private static final String STR_DATA_SOURCE = WebtoolConstants.get( "data.source" );

	/**
	 * Signifies that a text object is providing input.
	 */
	 public static final int USE_TEXT = 1;

	/**
	 * Signifies that a file is providing input.
	 */
	 public static final int USE_WEBTOOLINPUT = 2;
	
	/**
	 * Signifies that a data source column provides input. InputUsableControl has no button for
	 * this use.
	 */
	public static final int USE_DATA_SOURCE = 3;
	 
	/**
	 * Constructs a text input object.
	 *
	 * @see webtool.packet.TextUsable
	 */
	public InputUsable() {
		this( new TextUsable() );
	}

	/**
	 * Constructs an input object specifying the default input to use,
	 * as well as the default text.
	 * @param textUsable						Default text input (see
	 *												TextUsable)
	 * @param fileAdaptor								Default input file
	 * @param use								Use text or input file,
	 *												corresponds to one of
	 *												USE_TEXT, or
	 *												USE_WEBTOOLINPUT.
	 * @see webtool.packet.TextUsable
	 */
	public InputUsable( TextUsable textUsable, FileAdaptor fileAdaptor, int use ) {
		this( textUsable, new WebtoolInputAdaptor( fileAdaptor ), use );
	}

	/**
	 * Constructs an input using the given webtool input adaptor.
	 *
	 * A default text input is created.
	 *
	 * @param webtoolInputAdaptor webtoolInputAdaptor to assign as input.
	 * @see webtool.packet.TextUsable
	 */
	public InputUsable( WebtoolInputAdaptor webtoolInputAdaptor ) {
		this( new TextUsable(), webtoolInputAdaptor, USE_WEBTOOLINPUT );
	}

	/**
	 * Constructs an input from the given text, webtool input adaptor
	 * and use.
	 *
	 * @param textUsable TextUsable to assign as input.
	 * @see webtool.packet.TextUsable
	 */
	public InputUsable( TextUsable textUsable, WebtoolInputAdaptor webtoolInputAdaptor, int use ) {
		_textUsable = textUsable;
		_webtoolInputAdaptor = webtoolInputAdaptor;
		// The adaptor must report this object as its parent. setWebtoolInputAdaptor and
		// readExternal set the parent again whenever they replace the adaptor.
		webtoolInputAdaptor.setParentBranch(this);
		// Starts with no column name. The first column is chosen lazily when the input is first
		// read.
		_dataSource = new InputUsableDataSource(this);
		_use = use;
	}

	/**
	 * Constructs an input primed with text.
	 * Uses text input, with a default webtool input adaptor.
	 *
	 * @param textUsable TextUsable to assign as input.
	 * @see webtool.packet.TextUsable
	 */
	public InputUsable( TextUsable textUsable ) {
		this( textUsable, new WebtoolInputAdaptor(), USE_TEXT );
	}

	public TextUsable getTextUsable() {
		return _textUsable;
	}

	public Branch getParentBranch() {
		return _parentBranch;
	}

	public void setParentBranch( Branch parentBranch ) {
		_parentBranch = parentBranch;
	}

	/**
	 * Setting text also switches the use to text. setWebtoolInputAdaptor likewise switches to file
	 * input.
	 */
	public void setTextUsable( TextUsable textUsable ) {
		_textUsable = textUsable;
		_use = USE_TEXT;
	}
	
	public InputUsableDataSource getInputUsableDataSource() {
		return _dataSource;
	}

	public int getUse() {
		return _use;
	}

	public Component createControl() {
		return new InputUsableControl( this );
	}

	/**
	 * Retrieves the file adaptor.
	 * @return	the file adaptor currently used.
	 */
	public WebtoolInputAdaptor getWebtoolInputAdaptor() {
		return _webtoolInputAdaptor;
	}

	public void setWebtoolInputAdaptor( WebtoolInputAdaptor webtoolInputAdaptor ) {
		_webtoolInputAdaptor = webtoolInputAdaptor;
		_webtoolInputAdaptor.setParentBranch(this);
		_use = USE_WEBTOOLINPUT;
	}
	
	/**
	 * Null unless file input is the current use.
	 */
	public java.io.File getFile() {
		java.io.File file;
		
		if ( _use == USE_WEBTOOLINPUT ) {
			file = _webtoolInputAdaptor.getFile();	
		}
		else {
			file = null;
		}
				
		return file;
	}
	
	public String getIdentifier() {
		return getToolUsable().toString();
	}

	public InputStream getInputStream() throws IOException {
		InputStream inputStream = null;

		if( _use == USE_TEXT ) {
			inputStream = _textUsable.getInputStream();
		}
		else if( _use == USE_WEBTOOLINPUT ) {
			inputStream = _webtoolInputAdaptor.getInputStream();
		}
		else {
			inputStream = _dataSource.getInputStream();
		}

		return inputStream;
	}

	public String getKeyValue(char key) {
		return getToolUsable().getKeyValue( key );
	}

 	public Reader getReader() throws IOException {
 		return getReader( null );
 	}
 	
	/**
	 * Every delegating method routes through the current use. Any value other than text or file
	 * input, including an unknown one, selects the data source.
	 */
	public ToolUsable getToolUsable() {
		ToolUsable toolUsable = null;

		if( _use == USE_TEXT ) {
			toolUsable = _textUsable;
		}
		else if( _use == USE_WEBTOOLINPUT ) {
			toolUsable = _webtoolInputAdaptor;
		}
		else {
			toolUsable = _dataSource;
		}

		return toolUsable;
	}

	public Object getSpecific() {
		return getToolUsable().getSpecific();
	}

	/**
	 * Get the specific which can be used with the user, or alternatively return null.
	 */
	 
	public Object getSpecific( Class classRef ) {
		Object file = null;

		ToolUsable toolUsable = getToolUsable();

		if( toolUsable instanceof DataProvider ) {
			DataProvider dataProvider = (DataProvider) toolUsable;
			file = dataProvider.getSpecific( classRef );
		}

		return file;
	}
	
	public MIMEType getType() {
		return WebTool.getType( getToolUsable() );
	}

	/**
	 * Get the user readable name for this object.
	 */
	public String getName() {
		String name = null;

		
		if( _use == USE_TEXT ) {
			name = STR_TEXT_INPUT;
		}
		else if( _use == USE_WEBTOOLINPUT ) {
			name = _webtoolInputAdaptor.toString();
		}
		else {
			name = STR_DATA_SOURCE;
		}
		

		return name;
	}
	
	/**
	 * Versions 3 to 5 share code by falling through. Version 5 reads use, text, the adaptor (only
	 * for file input), then the data source. Version 4 reads the data source first, then use and
	 * either text or the adaptor. Version 3 reads only that last part. Fields a version does not
	 * read keep the values set by the no-argument constructor, so none is left null.
	 */
	protected void readExternal( SerializationInput serialInput, String key ) throws IOException, ClassNotFoundException {
		int parcelVersion = serialInput.readByteVersion();

		switch( parcelVersion ) {
			case VERSION-4:
				_use = serialInput.readInt( "use" );
				_textUsable = TextUsable.readFrom( serialInput );
				// Version 1 stored a bare FileAdaptor. It is wrapped and parented here, and no
				// createdObject notification is made.
				_webtoolInputAdaptor = new WebtoolInputAdaptor( FileAdaptor.readFrom( serialInput, this ) );
				_webtoolInputAdaptor.setParentBranch( this );
				break;
			case VERSION-3:
				_use = serialInput.readInt( "use" );
				_textUsable = TextUsable.readFrom( serialInput );
				_webtoolInputAdaptor = WebtoolInputAdaptor.readFrom( serialInput, this );
				DeserializationUtil.createdObject( serialInput, this );
				break;
				
			case VERSION:
				_use = serialInput.readInt( "use" );
				_textUsable = TextUsable.readFrom( serialInput, key );
				if ( _use == USE_WEBTOOLINPUT ) {
					_webtoolInputAdaptor = WebtoolInputAdaptor.readFrom( serialInput, this );
				}
				//update to next version
			case VERSION-1:
				_dataSource = InputUsableDataSource.readFrom( serialInput, this, key );
				//update to next version
			case VERSION-2:
				// Version 5 has already read these fields above, so only versions 3 and 4 read
				// them here. Any use other than text reads an adaptor.
				if ( parcelVersion < VERSION ) {
					_use = serialInput.readInt( "use" );
					if ( _use == USE_TEXT ) {
						_textUsable = TextUsable.readFrom( serialInput, key );
					}
					else {
						_webtoolInputAdaptor = WebtoolInputAdaptor.readFrom( serialInput, this );
					}
				}
				DeserializationUtil.createdObject( serialInput, this );

				break;

			default:
				throw new UnsupportedVersion( parcelVersion );
		}
	}

	public static InputUsable readFrom( SerializationInput serialInput, Branch parentBranch ) throws IOException, ClassNotFoundException {
		return readFrom( serialInput, parentBranch, null );
	}

	/**
	 * The recorded class is created through its no-argument constructor, so subclasses must keep
	 * one. The parent is set before reading, so the object is already linked into the tree while
	 * nested objects are read.
	 */
	public static InputUsable readFrom( SerializationInput serialInput, Branch parentBranch, String key ) throws IOException, ClassNotFoundException {
		serialInput.startClass();

		String className = serialInput.readClassName();

		try {
			InputUsable inputUsable = (InputUsable) Class.forName( className ).newInstance();
			inputUsable.setParentBranch( parentBranch );
			inputUsable.readExternal( serialInput, key );
			serialInput.endClass();

			return inputUsable;
		}
		catch( InstantiationException ex ) {
			throw new WrappedIOException( ex );
		}
		catch( IllegalAccessException ex ) {
			throw new WrappedIOException( ex );
		}
	}	
	
	public boolean setFileAliasing( boolean fileAliasing ) {
		return getToolUsable().setFileAliasing( fileAliasing );
	}

	/**
	 * setUse changes the use to the new use value.
	 */
	public void setUse( int use ) {
		_use = use;
	}

	/**
	 * Informs the user of what type of data is used by the user.
	 *
	 * This is dynamic depending upon what type of adaptor is currently used.
	 */
	public String toString() {
		return getToolUsable().toString();
	}

	/**
	 * This layout must match the VERSION case of readExternal: version byte, use, text, the
	 * adaptor only for file input, then the data source. The key goes to the text and the data
	 * source, not to the adaptor.
	 */
	protected void writeExternal( SerializationOutput serialOutput, String key ) throws IOException {
		serialOutput.writeByteVersion( VERSION );

		serialOutput.writeInt( _use, "use" );

		_textUsable.writeOn( serialOutput, key );
		
		if ( _use == USE_WEBTOOLINPUT ) {
			_webtoolInputAdaptor.writeOn( serialOutput );
		}
		_dataSource.writeOn( serialOutput, key );
	}
	
	public void writeOn( SerializationOutput serialOutput ) throws IOException {
		writeOn( serialOutput, null );
	}

	public void writeOn( SerializationOutput serialOutput, String key ) throws IOException {
		serialOutput.startClass( this );

		serialOutput.writeClassName();
		writeExternal( serialOutput, key );

		serialOutput.endClass();
	}

	/**
	 * Only text input can be empty. File and data source inputs always report non-empty.
	 */
	public boolean isEmpty() {
		// determine if the input is empty

		if( _use == USE_TEXT ) {	// use text
			if( _textUsable.getText().length() == 0 ) {	// if the text is empty then it is
				return true;					// empty
			}
		}
		
		return false;
	}

	/**
	 * Compares two InputUsables by comparing each member.
	 *
	 * @param object Object to compare to.
	 * @return True if objects are the same, false otherwise.
	 */
	public boolean equals( Object object ) {
		boolean result = false;

		if( !(object instanceof InputUsable) ) {
			result = false;
		}
		else {
			InputUsable other = (InputUsable) object;

			// All three sources are compared, even inactive ones. Two inputs with the same active
			// text but different stored files are therefore not equal.
			if( _use == other._use &&
				Util.equals( _textUsable, other._textUsable ) &&
				Util.equals( _webtoolInputAdaptor, other._webtoolInputAdaptor ) &&
				Util.equals( _dataSource, other._dataSource ) )
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Compute hash code for the object.
	 *
	 * @return Hash code as descibed by Object.hashCode().
	 */
	public int hashCode() {
		// Leaves out _use, which equals does check. Inputs that differ only in use share a hash,
		// which stays consistent with equals. All three fields must be non-null.
		return _textUsable.hashCode() ^ _webtoolInputAdaptor.hashCode() ^ _dataSource.hashCode();
	}

	private TextUsable _textUsable;
	private WebtoolInputAdaptor _webtoolInputAdaptor;
	private InputUsableDataSource _dataSource;
	private int _use;

	/**
	 * Not written by writeExternal. readFrom sets it from its argument.
	 */
	private transient Branch _parentBranch;

	/**
	 * Only file input yields a batch usable. Text and data source give null.
	 */
	public BatchUsable getBatchUsable() {
		BatchUsable batchUsable = null;
		
		if( _use == USE_WEBTOOLINPUT ) {
			batchUsable = _webtoolInputAdaptor.getBatchUsable();
		}
		else if( _use == USE_TEXT || _use == USE_DATA_SOURCE ) {
			batchUsable = null;
		}
		
		return batchUsable;
	}

	/**
	 * Returns the adaptor whatever the current use.
	 */
	public ToolUsable getBatchUsableProvider() {
		return _webtoolInputAdaptor;
	}

	/**
	 * Only file input can be not ready.
	 */
	public boolean isReady() {
		boolean ready;
		
		if( _use == USE_WEBTOOLINPUT ) {
			ready = _webtoolInputAdaptor.isReady();
		}
		else {
			ready = true;
		}
		
		return ready;
	}

	public Icon getIcon() {
		MIMEType type = getType();
		return MIMEManager.getIcon( type );
	}
	
	/**
	 * Falls back to a NamedReference of this input when file input selects something other than a
	 * WebItemReference, and for every other use.
	 */
	public WebItemReference getReference() {
		if( _use == USE_WEBTOOLINPUT ) {
			Object input = _webtoolInputAdaptor.getSelectedInput();
			
			if( input instanceof WebItemReference ) {
				return (WebItemReference) input;
			}
		}
		return new NamedReference( this );
	}

	public void dataSourceNameChanged(String oldName, String newName) {
		if( _use == USE_WEBTOOLINPUT ) {
			_webtoolInputAdaptor.dataSourceNameChanged( oldName, newName);
		}
		else if( _use == USE_DATA_SOURCE ) {
			_dataSource.dataSourceNameChanged( oldName, newName);
		}
	}

	public void addDataSources(TopBatchContext context) {
		if( _use == USE_WEBTOOLINPUT ) {
			_webtoolInputAdaptor.addDataSources( context );
		}
		else if( _use == USE_DATA_SOURCE ) {
			_dataSource.addDataSources(context);
		}
		
	}

	/**
	 * The name is not consulted. Data source use claims every name.
	 */
	public boolean directlyUsesDataSource(String dataSourceName) {
		if( _use == USE_WEBTOOLINPUT ) {
			return false;
		}
		else if( _use == USE_DATA_SOURCE ) {
			return true;
		}
		return false;
	}

	/**
	 * This input is visited before its active child. Inactive children are not visited.
	 */
	public void acceptVisitor(DataSourceUserVisitor visitor) {
		visitor.visit( this );
		
		if( _use == USE_WEBTOOLINPUT ) {
			_webtoolInputAdaptor.acceptVisitor(visitor);
		}
		else if( _use == USE_DATA_SOURCE ) {
			_dataSource.acceptVisitor(visitor);
		}
		
	}

	public void addReferencedColumnNames(Set referencedNames) {
	}

	/**
	 * Text input yields null, because getFile() returns a file only for file input.
	 */
	public java.io.File getFile( ErrorOutputBatchContext context ) {
		File file = null;
		if( _use == USE_DATA_SOURCE ) {
			file = _dataSource.getFile(context);
		}
		else {
			file = getFile();
		}
		return file;
	}

	/**
	 * Returns a reader for the current input; a data source input
	 * is read using the given batch context.
	 */
	public Reader getReader( BatchContext batchContext ) throws IOException {
		Reader reader = null;

		if( _use == USE_TEXT ) {
			reader = _textUsable.getReader();
		}
		else if( _use == USE_WEBTOOLINPUT ) {
			reader = _webtoolInputAdaptor.getReader();
		}
		else {
			// May be null, as InputUsableDataSource.getReader can return null with a batch
			// context.
			reader = _dataSource.getReader( batchContext );
		}

		return reader;
	}

}
