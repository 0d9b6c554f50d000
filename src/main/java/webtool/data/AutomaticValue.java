/*
 * Produces random filler text for a test value: either a few words from a fixed list joined by
 * spaces, or a made-up URL built from the same words joined by dots, plus a random suffix. The
 * word count, the empty-string rule and the ban on digit-leading words are static, so changing
 * them through any instance changes the output of every instance and of getAutoString. The only
 * per-instance state is useURI, which picks the form, decides matches and is saved after the
 * superclass state in a versioned stream.
 */
package webtool.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Random;

import webtool.util.WebtoolCommonUtil;

public class AutomaticValue extends TestValue
{
	private static final int VERSION = 1;
	private static final String NL_HELLO = "hello";
	private static final String NL_QUICK = "quick";
	private static final String NL_RED = "red";
	private static final String NL_FOX = "fox";
	private static final String NL_PIZZA = "pizza";
	private static final String NL_COMPUTER = "computer";
	private static final String NL_COW = "cow";
	private static final String NL_EXCITING = "exciting";
	private static final String NL_COURAGEOUS = "courageous";
	private static final String NL_42 = "42";
	private static final String NL_GENEROUS = "generous";
	private static final String NL_QUAINT = "quaint";
	private static final String NL_MOONLIGHT = "moonlight";
	private static final String NL_PIANO = "piano";
	private static final String NL_HTTP = "http://";
	private static final String NL_COM = "com"; 
	private static final String NL_NET = "net";
	private static final String NL_ORG = "org";
	private static final String NL_AUTO_GENERATED = "Automatically Generated";
	private static final String NL_AUTO_GENERATED_URI = "auto:value";
	/**
	 * Static settings read by getAutoString; a maxStrings of -1 means a random count, and any
	 * value from zero up forces exactly that many words.
	 */
	private static boolean allowEmptyString = true;
	private static int maxStrings = -1;
	private static boolean forQName = false;
	
	/**
	 * Seeded from the clock, so output differs between runs.
	 */
	protected static final Random random = new Random(System.currentTimeMillis());

	private static final String words[] = {	NL_HELLO,
											NL_QUICK,
											NL_RED,
											NL_FOX,
											NL_PIZZA,
											NL_COMPUTER,
											NL_COW,
											NL_EXCITING,
											NL_COURAGEOUS,
											NL_42,
											NL_GENEROUS,
											NL_QUAINT,
                      NL_MOONLIGHT,
                      NL_PIANO };
	private static final String appendixes[] = { NL_COM, NL_NET, NL_ORG };
	
	private boolean useURI;
	
	public AutomaticValue()
	{
		this( false );
	}

	public AutomaticValue( boolean useURI )
	{
		this.useURI = useURI;
		// The default option follows the same mode, so it is rebuilt whenever useURI is set, as
		// readExternal does too.
		this.defaultOption = new AutomaticOption( useURI );
	}

	public boolean matches( TestValue value )
	{
		if( !( value instanceof AutomaticValue ) )
			return false;
		AutomaticValue other = (AutomaticValue)value;
		if( other.useURI == this.useURI )
			return true;
		else
			return false;
	}

	public String getValue(BatchContext context)
	{
		if( this.useURI )
		{
			int index = random.nextInt( appendixes.length );
			return NL_HTTP + getAutoString( "." ) + appendixes[index];
		}
		else
			return getAutoString( " " );
	}

	public String getStubbedValueWithMarker()
	{
		return WebtoolCommonUtil.makeStubMarker( NL_AUTO_GENERATED );
	}
			
	public String getStubbedValue()
	{
		return NL_AUTO_GENERATED;
	} 
		
	public String getStubbedValueAsURI()
	{
		return NL_AUTO_GENERATED_URI;
	} 

	public void setAllowEmptyString( boolean empty )
	{
		AutomaticValue.allowEmptyString = empty;
	}

	public void setForQName( boolean forQName )
	{
		// Turns empty strings off and pins maxStrings to 1 whatever forQName is, so every later
		// auto string is exactly one word; no method here sets maxStrings back.
		setAllowEmptyString( false );
		AutomaticValue.maxStrings = 1;
		AutomaticValue.forQName   = forQName;
	}

	public static String getAutoString( String delim )
	{
		StringBuffer buf = new StringBuffer();
		// nextInt(5) yields 0 to 4 words; a non-negative maxStrings replaces that count, and when
		// empty strings are barred a count of 0 is raised to 1.
		int numWords = random.nextInt( 5 );
		if( maxStrings >= 0 )
			numWords = maxStrings;
		if( !allowEmptyString && numWords == 0 )
			numWords = 1;	
		for( int i = 0; i < numWords; i++ )
		{
			int index = random.nextInt( words.length );
			// In QName mode a word starting with a digit (42 in this list) is redrawn until
			// another word comes up.
			while( words[index].trim().length() > 0 && forQName && Character.isDigit( words[index].charAt(0) ) )
			{
				index = random.nextInt( words.length );
			}
			buf.append( words[index] + delim );
		}
		return buf.toString().trim();
	}

	protected void readExternal(SerializationInput in, String lineId)
		throws IOException, ClassNotFoundException
	{
		// The read order mirrors writeExternal: version byte, superclass state, then useURI; any
		// version other than 1 is rejected.
		int version = in.readByteVersion();
		switch( version )
		{
    case VERSION:  	
      super.readExternal( in, lineId );
      useURI = in.readBoolean( "useURI" );
      defaultOption = new AutomaticOption( useURI );
      break;

    default:
			throw new UnsupportedVersion( version );
		}
	}
	
	protected void writeExternal(SerializationOutput out, String lineId)
		throws IOException
	{
		out.writeByteVersion( VERSION );
		super.writeExternal( out, lineId );
		out.writeBoolean( useURI, "useURI" );
	}
}
