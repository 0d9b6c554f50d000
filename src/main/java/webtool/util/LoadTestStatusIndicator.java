package webtool.util;

import com.ellelia.util.StringUtil;

/**
 * This class indicate whether or not the application running in
 * Load Test Mode.
 */
public class LoadTestStatusIndicator {
	
	private static final String DEBUG_THROUGHPUT = "debugThroughput";
	private static final String SOAP = "soap";
	private static final String XML_DATA_BANK = "xmldatabank";
	
	/**
	 * All mode flags start false and are global to the JVM.
	 */
	private static boolean loadTesting = false;
	private static boolean loadTestingTestMode = false;
	private static boolean loadTestingConfigurationMode = false;
	private static boolean setupPerUserMode = false;
	
	/**
	 * Read once when the class loads, so later changes to the system property have no effect.
	 */
	private static final String debugThroughputProperty = System.getProperty(DEBUG_THROUGHPUT);
	private static boolean debugThroughput = StringUtil.hasContent(debugThroughputProperty);
	/**
	 * Plain case-sensitive substring match. For example, "soap,xmldatabank" enables both. The &&
	 * check first avoids calling indexOf on a null property.
	 */
	private static boolean debugSOAPClientThroughput = debugThroughput && debugThroughputProperty.indexOf(SOAP) != -1;
	private static boolean debugXMLDataBankThroughput = debugThroughput && debugThroughputProperty.indexOf(XML_DATA_BANK) != -1;

	/**
	 * Indicates whether or not we are at Load Test Mode.
	 */
	public static boolean isLoadTesting() {
		return loadTesting;
	}
	
	/**
	 * Sets whether or not we are at Load Test Mode.
	 */
	public static void setLoadTesting(boolean aBool) {
		loadTesting = aBool;
	}
	
	/**
	 * Indicates if Load Test with test-creation-mode is enabled.
	 */
	public static boolean isLoadTestingTestMode() {
		return loadTestingTestMode;
	}
	
	/**
	 * Sets if Load Test with test-creation-mode is enabled.
	 */
	public static void setLoadTestingTestMode(boolean aBool) {
		loadTestingTestMode = aBool;
	}
	
	/**
	 * Indicates if Load Test with configuration-creation-mode is enabled.
	 */
	public static boolean isLoadTestingConfigurationMode() {
		return loadTestingConfigurationMode;
	}
	
	/**
	 * Sets if Load Test with configuration-creation-mode is enabled.
	 */
	public static void setLoadTestingConfigurationMode(boolean aBool) {
		loadTestingConfigurationMode = aBool;
	}
	
	/**
	 * Returns true if the Load Test Setup Per User property is set.
	 */
	public static boolean isSetupPerUserMode() {
		return setupPerUserMode;
	}
	
	/**
	 * Sets the Load Test Setup Per User mode.
	 */
	public static void setSetupPerUserMode(boolean aBool) {
		setupPerUserMode = aBool;
	}
	
	/**
	 * Returns whether the debugThroughput system property is set.
	 */
	public static boolean debugThroughtput() {
		// True for any value with content, even one that names neither "soap" nor "xmldatabank".
		return debugThroughput;
	}
	
	/**
	 * Returns whether SOAPClient throughput info in debugging mode.
	 * Enabled when the debugThroughput system property contains "soap".
	 */
	public static boolean debugSOAPClientThroughput() {
		return debugSOAPClientThroughput;
	}
	
	/**
	 * Returns whether XML Data Bank throughput info in debugging mode.
	 * Enabled when the debugThroughput system property contains "xmldatabank".
	 */
	public static boolean debugXMLDataBankThroughput() {
		return debugXMLDataBankThroughput;
	}
	
}
