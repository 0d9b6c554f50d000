/*
 * Supplies tool input from one column of a batch data source: without a batch context it yields
 * empty text, and with one it reads the current value of the chosen column. When no column has
 * been chosen, the first column of the enclosing Tool is looked up and stored, so later reads,
 * equality and serialization use it. writeOn writes a version byte and the column name inside a
 * class frame. readFrom mirrors that, creating the recorded class by reflection before reading.
 */
package webtool.tool;

import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.data.DataValue;
import com.ellelia.data.FileDataValue;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringInputStream;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Set;

public class InputUsableDataSource implements Branch, ToolUsable, DataSourceNameChangeListener {
	private static final int VERSION = 1;
	
	private Branch _parentBranch;
	/**
	 * Null means no column has been picked yet; getReader(BatchContext) and getFile fill it in
	 * when first needed.
	 */
	private String _columnName;
	
	/**
	 * The no-argument constructor is what readFrom's Class.newInstance calls; the parent branch is
	 * then set on the field directly.
	 */
	public InputUsableDataSource() {
	}
	
	public InputUsableDataSource( Branch parent ) {
		_parentBranch = parent;
	}
	
	public String getColumnName() {
		return _columnName;
	}
	
	public void setColumnName( String columnName ) {
		_columnName = columnName;
	}
	
	/**
	 * Always empty; column values are reached only through getReader(BatchContext) or getFile.
	 */
	public InputStream getInputStream() throws IOException {
		return new StringInputStream( "" );
	}
	
	protected void writeExternal( SerializationOutput serialOutput, String key ) throws IOException {
		serialOutput.writeByteVersion( VERSION );
		
		FileUtil.writeUTF( serialOutput, _columnName, "columnName" );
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
	 * Only version 1 is understood; any other byte throws UnsupportedVersion before the column
	 * name is read.
	 */
	protected void readExternal( SerializationInput serialInput, String key ) throws IOException, ClassNotFoundException {
		int version = serialInput.readByteVersion();
		
		switch( version ) {
			case VERSION:
				_columnName = FileUtil.readUTF( serialInput, "columnName" );
				break;
			default:
				throw new UnsupportedVersion( version );
		}
	}
	
	public static InputUsableDataSource readFrom( SerializationInput serialInput, Branch parentBranch) 
	throws IOException, ClassNotFoundException 
	{
		return readFrom( serialInput, parentBranch, null );
	}
	
	public static InputUsableDataSource readFrom( SerializationInput serialInput, Branch parentBranch, String key ) 
	throws IOException, ClassNotFoundException
	{
		serialInput.startClass();

		String className = serialInput.readClassName();
		
		try {
			// The class name comes from the stream, so a subclass written by writeOn is recreated
			// as that subclass.
			InputUsableDataSource dataSource = (InputUsableDataSource) Class.forName( className ).newInstance();
			dataSource._parentBranch = parentBranch;
			dataSource.readExternal( serialInput, key );
			serialInput.endClass();
			return dataSource;
		}
		catch( InstantiationException ex ) {
			throw new WrappedIOException( ex );
		}
		catch( IllegalAccessException ex ) {
			throw new WrappedIOException( ex );
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.util.Branch#getParentBranch()
	 */
	public Branch getParentBranch() {
		return _parentBranch;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.ToolUsable#getKeyValue(char)
	 */
	public String getKeyValue(char key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.ToolUsable#getSpecific()
	 */
	public Object getSpecific() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.ToolUsable#setFileAliasing(boolean)
	 */
	public boolean setFileAliasing(boolean fileAliasing) {
		return false;
	}

	/**
	 * Always returns an empty reader.
	 * 
	 * @return	Reader
	 * @throws IOException
	 */
	public Reader getReader() throws IOException {
		return new StringReader( "" );
	}
	
	public Reader getReader( BatchContext batchContext ) throws IOException {
		// Without a batch context there is no current value to read, so this falls back to the
		// empty reader.
		if( batchContext == null ) {
			return getReader();
		}
		
		Reader reader = null;
		try {
			// The resolved name is stored, so it stays fixed even if the tool's columns change
			// later; it can still be null when no Tool or column is found.
			if( _columnName == null ) {
				_columnName = getFirstColumnName();
			}
			DataValue dv = batchContext.getDataSourceValue(_columnName);
			
			// File values are read from the file itself and other non-null values as their string
			// form; a missing value leaves the result null rather than empty.
			if( dv instanceof FileDataValue ) {
				reader = new FileReader( ((FileDataValue)dv).getValueAsFile() );
			}
			else if( dv != null ) {
				reader = new StringReader( dv.getValueAsString() );
			}
		}
		catch( DataSourceException dse ) {
			// A DataSourceException is logged and swallowed, giving a null reader, while an
			// IOException from opening the file still propagates.
			AppLogger.logException( dse );
		}
		
		return reader;
	}
	
	/**
	 * Keeps the stored column in step with a rename; other names leave it alone.
	 */
	public void dataSourceNameChanged(String oldName, String newName) {
		if( StringUtil.equals( _columnName, oldName ) ) {
			_columnName = newName;
		}
	}
	
	public File getFile( ErrorOutputBatchContext batchContext ) {
		File file = null;
		try {
			// Unlike getReader, this resolves the column even with a null context; only a
			// FileDataValue yields a file, so text values give null.
			if( _columnName == null ) {
				_columnName = getFirstColumnName();
			}
			if( batchContext != null ) {
				DataValue dv = batchContext.getDataSourceValue(_columnName);
				if( dv instanceof FileDataValue ) {
					file = ((FileDataValue)dv).getValueAsFile();
				}
			}
		}
		catch( DataSourceException dse ) {
			AppLogger.logException( dse );
		}
		
		return file;
	}

	/**
	 * Takes the first element of the Tool's column set in its iteration order and turns a
	 * non-string element into its toString form; a set iterating "id" then "name" gives "id".
	 * Returns null when there is no Tool, no set or no element.
	 */
	private String getFirstColumnName() {
		String ret = null;
		Tool tool = (Tool) BranchUtil.getBranch( this, Tool.class );
		if( tool != null ) {
			Set columns = tool.getDataSourceColumnsSet();
			if( columns != null ) {
				Iterator it = columns.iterator();
				if( it.hasNext() ) {
					Object obj = it.next();
					if( obj instanceof String ) {
						ret = (String) obj;
					}
					else if( obj != null ) {
						ret = obj.toString();
					}
				}
			}
		}
		return ret;
	}

	public void addDataSources(TopBatchContext batchContext) {
	}

	public void acceptVisitor(DataSourceUserVisitor visitor) {
	}
	
	/**
	 * Equality and hashCode depend only on the column name, so the parent branch is ignored; an
	 * unset column hashes to 0.
	 */
	public boolean equals( Object obj ) {
		if (!( obj instanceof InputUsableDataSource )) {
			return false;
		}
		
		InputUsableDataSource other = (InputUsableDataSource) obj;
		return StringUtil.equals(_columnName, other._columnName);
	}
	
	public int hashCode() {
		return _columnName != null ? _columnName.hashCode() : 0;
	}
}
