/*
 * Adapts a WebtoolPreferences object to the scanning preference interface by forwarding every
 * getter and setter to it. The agent name and script extensions are read from the preferences
 * object itself. FTP debugging and logging, the script item limits and the JavaScript settings go
 * through its misc preferences, which are looked up again on every call. No state is kept besides
 * the wrapped reference, so a value set here is seen by any other reader of the same preferences
 * object.
 */
package webtool.app;

import com.ellelia.preferences.ScanningPreferenceProvider;

public class ScanningPreferences implements ScanningPreferenceProvider {
	private WebtoolPreferences prefs;

	/**
	 * Only code in this package can construct one; prefs is not checked, so a null here fails on
	 * the first accessor call.
	 */
	ScanningPreferences(WebtoolPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public String getAgentName() {
		return prefs.getAgentName();
	}

	@Override
	public void setAgentName(String name) {
		prefs.setAgentName(name);
	}

	@Override
	public boolean getDebugFTP() {
		return prefs.getMiscPreferences().getDebugFTP();
	}

	public void setDebugFTP(boolean b) {
		prefs.getMiscPreferences().setDebugFTP(b);
	}

	@Override
	public boolean getOneFTPLog() {
		return prefs.getMiscPreferences().getOneFTPLog();
	}

	public void setOneFTPLog(boolean b) {
		prefs.getMiscPreferences().setOneFTPLog(b);
	}

	public int getFTPLogState() {
		return prefs.getMiscPreferences().getFTPLogState();
	}

	@Override
	public String[] getScriptExtensions() {
		return prefs.getScriptExtensions();
	}
	
	@Override
    public boolean getFlagNoScriptItemsLimit()
    {
        return prefs.getMiscPreferences().getFlagNoScriptItemsLimit();
    }
    
    public void setFlagNoScriptItemsLimit(boolean b)
    {
        prefs.getMiscPreferences().setFlagNoScriptItemsLimit(b);
    }

    @Override
    public int getTotalScriptItemsLimit()
    {
        return prefs.getMiscPreferences().getTotalScriptItemsLimit();
    }

    @Override
    public void setTotalScriptItemsLimit(int limit)
    {
        prefs.getMiscPreferences().setTotalScriptItemsLimit(limit);
    }
		
  @Override
  public boolean getLoadJavaScript() {
    return prefs.getMiscPreferences().getLoadJavaScript();
  }
  
  @Override
  public void setLoadJavaScript(boolean b) {
    prefs.getMiscPreferences().setLoadJavaScript(b);
  }
  
  @Override
  public int getSimulateJavaScriptEvents() {
    return prefs.getMiscPreferences().getSimulateJavaScriptEvents();
  }

  public void setSimulateJavaScriptEvents(int sim) {
    prefs.getMiscPreferences().setSimulateJavaScriptEvents(sim);
  }
}
