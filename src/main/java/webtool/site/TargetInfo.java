package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VectorUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * Stores optional per-target settings: skip flag, alternative directory and
 * post-publish commands.
 */
public class TargetInfo
{
	public TargetInfo()
	{
	}

	/**
	 * Copy constructor--deep copies Vectors.
	 */
	@SuppressWarnings( "unchecked" )
	public TargetInfo( TargetInfo copy )
	{
		// id, skip and altDir are shared as-is; each Command is copied with getCopy, so edits to
		// this copy's commands leave the source alone.
		this.id = copy.id;
		this.skip = copy.skip;
		this.altDir = copy.altDir;
		if ( copy.postPublish != null )
		{
			this.postPublish = new Vector();
			for ( Iterator i = copy.postPublish.iterator();  i.hasNext(); )
			{
				Command cmd = (Command)i.next();
				this.postPublish.addElement( cmd.getCopy() );
			}
		}
		else
			this.postPublish = null;
	}

	/**
	 * Starts with default settings, so isDefault returns true.
	 */
	public TargetInfo( int ID )
	{
		this.id = ID;
		skip = false;
		altDir = null;
		postPublish = null;
	}

	public TargetInfo( TargetLocation target )
	{
		this( target.getID() );
	}

	public boolean matches( int id )
	{
		if ( id == this.id )
			return true;
		return false;
	}
	public boolean matches( TargetLocation target )
	{
		if ( id == target.getID() )
			return true;
		return false;
	}

	public int getID()				{ return id; }
	public void setId( int ID )		{ this.id = ID; }

	public boolean getSkip()		{ return skip; }
	public void setSkip( boolean b ){ skip = b; }

	public String getAltDir()		{ return altDir; }
	public void setAltDir( String dir )
	{
		// Whack any white space from start/end
		dir = dir.trim();
		// A blank or whitespace-only directory is stored as null, meaning no alternative
		// directory; isDefault relies on this.
		if ( dir.length() == 0 )
			dir = null;
		altDir = dir;
	}

	/**
	 * Gets the target post-publish commands.
	 * @return Vector of Commands.
	 */
	public Vector getPostPublish()	{ return postPublish; }

	/**
	 * Sets the target post-publish commands.
	 * @param v Vector of Commands.
	 */
	public void setPostPublish( Vector v )
	{
		// An empty vector is stored as null, so null is the only "no commands" state. A non-empty
		// vector is kept itself, not copied.
		if ( v.size() == 0 )
			v = null;
		postPublish = v;
	}
	
	/**
	 * Sets the target post-publish commands.
	 * @param v DefaultListModel of Commands.
	 */
	@SuppressWarnings( "unchecked" )
	public void setPostPublish( DefaultListModel v )
	{
		// An empty model maps to null. Otherwise an existing vector is cleared and reused, and
		// VectorUtil.add fills it.
		if ( v.size() == 0 )
			postPublish = null;
		else
		{
			if ( postPublish == null )
				postPublish = new Vector();
			else
				postPublish.removeAllElements();
			VectorUtil.add( v, postPublish );
		}
	}
	
	/**
	 * Determines whether the target post-publish commands are the 
	 * same as the parameter.
	 * @param v Vector of Commands.
	 * @return true if they are "equal"
	 */
	@SuppressWarnings( "unchecked" )
	public boolean postPublishEquals( Vector v )
	{
		// Null equals only null; an empty vector does not, which is why copyPostPublish turns
		// empty into null first.
		if ( v == null )
		{
			if ( postPublish == null )
				return true;
			else
				return false;
		}
		else if ( postPublish == null )
			return false;
	
		if ( v.size() != postPublish.size() )
			return false;
	
		// Sizes already match, so i2 has an element whenever i1 does. Commands are compared
		// pairwise in order with isEqual.
		for ( Iterator i1 = postPublish.iterator(), i2 = v.iterator();  i1.hasNext(); )
		{
			Command c1 = (Command)i1.next();
			Command c2 = (Command)i2.next();
			if ( !c1.isEqual( c2 ) )
				return false;
		}
	
		return true;
	}
	
	/**
	 * Sets the target post-publish commands to copies of those in the supplied list.
	 * @param v Vector of Commands.
	 * @return true if they are copied because different
	 */
	@SuppressWarnings( "unchecked" )
	public boolean copyPostPublish( Vector v )
	{
		// Empty becomes null so it compares equal to having no commands. Returns false when
		// nothing changed; otherwise installs fresh copies (or null) and returns true.
		if ( v != null  &&  v.size() == 0 )
			v = null;
		if ( this.postPublishEquals( v ) )
			return false;
		if ( v != null )
		{
			postPublish = new Vector();
			for ( Iterator i = v.iterator();  i.hasNext(); )
			{
				Command c = (Command)i.next();
				postPublish.addElement( c.getCopy() );
			}
			return true;
		}
		postPublish = null;
		return true;
	}

