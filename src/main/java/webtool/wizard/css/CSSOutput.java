/*
 * Checks a block of wizard-produced text against the CSS rules. useOutput fetches the CSSEnforcer
 * held by the GenericEnforcer and does nothing unless it exists and has enabled rules. Otherwise
 * it parses the text into CSSData and passes that to the engine's check.
 */
package webtool.wizard.css;

import com.ellelia.app.App;

import java.io.IOException;
import java.io.StringReader;

import webtool.css.CSSData;
import webtool.css.CSSDataReader;
import webtool.site.WebItemReference;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.WizardOutput;

public class CSSOutput implements WizardOutput{
GenericEnforcer enforcer;
    public CSSOutput(GenericEnforcer anEnforcer)
	{
		enforcer = anEnforcer;
	}
	
    public void useOutput(Object node,int line, int offset, String text) throws InterruptedException
    {
	CSSEnforcer engine = (CSSEnforcer)enforcer.getEnforcer(CSSEnforcer.class);
	if (engine != null && engine.hasEnabledRules()){
	    CSSDataReader reader= new CSSDataReader(App.getApp());
	    try{
		// The engine and the reader receive the same line-1 offset, so both work from one line
		// numbering for this text.
		engine.setOffset(line-1);
		reader.setOffset(line - 1);
	    	// The source name stays empty when the enforcer has no web item reference.
	    	String name = "";
		WebItemReference ref = enforcer.getWebItemReference();
		if (ref != null)
		    name = ref.getName();
		CSSData css=reader.parse(new StringReader(text),name);
		engine.check(css);
	    }
	    catch(IOException e){
		// A parse I/O failure is handed to the engine's report rather than thrown to the caller.
		engine.report(e);
	    }
	}
    }
}
