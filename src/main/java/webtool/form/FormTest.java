/*
 * Holds a named form test: the input and event a script is bound to, a data source name, an action
 * value and a process-on-submit flag. The bound input is stored as a packed key, and getEventInput
 * resolves that key against a form, falling back to matching on the external id alone. Per-input
 * values are looked up in a Form by the id that lookupId(this) returns. Serialization wraps
 * writeExternal in a class frame with its own outer version, and readExternal accepts inner
 * versions 1 to 6, building an action from a legacy string when none was stored.
 */
package webtool.form;

import FESI.Exceptions.EcmaScriptException;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import webtool.app.WebtoolApp;
import webtool.data.MultiValue;
import webtool.ecmascript.interpret.ECMAForm;
import webtool.monkey.MonkeyTest;
import webtool.project.WebProject;

public class FormTest implements DataSourceUser, FormTester {
    private static final String NL_HITS = "Hits: ";

    /**
     * Used by readFrom; every field keeps its default until readExternal fills it.
     */
    protected FormTest() {
    }

    public FormTest(String testName) {
        name = testName;
        // An inputID of 0 with a null event means no script is bound; isScripted and isSelected
        // test only event for null.
        inputID = 0;
        event = null;
        script = null;
    }
    
    public void addReferencedColumnNames(Set columnNames) {
    	if (action==null) return;
    	String columnName = this.action.getColumnName();
    	if (columnName==null) return;
        columnNames.add(columnName);
    }
    
    public void setScript( Input input, String event, String script ) {
        // Stores the packed key, not the input; for example, index 2 with external id 5 gives
        // (2<<8)|5 = 517.
        this.inputID = getKey(input);
        this.event = event;
        this.script = script;
    }
    
    public void clearScript() {
        this.inputID = 0;
        this.event = null;
        this.script = null;
    }

    
    public boolean isSelected( Input input, String event ) {
        boolean ret = false;
        // With no event bound, no input is selected, even one whose key equals inputID.
        if( this.event == null )
            ret = false;
        else
            ret = (this.inputID == getKey(input))
                && StringUtil.equals(event, this.event);
        return ret;
    }
    
    public int getInputID() {
        return inputID;
    }
    
    public Input getEventInput(FormDescriptor form) {
        // First pass looks for an exact match on the full packed key.
        for(Input candidate : form.getElements()) {
            if( this.inputID == FormTest.getKey(candidate) )
                return candidate;
        }

        // look for an approximate match on the external id only
        Input badHit = null;
        Input goodHit = null; // event attribute present
        Input bestHit = null; // event attribute matches the script
        int badCt = 0;
        int goodCt = 0;
        int bestCt = 0;
        // Keeps only the low 8 bits, which hold the external id; for example, 517 & 0xFF = 5.
        int key = inputID & 0xFF;
        for(Input element : form.getElements()) {
            if( key != element.getExternalID() )
                continue;
            if( badHit == null )
                badHit = element;
            badCt += 1;
            // A non-null token for the event name makes the element a good hit, and it is a best
            // hit if the token also equals the stored script.
            String match = BeginAnchor.getTokenValue(element.getTag(), event);
            if( match != null ) {
                if( goodHit == null )
                    goodHit = element;
                goodCt += 1;
                if( StringUtil.equals(match, script) ) {
                    if( bestHit == null )
                        bestHit = element;
                    bestCt += 1;
                }
            }
        }
        // Logs the three counts whenever the best tier has no candidate or more than one, but
        // still returns a result.
        if( bestCt != 1 )
            AppLogger.firewall(NL_HITS+bestCt+" "+goodCt+" "+badCt);
        // Prefers the first best hit, then the first good hit, then the first external-id match;
        // null if nothing matched.
        if( bestHit != null )
            return bestHit;
        else if( goodHit != null )
            return goodHit;
        else
            return( badHit );
    }
    
    public void setName(String testName) {
        name = testName;
    }
    
