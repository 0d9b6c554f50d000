/*
 * Shared date pattern and MessageFormat templates for access-log lines, whose argument indexes
 * match the slots LogEntry's array constructor reads.
 */
package webtool.path.log;

public interface LogFileConstants
{
	public static final String DATE = "[dd/MMM/yyyy:HH:mm:ss z]";
	public static final String COMMON = "{0} {1} {2} {3} \"{4}\" {5,number,integer} {6}";
	public static final String COMBINED = "{0} {1} {2} {3} \"{4}\" {5,number,integer} {6} \"{7}\" \"{8}\"";
	public static final String COMBINED2 = "{0} {1} {2} {3} {9} \"{4}\" {5,number,integer} {6} \"{7}\" \"{8}\"";
	public static final String COMBINED3 = "{0} {9} {1} {2} {3} \"{4}\" {5,number,integer} {6} \"{7}\" \"{8}\"";
}
