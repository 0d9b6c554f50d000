/*
 * Models a broken link on a page: the missing URL plus an optional response code, with hooks to
 * repair or hide it. The popup menu and a dropped static item both open an AutoFixDialog, whose
 * options come back through createTextEdit to build a PartialTextEdit that replaces the URL text
 * in the page source. Ordering groups all MissingPage errors by error ID, then by message and
 * code. readExternal and writeExternal must agree on the layout: version byte, superclass fields,
 * code, then the URL through the string cache.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.gui.DropSite;
import com.ellelia.net.HttpUtil;
import com.ellelia.textedit.PartialTextEdit;
import com.ellelia.textedit.TextEdit;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

public class MissingPage extends LinkError implements DropSite
{
	private static final String STR_ALL_BROKEN_LINKS = WebtoolConstants.get( "all.broken.links" );
	private static final String STR_CHANGE_URL = WebtoolConstants.get( "change.url" );

	private static final byte VERSION = 4;

	public static final int BADLINK = 600;
	/**
	 * Code for a page error with no known response code; it is also the default passed to readInt
	 * and writeInt for the code field.
	 */
	private static final int UNKNOWN_CODE = -1;

	protected String url;
	protected int code = UNKNOWN_CODE;

	public MissingPage()
	{}

	public MissingPage( WebItemReference page, ErrorContextSourceRange source, long stamp, String missingURL )
	{
		this( page, source, stamp, missingURL, UNKNOWN_CODE );
	}

	public MissingPage( WebItemReference page, ErrorContextSourceRange source, long stamp, String missingURL, int errorCode )
	{
		super( page, source, stamp );

		url = missingURL;
		code = errorCode;
	}

	public String getPrimaryMessage()
	{
		return getLabel() + (getMissingURL()==null ? "" : ": "+getMissingURL());
	}

	public int getID()
	{
		return MISSINGPAGE_ID;
	}

	public String getMissingURL()
	{
		return url;
	}

	public int getCode()
	{
		return code;
	}

	public int compareTo( ErrorContext e )
	{
		// Other error kinds order by error ID; MissingPage errors order by message, then by code,
		// so with equal messages a 404 sorts before a 500 (404 - 500 = -96).
		if( !(e instanceof MissingPage) )
			return getID() - e.getID();
		int ret = getMessage().compareTo(((MissingPage)e).getMessage());
		if( ret == 0 )
			return code - ((MissingPage)e).getCode();
		return ret;
	}

	public String getHelp()
	{
		return "misslink.htm";
	}

	public boolean addMenu( final JPopupMenu menu )
	{
		super.addMenu( menu );
		// Repair entries appear only for live, fixable errors; their enabled state reflects the
		// app lock at the moment the menu is built.
		if( !isObsolete() && isFixable() )
		{
			JMenuItem item = new JMenuItem( STR_CHANGE_URL );
			item.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					new AutoFixDialog( MissingPage.this, new AutoFixOptions( url ) );
				}
			} );
			item.setEnabled( !App.isAppLocked() );
			menu.add( item );

			// A second fix targets the selected item: a ToolUsable is unwrapped to its specific
			// object if that is a Usable, and only a StaticItem that is not a WebDirectory gets
			// the entry.
			Usable t = App.getApp().getSelectedUsable();
			if( t == null )
				return true;
			if( t instanceof ToolUsable )
			{
				Object o = ((ToolUsable)t).getSpecific();
				if( o instanceof Usable )
					t = (Usable)o;
			}
			final Object o = t;
			if( (o instanceof StaticItem) && !(o instanceof WebDirectory) )
			{
				item = new JMenuItem( WebtoolConstants.get( "change.to.compound", ((StaticItem)o).getRelativePath() ) );
				item.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						new AutoFixDialog( MissingPage.this, new AutoFixOptions( o, true ) );
					}
				} );
				item.setEnabled( !App.isAppLocked() );
				menu.add( item );
			}
		}
		return true;
	}

	public boolean acceptsDrop( Point p, Object obj )
	{
		// Does not check isFixable; acceptDrop does, and silently ignores the drop when the error
		// cannot be fixed.
		if( obj instanceof ToolUsable && ((ToolUsable)obj).getSpecific() instanceof StaticItem )
			return true;
		return false;
	}

	public void acceptDrop( Point p, Object obj )
	{
		if( obj instanceof ToolUsable )
		{
			Object item = ((ToolUsable)obj).getSpecific();
			if( item instanceof StaticItem )
			{
				if( isFixable() )
					new AutoFixDialog( this, new AutoFixOptions( item, true ) );
			}
		}
	}

	public JRadioButton[] getSpecificSuppressions()
	{
		JRadioButton[] b = new JRadioButton[2];
		b[0] = new JRadioButton( WebtoolConstants.get( "all.references.to.compound", getMissingURL() ) );
		b[0].setMnemonic( 'r' );
		b[1] = new JRadioButton( STR_ALL_BROKEN_LINKS );
		return b;
	}

	public Suppression createSuppression( int type )
	{
		return new MissingPageSuppression( this, type );
	}

	public TextEdit createTextEdit( AutoFixOptions obj )
	{
		// The new text is the typed URL, or else a link to the chosen StaticItem: relative to the
		// referring page when requested and that page resolves to a WebItem, otherwise whatever
		// getURL(6) on the item returns.
		String str = null;
		if( obj.askURL() )
			str = obj.getNewURL();
		else
		{
			StaticItem item = (StaticItem)(obj.getFix());
			if( obj.isRelative() )
			{
				WebItem wi  = page.getWebItem();
				if( wi != null )
				{
					StaticItem myPage = wi.getItem();
					str = myPage.getRelativeLink( item );
				}
			}
			if( str == null )
			{
				str = item.getURL( 6 );
			}
		}
		// Covers exactly the old URL text: with start 100, offset 8 and url "a.htm", the range
		// runs from 107 to 112, five characters.
		return new PartialTextEdit( getStart()+getOffset()-1, getStart()+getOffset()+url.length()-1, str );
	}

	protected void readExternal( ErrorContextLoader loader, SerializationInput in ) throws IOException, ClassNotFoundException
	{
		byte version = in.readByteVersion();
		if( version  < 1  ||  version > VERSION  )
		{
			throw new UnsupportedVersion( version );
		}

		if( version < 4 )
			super.oldReadExternal( loader, in );
		else
			super.readExternal( loader, in );

		// Version 1 holds just a plain UTF URL and version 2 just a cached URL; versions 3 and 4
		// read the code, then fall through to the version 2 URL read. Without a code field, code
		// keeps its prior value.
		switch( version )
		{
		case 1:
			url = FileUtil.readUTF( in, "url" );
			break;

		case 4:
		case 3:
			code = in.readInt( "code", UNKNOWN_CODE );
		case 2:
			url = loader.readUTF( in );
			break;

		default:
			throw new UnsupportedVersion( version );
		}
	}

	protected void writeExternal( SerializationOutput out, StrCacheWriter scw ) throws IOException
	{
		out.writeByteVersion( VERSION );
		super.writeExternal( out, scw );
		out.writeInt( code, "code", UNKNOWN_CODE );
		scw.write( out, url );
	}

	/**
	 * Get a descriptive, short label that describes the contents of this error.
	 *
	 * @return a label
	 */
	public String getLabel()
	{
		return HttpUtil.getLabelByResponseErrorCode( code );
	}

	public void copyFrom( ErrorContext error )
	{
		// Copies only the URL and code; an argument that is not a MissingPage throws
		// ClassCastException.
		url = ((MissingPage)error).url;
		code = ((MissingPage)error).code;
	}
}
