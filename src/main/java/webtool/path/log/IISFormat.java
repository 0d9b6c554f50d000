package webtool.path.log;

import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import webtool.app.WebtoolConstants;

/**
 * Format for Microsoft IIS Web Server log files.
 * Part of AnalyzeServerLog.
 * @see LogFileReader
 * @see AnalyzeServerLogTool
 */
public class IISFormat extends Format {
	
	// GUI error message string.
	private static final String STR_UNABLE_ANALYZE_INCOMPLETE=WebtoolConstants.get("unable.to.analyze.incomplete");
	
	// An IIS W3C extended log file format begins with these characters.
	private static final String NL_FIELDS="#Fields: ";

	// An IIS W3C extended log file contains the following fields.
	private static final String NL_DATE="date";
	private static final String NL_TIME="time";
	private static final String NL_C_IP="c-ip";
	private static final String NL_CS_METHOD="cs-method";
	private static final String NL_CS_URI_STEM="cs-uri-stem";
	private static final String NL_CS_URI_QUERY="cs-uri-query";
	private static final String NL_SC_STATUS="sc-status";
	private static final String NL_CS_BYTES="cs-bytes";
	private static final String NL_CS_REFERER="cs(Referer)";
	private static final String NL_CS_USER_AGENT="cs(User-Agent)";
	
	// dates and times are formatted in this order.
	private static final String NL_YYYY_MM_DD="yyyy-MM-dd HH:mm:ss";
	private static final String NL_HH_MM_SS="HH:mm:ss";
	
	/** Date format for parsing dates in the log. */
	SimpleDateFormat dateFormat;

	/** Log file reader. */
	LogFileReader reader;
	
	int dateIdx=-1, timeIdx=-1, ipIdx=-1, methodIdx=-1, fileIdx=-1,
	queryIdx=-1, codeIdx=-1, sizeIdx=-1, referrerIdx=-1, userAgentIdx = -1;

