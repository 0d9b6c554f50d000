package webtool.serverpage;

/**
 * Constants shared by parts of the server page parser.
 */
public interface ServerPageConstants
{
	/** node type */
	public static final int INCLUDE = 0;
	/** node type */
	public static final int SCRIPTLET = 1;
	/** node type */
	public static final int CONTENT = 2;
	/** node type */
	public static final int EQSCRIPTLET = 3;
	/** node type */
	public static final int DIRECTIVE = 4;
}