	/**
	 * Writes the object out to the supplied SerializationOutput.
	 */
	@SuppressWarnings( "unchecked" )
	public void writeExternal( SerializationOutput out ) throws IOException
	{
		// version 2 fields
		out.writeIntVersion( VERSION );
		out.writeInt( id, "id" );
		out.writeBoolean( skip, "skip" );
		FileUtil.writeUTF( out, altDir, "altDir" );
		// Null and empty are both written as size 0, and a size of 0 reads back as null.
		if ( postPublish != null )
		{
			out.writeInt( postPublish.size(), "postPublishSize" );
			for ( Iterator i = postPublish.iterator();  i.hasNext(); )
			{
				Command cmd = (Command)i.next();
				cmd.writeOn( out );
			}
		}
		else
			out.writeInt( 0, "postPublishSize" );
	}

	/**
	 * Reads an object from the supplied SerializationInput.
	 * @exception UnsupportedVersion
	 */
	public void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		switch ( version )
		{
			case 2:
				id = in.readInt( "id" );
				skip = in.readBoolean( "skip" );
				altDir = FileUtil.readUTF( in, "altDir" );

				// Each command is read with Command.readFrom, mirroring the writeOn calls in
				// writeExternal.
				int size = in.readInt( "postPublishSize" );
				if ( size == 0 )
					postPublish = null;
				else
				{
					postPublish = new Vector();
					while ( size > 0 )
					{
						postPublish.addElement( Command.readFrom( in ) );
						size--;
					}
				}
				break;
				
			case 1:
				id = in.readInt( "id" );
				skip = in.readBoolean( "skip" );
				altDir = FileUtil.readUTF( in, "altDir" );
				// Version 1 stored the whole vector as one object; it is used as read, without the
				// empty-to-null step.
				postPublish = (Vector)in.readObject( "postPublish" );
				break;
			
			default:
				throw new UnsupportedVersion( version );
		}
	}
	
	/**
	 * Reads an object from the supplied SerializationInput.
	 * 
	 * @param in The SerializationInput to read from.
	 * @exception UnsupportedVersion Indicates the serialized 
	 *   form of the object is an unsupported version.
	 * @throws IOException
	 */
	public static TargetInfo readFrom( SerializationInput in ) throws IOException, ClassNotFoundException
	{
		// startClass and endClass bracket the fields, matching writeOn.
		TargetInfo info = new TargetInfo();

		in.startClass();
		info.readExternal( in );
		in.endClass();

		return info;
	}
	
	/**
	 * Writes object to serialization output.
	 */
	public final void writeOn( SerializationOutput out ) throws IOException
	{
		out.startClass( this );
		writeExternal( out );
		out.endClass();
	}
	
	/**
	 * Determines whether object has "non-default settings."
	 * 
	 * @return true if it's not "special"
	 */
	public boolean isDefault()
	{
		// Any skip flag, alternative directory or command list makes the settings non-default;
		// this depends on empty values being stored as null.
		if ( skip )
			return false;

		if ( altDir != null )
			return false;

		if ( postPublish != null )
			return false;

		return true;
	}
	
	/**
	 * Determines whether target post-publish commands include conditional executes.
	 * @return true if any command is not set to always execute.
	 */
	public boolean hasConditionalPostPublish()
	{
		// A null list means no commands, so the result is false.
		if ( postPublish != null )
		{
			for ( Iterator i = postPublish.iterator();  i.hasNext(); )
			{
				Command c = (Command)i.next();
				if ( ! c.getExecuteAlways() )
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Write the settings out to standard out.
	 */
	public void debug()
	{
		// For example, id 3 with default settings prints " 3 skip:false  alt=[null]  commands=0".
		System.out.println (" "+id+NL_SKIP+skip+NL_ALT+altDir+NL_COMMANDS+
			(postPublish == null ? 0 : postPublish.size()));
	}
	
	protected boolean	skip;
	protected String	altDir;
	protected Vector	postPublish;

	private int			id;

	private static final String NL_COMMANDS	= "]  commands=";
	private static final String NL_ALT		= "  alt=[";
	private static final String NL_SKIP		= " skip:";

	private static final int VERSION = 2;
}
