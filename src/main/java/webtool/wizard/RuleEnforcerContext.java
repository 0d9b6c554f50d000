/*
 * Scripting context that stands for a whole rule enforcer. Its name comes from the enforcer, and
 * its parent is whatever setParent last stored, which RuleEnforcerBatchContext sets and clears;
 * until then it is null. Variable, data-source and environment requests get null, false or zero,
 * and reports are dropped.
 */
package webtool.wizard;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;

import java.io.File;
import java.util.Map;

import webtool.app.WebtoolConstants;
import webtool.scripting.DefaultContext;

public class RuleEnforcerContext extends DefaultContext implements ScriptingContext {

    private static final String STR_RULE_ENFORCER = WebtoolConstants.get("ruleenforcer"); //$NON-NLS-1$
    
    /**
     * Null until setParent is called; getParentContext returns it as stored.
     */
    protected Context parent;
    protected RuleEnforcer enforcer;

    public RuleEnforcerContext(RuleEnforcer theEnforcer) {
        enforcer = theEnforcer;
    }
    
    public String getContextType() {
        return STR_RULE_ENFORCER;
    }
    
    public String getContextName() {
        return enforcer.getName();
    }
    
    public Context getParentContext() {
        return parent;
    }
    
    public RuleEnforcer getEnforcer() {
        return enforcer;
    }
    
    public void setParent(Context theParent) {
        parent = theParent;
    }
    
    public String getEnvironmentVariableValue(String name) {
        // Web tool does not change environment 
        return null;
    }
    
    public String getValue(String dataSourceName, String columnName)
        throws DataSourceException
    {
        // Web tool does not support data sources
        return null;
    }

    public void report(String message) {
        // Web tool does not support script variable reporting
        return;
    }

    public String getValue(String variableName) {
        // Web tool does not support script variables
        return null;
    }
    
    public boolean setValue(String variableName, String value) {
        // Web tool does not support script variables
        return false;
    }
    
    public final File getAbsolutePathFile(String fileName)  {
        // Resolves fileName through FileUtil against the base file it derives from this context,
        // as RuleContext does.
        return FileUtil.getFileFromString(fileName, FileUtil.getBaseFile(this));
    }
    
    public int getDataSourceRowIndex() {
        // Returns zero because no data-source row is ever current here.
        return 0;
    }
    
    public Map<String, String> getGeneratedDataSourceValues() {
        // Null rather than an empty map means no generated values exist.
        return null;
    }
}
