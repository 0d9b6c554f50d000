package melririx.api;

import com.ellelia.util.TimeUtil;

import java.io.File;
import java.io.IOException;

import wizard.rule.KeyedRuleListener;
import wizard.rule.RuleFileReader;

/**
 * Provides access to APIs that downstream product developers can use to access static rules.
 */
public abstract class RuleInfoReader {
	
  /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return The value of the author tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getAuthor(String rulefile) throws IOException
	{
		return getRuleInfo(rulefile, "author");
	}
	
  /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return The value of the categories tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getCategories(String rulefile) throws IOException
	{
		return getRuleInfo(rulefile, "categories");
	}

  /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return The value of the description tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getDescription(String rulefile) throws IOException 
	{
		return getRuleInfo(rulefile, "description");
	}

  /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return The value of the header tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getHeader(String rulefile) throws IOException
	{
		return getRuleInfo(rulefile, "header");
	}

  /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return The value of the severity tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getSeverity(String rulefile) throws IOException
	{
		return getRuleInfo(rulefile, "severity");
	}
	
  /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return The value of the version tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getVersion(String rulefile) throws IOException
	{
		return getRuleInfo(rulefile, "version");
	}

  /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return The value of the helpfile tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getHelpFile(String rulefile) throws IOException 
	{
		return getRuleInfo(rulefile, "helpfile");
	}

 /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return The value of the time tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getTimestamp(String rulefile) throws IOException {
    String stamp = getRuleInfo(rulefile, "time");
    // A missing time tag, or one earlier than KeyedRuleListener.DEFAULT_TIME, is reported as
    // DEFAULT_TIME, so callers never see a value below that floor. Long.decode also accepts hex
    // ("0x1F") and leading-zero octal forms. A non-numeric tag throws NumberFormatException, which
    // is unchecked and not caught here.
    if (stamp == null || Long.decode(stamp).longValue() < KeyedRuleListener.DEFAULT_TIME) {
      stamp = KeyedRuleListener.DEFAULT_TIME + "";
    }
    return stamp;
	}
	
 /**
   * 
   * @param rulefile The file path of the xml rule file, e.g. /rules/dd/dd-f101.xml 
   * @return A user-displayable string representing the time tag in the rule xml file.
   * @throws IOException If the rule file cannot be opened or read.
   */
	public static String getTimestampReadable(String rulefile) throws IOException {
    String stamp = getRuleInfo(rulefile, "time");
    // Unlike getTimestamp, a stamp below DEFAULT_TIME is formatted as it is. Only a missing tag
    // falls back to DEFAULT_TIME.
    long l = KeyedRuleListener.DEFAULT_TIME;
    if(stamp != null){
      l = Long.decode(stamp).longValue();
    }    
    return TimeUtil.formatTimeInMillis(l, KeyedRuleListener.DEFAULT_TIME, 1, 2);
	}
    
  private static String getRuleInfo(String ruleFilePath, String info) throws IOException {
    File ruleFile = new File(ruleFilePath);
    return getRuleInfo(ruleFile, info);
  }
  
  /**
   * Each call builds a fresh reader and listener and reads the whole file, so fetching several
   * tags from one rule file reads it once per tag. The listener picks out the tag named by info,
   * and getTimestamp treats a null result as a missing tag.
   */
  private static String getRuleInfo(File ruleFile, String info) throws IOException {
    RuleFileReader ruleReader = new RuleFileReader();
    KeyedRuleListener listener = new KeyedRuleListener(info, ruleReader);
    ruleReader.read(ruleFile, listener);
    return listener.getValue();
  }
    
}
