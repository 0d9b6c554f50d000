/*
 * Numeric outcome codes; TestPathContext counts check results by them.
 */
package webtool.tool;

/**
 * Execution status constants.
 */
public interface StatusConstants {
	public static final int UNKNOWN	   = 0x0;
	public static final int SUCCEEDED	= 0x1;
	public static final int FAILED	   = 0x2;
	public static final int ABORTED	  = 0x3;

}