	/**
	 * fields must be the "#Fields: " line. Each index holds the column of a named field, or -1
	 * when that field is absent.
	 */
	public IISFormat(String fields, LogFileReader reader) {
		this.reader=reader;
		if (fields == null || !fields.startsWith(NL_FIELDS))
			throw new IllegalArgumentException(fields);
		// i counts every token, including names not recognised here, so each index lines up with
		// the whitespace-separated columns of the data lines.
		StringTokenizer st=new StringTokenizer(fields.substring(NL_FIELDS.length()));
		int i=0;
		while (st.hasMoreElements()) {
			String s=st.nextToken();
			if (s.equals(NL_DATE))
				dateIdx=i;
			else if (s.equals(NL_TIME))
				timeIdx=i;
			else if (s.equals(NL_C_IP))
				ipIdx=i;
			else if (s.equals(NL_CS_METHOD))
				methodIdx=i;
			else if (s.equals(NL_CS_URI_STEM))
				fileIdx=i;
			else if (s.equals(NL_CS_URI_QUERY))
				queryIdx=i;
			else if (s.equals(NL_SC_STATUS))
				codeIdx=i;
			else if (s.equals(NL_CS_BYTES))
				sizeIdx=i;
			else if (s.equals(NL_CS_REFERER))
				referrerIdx=i;
			else if (s.equals(NL_CS_USER_AGENT))
				userAgentIdx=i;
			i++;
		}
		// time, cs-uri-stem and c-ip are always required. cs(Referer) is required only when
		// LogFileReader.forceReferrers is set.
		if (timeIdx < 0) {
			throw new IllegalArgumentException(STR_UNABLE_ANALYZE_INCOMPLETE);
		}
		//this field is required
		if (fileIdx < 0) {
			throw new IllegalArgumentException(
				WebtoolConstants.get("unable.to.analyze.compound", NL_CS_URI_STEM));
		}
		//this field is required
		if (ipIdx < 0) {
			throw new IllegalArgumentException(
				WebtoolConstants.get("unable.to.analyze.compound2", NL_C_IP));
		}
		//this field is required only if the log is to be processed for
		//referrer information.
		if (referrerIdx < 0 && LogFileReader.forceReferrers) {
			throw new IllegalArgumentException(
				WebtoolConstants.get("unable.to.analyze.compound3", NL_CS_REFERER));
		}
		// With a date column the parsed text is "date time", e.g. "2004-05-06 12:34:56". Without
		// one it is the time alone, which SimpleDateFormat places on 1 January 1970.
		if (dateIdx >= 0)
			dateFormat=new SimpleDateFormat(NL_YYYY_MM_DD);
		else
			dateFormat=new SimpleDateFormat(NL_HH_MM_SS);
	}
	// Get the date format.
	public String getDateFormat() {
		if (dateIdx >= 0)
			return NL_YYYY_MM_DD;
		else
			return NL_HH_MM_SS;
	}
	/**
	 * Parse a line of text from the log file.
	 * @param line entire line of text from a log file.
	 * @return LogEntry for fields from the line of text.
	 */
	public LogEntry parse(String line, int lineno) throws ParseException {
		String tokens[]=getTokens(line), method=null,
			referrer=null, userAgent=null;
		long timestamp, size=0;
		String file, ip;
		int code;
		// A missing column or a non-numeric status ends up here and becomes a ParseException at
		// offset 0.
		try {
			ip=tokens[ipIdx];
			timestamp=getDate(tokens, line).getTime();
			file=tokens[fileIdx];
			if (queryIdx >= 0) {
				String q=tokens[queryIdx];
				// "-" means there is no query. Otherwise the query is appended, e.g. "/a.asp" and
				// "id=3" give "/a.asp?id=3".
				if (!q.equals("-"))
					file+="?"+q;
			}
			// With no status column, every entry counts as status 200.
			code=codeIdx >= 0 ? Integer.parseInt(tokens[codeIdx]) : 200;
			if (sizeIdx >= 0) {
				try {
					// A non-numeric size counts as 0 rather than rejecting the line.
					size=Long.parseLong(tokens[sizeIdx]);
				} catch (NumberFormatException e) {
					size=0;
				}
			}
			if (methodIdx >= 0)
				method=tokens[methodIdx];
			if (referrerIdx >= 0)
				referrer=tokens[referrerIdx];
			if (userAgentIdx >= 0)
				userAgent=tokens[userAgentIdx];
		} catch (Exception e) {
			throw new ParseException(
				WebtoolConstants.get("unable.to.parse.compound5", line), 0);
		}
		return new LogEntry(ip, timestamp, method, file, code, size, referrer, userAgent, reader, lineno);
	}
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return null;
	}
	@Override
	public Object parseObject(String source, ParsePosition status) {
		return null;
	}
	/**
	 * Get the date/time from a line of text in the log file.
	 * @param line line of text from a log file.
	 * @return date/time
	 */
	public Date getDate(String line) throws ParseException {
		return getDate(getTokens(line), line);
	}
	// Get the date/time from tokens from a line.
	private Date getDate(String tokens[], String line) throws ParseException {
		String d;
		try {
			if (dateIdx >= 0)
				d=tokens[dateIdx]+" "+tokens[timeIdx];
			else
				d=tokens[timeIdx];
		} catch (Exception e) {
			throw new ParseException(WebtoolConstants.get("unable.to.parse.compound5", line), 0);
		}
		try {
			return dateFormat.parse(d);
		} catch (ParseException e) {
			// Each available locale's symbols are tried in turn. dateFormat keeps the last symbols
			// set, so later lines are parsed with the locale that last succeeded or was last
			// tried.
			Locale locales[]=Locale.getAvailableLocales();
			for (int i=0; i < locales.length; i++) {
				try {
					dateFormat.setDateFormatSymbols(new DateFormatSymbols(locales[i]));
					return dateFormat.parse(d);
				} catch (ParseException e1) {
					//try again...
				}
			}
			// When no locale parses the text, the first failure is rethrown.
			throw e;
		}
	}
	// Get the strings from a line of text from the log.
	private String[] getTokens(String line) {
		// Splitting is on whitespace only, so column positions depend on field values containing
		// no spaces.
		StringTokenizer st=new StringTokenizer(line);
		String tokens[]=new String[st.countTokens()];
		int i=0;
		while (st.hasMoreElements())
			tokens[i++]=st.nextToken();
		return tokens;
	}
}