    /**
     * Inner format version written by writeExternal; readExternal accepts 1 through this value.
     */
    private static final int VERSION = 6;
    
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);

        // The presence flag comes first so the reader knows whether a MultiValue follows.
        out.writeBoolean(this.action != null, "action");
        if( this.action != null )
        	this.action.writeOn(out);

        // added in version 5
        out.writeBoolean(this.processOnSubmit, "processOnSubmit", true);
        
        // The field order must match the version 6 path through readExternal's fall-through cases.
        FileUtil.writeUTF(out, this.dataSourceName, "dataSourceName");
        FileUtil.writeUTF(out, this.name, "name");
        out.writeInt( this.inputID, "inputID" );
        FileUtil.writeUTF(out, this.event, "event");
        FileUtil.writeUTF(out, this.script, "script");
    }
    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // Outer frame version, which readFrom requires to be exactly 1.
        out.writeByteVersion(1);
        writeExternal(out);
        out.endClass();
    }

    public void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException {
        String actionString = "";
        int version = in.readByteVersion();
        if( version < 1 || version > VERSION )
            throw new UnsupportedVersion(version);
        else
            switch( version ) {
            // Cases fall through, so a newer version reads its extra leading fields and then every
            // field of the older versions.
            case VERSION:
                if (in.readBoolean("action"))
                    this.action = MultiValue.readFrom(in,null);
            case 5:
            	this.processOnSubmit = in.readBoolean("processOnSubmit",true);
            case 4:
            	// Only versions 4 and 5 store an action string; version 6 stores the action as a
            	// MultiValue instead.
            	if(version<VERSION) {
                    actionString = in.readString("actionString");
                    if (actionString==null) actionString = "";
            	}
            case 3:
                this.dataSourceName = FileUtil.readUTF(in, "dataSourceName");
                // fall through
            case 2:
                this.name = FileUtil.readUTF(in, "name");
                this.inputID = in.readInt("inputID");
                this.event = FileUtil.readUTF(in, "event");
                this.script = FileUtil.readUTF(in, "script");
                break;
            // Version 1 has a url field that is read and discarded, has no data source name, and
            // never carries a script.
            case 1:
                {
                    this.name = FileUtil.readUTF(in, "name");
                    FileUtil.readUTF(in, "url");
                    this.inputID = in.readInt("inputID");
                    this.event = FileUtil.readUTF(in, "event");
                    this.script = null;
                }
                break;
            default:
                throw new UnsupportedVersion(version);
            }
        
        // Runs when no action was read, such as versions below 6 or a false flag; the flag passed
        // is true only for versions 4 and 5, so version 3 gets "" and false.
        if (this.action==null) 
        	this.action = Form.createActionValue(actionString, 
            		version>3 && version<VERSION );
    }
    public static FormTest readFrom(SerializationInput in)
        throws IOException, ClassNotFoundException {
        
        in.startClass();
        int version = in.readByteVersion();
        if( version != 1 )
            throw new UnsupportedVersion(version);
        FormTest test = new FormTest();
        test.readExternal(in);
        in.endClass();
        return test;
    }
    
    public static int getKey( Input input ) {
        // A null input maps to -1.
        if( input == null )
            return -1;
        int lowbit = input.getExternalID();
        int highbit = input.getIndex();
        // For example, index 3 with external id 7 gives (3<<8)|7 = 775.
        return (highbit << 8) | lowbit;
    }

    public String getName() {
        return this.name;
    }

    public String getEvent() {
        return this.event;
    }

    public String toString() {
        return this.name;
    }
    
    public String address () {
    	// Object's toString gives the class name, then '@', then the hex hash code; the result
    	// keeps only the part from '@' onward.
    	String text = super.toString();
        int idx = text.indexOf('@');
        if (idx > -1) {
        	return text.substring(idx);
        }

        return text;
    }
    
    public boolean applyValues(Form form, 
    		ECMAForm eForm,
            FormTestDataProvider provider)
    	throws EcmaScriptException, DataSourceException {
    	// within a FormTest, all values belong to the same case 
 
        int id = form.lookupId(this);
    	for(Input input: form.elements) {
    		FormMultiValue v = input.getMultiValue(id);
    		MonkeyTest.applyValue(eForm,form,input,v,provider);
    	}
    	return true;
    }
    
    public boolean isScripted() {
        if( event == null )
            return false;
        else
            return true;
    }
    public String getScript() {
        return script;
    }

    public Input getSubmit(FormDescriptor form) {
        // Only a Form holds per-test submit and value data; any other descriptor is logged and
        // yields null.
        if( form instanceof Form )
            return ((Form)form).getSubmit(this);
        else {
            AppLogger.firewall("");
            return null;
        }
    }
    
    public TestProvider getTestProvider(FormDescriptor form, 
            FormTestDataProvider provider) {
        if( form instanceof Form ) {
          int id = ((Form)form).lookupId(this);
          // The provider is bound to this test's id within the form.
          return new SimpleProvider(id,provider);
        }
        else {
            AppLogger.firewall("");
            return null;
        }
    }
    public FormMultiValue getValue(FormDescriptor form, Input input) {
        if( form instanceof Form ) {
          int id = ((Form)form).lookupId(this);
          return input.getMultiValue(id);
        }
        else {
            AppLogger.firewall("");
            return null;
        }
    }
    public String getDataSourceName() {
        return dataSourceName;
    }
    
    public void setDataSourceName(String name) {
        this.dataSourceName = name;
    }
    
    public void addDataSources(TopBatchContext context) {
        // Resolves the name against the current project; if the project returns no source, nothing
        // is added.
        WebProject project = WebtoolApp.getWebtoolApp().getProject();
        DataSource source = project.getDataSource(dataSourceName);
        if( source != null )
            context.addDataSource(source);
    }
    public void dataSourceNameChanged(String oldName, String newName) {
        // Renames only when this test used the old name.
        if( StringUtil.equals(dataSourceName, oldName) )
            dataSourceName = newName;
    }
    public boolean directlyUsesDataSource(String name) {
        return StringUtil.equals(dataSourceName, name);
    }

    // ==== Accessors and Setters for data bound members

	public String getAction() {
		// Yields a string only for a fixed action value; otherwise null.
		return action!=null && action.isFixed() ? action.getFixedValue() : null;
	}
	public MultiValue getActionValue() {
		return action;
	}
	public void setActionValue(MultiValue action) {
		this.action = action;
	}
	public boolean getProcessOnSubmit() {
		return processOnSubmit;
	}
	public void setProcessOnSubmit(boolean process) {
		this.processOnSubmit = process;
	}
	
	/**
	 * @return null
	 */
	public String getTarget () {
		return null;
	}

    public void acceptVisitor(DataSourceUserVisitor visitor) {
    	visitor.visit(this);
    }
    
    String    name;
    /**
     * Packed key produced by getKey, and 0 when no script is bound.
     */
    int       inputID;
    String    event;
    String    script;
    String    dataSourceName;
    
    MultiValue       action;

    // added in version 5
    boolean processOnSubmit = true;

    


}
