/*
 * Keeps browser-testing settings (ports, wait times, timeouts, a fetch mode, a debug flag, binary
 * filters and an executable path) and persists them in two layers. writeOn writes an outer wrapper
 * holding version 1 and the class name, then writeExternal writes the versioned data. readFrom
 * checks the wrapper, creates the named class through its no-argument constructor, lets
 * readExternal read the data back in the same order, and then reattaches the transient parent. The
 * executable-path accessors go through an AjaxTestConfiguration tool when the running WebtoolApp
 * has one.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.preferences.BrowserTestingPreferenceProvider;
import com.ellelia.tool.Tool;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.gui.welcome.AjaxTestConfiguration;

public class BrowserTestingPreferences implements Branch, BrowserTestingPreferenceProvider {

	/**
	 * Version of the data written by writeExternal, and readExternal accepts any value from 1 up
	 * to this one. A new field therefore needs this number raised and a matching new top case in
	 * the read switch.
	 */
	private static final int VERSION = 6;
	
	/**
	 * Each default here is repeated as the default argument in writeExternal and in readExternal
	 * (for example 55555 for the proxy port), so changing one means changing all three places.
	 */
	private int defaultProxyPort = 55555;
	private int defaultReadyWaitTime = 60000;
	private int defaultUserActionResponseWaitTime = 12000;
	private int firefoxCommunicatorPort = 12345;
	private int htmlContentFetchMode = 3;
	private boolean printDebugInfo = false;
	private String ffExecutablePath = BrowserTestingPreferenceProvider.DEFAULT_FF_EXECUTABLE_PATH;	
	private int pageLoadDelayTimeout = 60 *  1000;
	private int asyncRequestDelayTimeout = 20 *  1000;
	private int elementDelayTimeout = 20 *  1000;
	private int dialogDelayTimeout = 10 *  1000;
	private int httpTrafficDelayTimeout = 60 *  1000;
	private String allowableBinaryExtensions;
	private String allowableBinaryMimeTypes;
	/**
	 * Neither browserForRecording nor recordingStartPageHistory is written or read by the
	 * serialization methods, so an instance built by readFrom starts with these initializers.
	 */
	private String browserForRecording = "Internet Explorer";
	private String[] recordingStartPageHistory = new String[]{};

	/**
	 * Transient and not part of the written data; readFrom sets it from its own argument after
	 * reading.
	 */
	private transient Branch parentBranch;
	/**
	 * Leaves the parent null. readFrom depends on this no-argument constructor to create the
	 * instance reflectively.
	 */
	public BrowserTestingPreferences() {
		this(null);
	}

	public BrowserTestingPreferences(Branch parent) {
		this.parentBranch = parent;
	}

	public Branch getParentBranch() {
		return parentBranch;
	}

	public int getDefaultProxyPort() {
		return defaultProxyPort;
	}

	public void setDefaultProxyPort(final int defaultProxyPort) {
		this.defaultProxyPort = defaultProxyPort;
	}

	public int getDefaultReadyWaitTime() {
		return defaultReadyWaitTime;
	}

	public void setDefaultReadyWaitTime(final int defaultReadyWaitTime) {
		this.defaultReadyWaitTime = defaultReadyWaitTime;
	}

	public int getDefaultUserActionResponseWaitTime() {
		return defaultUserActionResponseWaitTime;
	}

	public void setDefaultUserActionResponseWaitTime(
			final int defaultUserActionResponseWaitTime) {
		this.defaultUserActionResponseWaitTime = defaultUserActionResponseWaitTime;
	}

	public int getFirefoxCommunicatorPort() {
		return firefoxCommunicatorPort;
	}

	public void setFirefoxCommunicatorPort(final int firefoxCommunicatorPort) {
		this.firefoxCommunicatorPort = firefoxCommunicatorPort;
	}

	public int getHtmlContentFetchMode() {
		return htmlContentFetchMode;
	}

	public void setHtmlContentFetchMode(final int htmlContentFetchMode) {
		this.htmlContentFetchMode = htmlContentFetchMode;
	}

	public boolean getPrintDebugInfo() {
		return printDebugInfo;
	}

	public void setPrintDebugInfo(boolean printDebugInfo){
		this.printDebugInfo = printDebugInfo;
	}

	public int getPageLoadDelayTimeout() {
		return pageLoadDelayTimeout;
	}

	public void setPageLoadDelayTimeout(final int pageLoadDelayTimeout) {
		this.pageLoadDelayTimeout = pageLoadDelayTimeout;
	}

	public int getAsyncRequestDelayTimeout() {
		return asyncRequestDelayTimeout;
	}

	public void setAsyncRequestDelayTimeout(final int asyncRequestDelayTimeout) {
		this.asyncRequestDelayTimeout = asyncRequestDelayTimeout;
	}

	public int getElementDelayTimeout()  {
		return elementDelayTimeout;
	}

	public void setElementDelayTimeout(final int elementDelayTimeout) {
		this.elementDelayTimeout = elementDelayTimeout;
	}

	public int getDialogDelayTimeout() {
		return dialogDelayTimeout;
	}

	public void setDialogDelayTimeout(final int dialogDelayTimeout) {
		this.dialogDelayTimeout = dialogDelayTimeout;
	}

	public int getHttpTrafficDelayTimeout() {
		return httpTrafficDelayTimeout;
	}

	public void setHttpTrafficDelayTimeout(final int httpTrafficDelayTimeout) {
		this.httpTrafficDelayTimeout = httpTrafficDelayTimeout;
	}

    public String getAllowableBinaryExtensions() {
		return allowableBinaryExtensions;
	}

	public void setAllowableBinaryExtensions(
			final String allowableBinaryExtensions) {
		this.allowableBinaryExtensions = allowableBinaryExtensions;
	}

	public String getAllowableBinaryMimeTypes() {
		return allowableBinaryMimeTypes;
	}

	public void setAllowableBinaryMimeTypes(
			final String allowableBinaryMimeTypes) {
		this.allowableBinaryMimeTypes = allowableBinaryMimeTypes;
	}

	public String getBrowserForRecording() {
		return browserForRecording;
	}

	public void setBrowserForRecording(final String browserForRecording) {
		this.browserForRecording = browserForRecording;
	}
	public String[] getRecordingStartPageHistory() {
		return recordingStartPageHistory;
	}

	public void setRecordingStartPageHistory(final String[] recordingStartPageHistory) {
		this.recordingStartPageHistory = recordingStartPageHistory;
	}

	/**
	 * The wrapper always carries version 1 and the runtime class name, so readFrom recreates a
	 * subclass as that subclass. The data version follows, written by writeExternal.
	 */
	public void writeOn(final SerializationOutput output) throws java.io.IOException {
		output.startClass(this);
		output.writeIntVersion(1);
		output.writeClassName();
		writeExternal(output);
		output.endClass();
	}

	protected void writeExternal(final SerializationOutput output) throws IOException {
		output.writeIntVersion(VERSION);
        // Fields go out newest first: the two version-6 strings, then the version-5 block, then
        // printDebugInfo, and the four version-1 ints last. This is the order in which the
        // fall-through switch in readExternal consumes them.
        FileUtil.writeUTF(output, allowableBinaryExtensions, "allowableBinaryExtensions");
		FileUtil.writeUTF(output, allowableBinaryMimeTypes, "allowableBinaryMimeTypes");

		output.writeInt(pageLoadDelayTimeout, "pageLoadDelayTimeout", 60 *  1000);
		output.writeInt(asyncRequestDelayTimeout, "asyncRequestDelayTimeout", 20 *  1000);
		output.writeInt(elementDelayTimeout, "elementDelayTimeout", 20 * 1000);
		output.writeInt(dialogDelayTimeout, "dialogDelayTimeout", 10 * 1000);
		output.writeInt(httpTrafficDelayTimeout, "httpTrafficDelayTimeout", 60 * 1000);
		output.writeInt(htmlContentFetchMode, "htmlContentFetchMode", 3);
		
		FileUtil.writeUTF(output, ffExecutablePath, "ffExecutablePath", BrowserTestingPreferenceProvider.DEFAULT_FF_EXECUTABLE_PATH);
		
		output.writeBoolean(printDebugInfo, "printDebugInfo", false);
		output.writeInt(defaultProxyPort, "defaultProxyPort", 55555);
		output.writeInt(defaultReadyWaitTime, "defaultReadyWaitTime", 60000);
		output.writeInt(defaultUserActionResponseWaitTime, "defaultUserActionResponseWaitTime", 12000);
		output.writeInt(firefoxCommunicatorPort, "firefoxCommunicatorPort", 12345);
    }

	public static BrowserTestingPreferences readFrom(final SerializationInput input, final Branch parent) throws java.io.IOException, ClassNotFoundException
	{
		input.startClass();
		int version = input.readIntVersion();
		// Only wrapper version 1 is known, and any other value stops the read with
		// UnsupportedVersion before the class name is read.
		if (version != 1) {
			throw new UnsupportedVersion(version);
		}
		String className = input.readClassName();
		BrowserTestingPreferences result;
		try {
			// An unknown class name surfaces as ClassNotFoundException. A class without an
			// accessible no-argument constructor becomes an IOException, and a class that is not a
			// BrowserTestingPreferences fails the cast with ClassCastException.
			Class classRef = Class.forName(className);
			result = (BrowserTestingPreferences)classRef.newInstance();
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
		result.readExternal(input);
		input.endClass();
		// Set last because parentBranch is transient and readExternal does not restore it.
		result.parentBranch = parent;
		return result;
	}

	
	protected void readExternal(final SerializationInput input) throws IOException
	{
		int version = input.readIntVersion();
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}
		// The cases have no break, so a version-6 stream is read from the top and an older stream
		// enters lower down, skipping fields it never had. For example, version 5 skips the two
		// binary strings, and version 1 reads only the four ints at the bottom.
		switch (version) {
			case 6:
				allowableBinaryExtensions = FileUtil.readUTF(input, "allowableBinaryExtensions");
				allowableBinaryMimeTypes = FileUtil.readUTF(input, "allowableBinaryMimeTypes");
				
			case 5:
				pageLoadDelayTimeout = input.readInt("pageLoadDelayTimeout", 60 *  1000);
				asyncRequestDelayTimeout = input.readInt("asyncRequestDelayTimeout", 20 *  1000);
				elementDelayTimeout = input.readInt("elementDelayTimeout", 20 * 1000);
				dialogDelayTimeout = input.readInt("dialogDelayTimeout", 10 * 1000);
				httpTrafficDelayTimeout = input.readInt("httpTrafficDelayTimeout", 60 * 1000);
				htmlContentFetchMode = input.readInt("htmlContentFetchMode", 3);
				ffExecutablePath = FileUtil.readUTF(input, "ffExecutablePath", BrowserTestingPreferenceProvider.DEFAULT_FF_EXECUTABLE_PATH);
				
			case 4:
				// Versions 5 and 6 already read the fetch mode and the path in case 5. This guard
				// therefore reads them here only for a version-4 stream, and case 3 does the same
				// for the fetch mode alone.
				if (version == 4) {
					htmlContentFetchMode = input.readInt("htmlContentFetchMode", 3);
					ffExecutablePath = FileUtil.readUTF(input, "ffExecutablePath", BrowserTestingPreferenceProvider.DEFAULT_FF_EXECUTABLE_PATH);
				}
			case 3:
				if (version == 3) {
					htmlContentFetchMode = input.readInt("htmlContentFetchMode", 3);
				}
				
			case 2:
				printDebugInfo = input.readBoolean("printDebugInfo", false);
				
			case 1:
				defaultProxyPort = input.readInt("defaultProxyPort", 55555);
				defaultReadyWaitTime = input.readInt("defaultReadyWaitTime", 60000);
				defaultUserActionResponseWaitTime = input.readInt("defaultUserActionResponseWaitTime", 12000);
				firefoxCommunicatorPort = input.readInt("firefoxCommunicatorPort", 12345);
		}
		
		// For streams of version 1 to 3, this replaces whatever fetch mode was read, including a
		// stored version-3 value, with 3.
		if (version < 4) {
			//version migration
			htmlContentFetchMode = 3;
		}
    }

	/**
	 * When the application and its AjaxTestConfiguration tool exist, the cached path is refreshed
	 * from the tool before it is returned. Otherwise the value last set by readExternal or the
	 * initializer comes back, and writeExternal writes whatever is cached.
	 */
	public String getFirefoxExecutablePath(){
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null) {
			Tool ajaxConfiguration = app.lookupTool(AjaxTestConfiguration.class);
			if (ajaxConfiguration != null) {
				ffExecutablePath = ((AjaxTestConfiguration)ajaxConfiguration).getFirefoxExecutable();
			}
		}
		return ffExecutablePath;
	}

	/**
	 * Only forwards the path to the AjaxTestConfiguration tool, and the field picks it up on the
	 * next getFirefoxExecutablePath call. Nothing changes when the application or the tool is
	 * absent.
	 */
	public void setFirefoxExecutablePath(String FirefoxExecutablePath){
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null) {
			Tool ajaxConfiguration = app.lookupTool(AjaxTestConfiguration.class);
			if (ajaxConfiguration != null) {
				((AjaxTestConfiguration)ajaxConfiguration).setFirefoxExecutable(FirefoxExecutablePath);
			}
		}
	}
}
