/*
 * Runs a method tool inside a test. It acts as its own context of type "MethodTool", named after
 * its tool, and passes any name or type lookup it cannot answer to the parent context. getValue
 * reads a column from the parent's data row when the parent provides rows. Otherwise it reads from
 * the top batch context's data source position, falls back to virtual values and reports missing
 * columns or sources. Stored keys live in the top batch context, or, when project scope is asked
 * for, in the first TestSuite up the parent chain whose own parent is not a TestSuite. Writes go
 * through the superclass and, outside load testing, also straight into the resolved data source.
 */
package webtool.scripting;

import com.ellelia.api.Context;
import com.ellelia.api.TestSuiteVariable;
import com.ellelia.data.DataRow;
import com.ellelia.data.DataRowProvider;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceOwner;
import com.ellelia.data.DataSourcePosition;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.io.IOException;
import java.util.Iterator;

import webtool.errview.MiscError;
import webtool.test.TestSuite;
import webtool.tool.ErrorOutputBatchContext;
import webtool.util.LoadTestStatusIndicator;

public class MethodToolContext extends ErrorOutputBatchContext implements com.ellelia.api.MethodToolContext {
    private static final String NL_METHOD_TOOL = "MethodTool";

    /**
     * @param test     the test which this tool is a part of
     */
    public MethodToolContext(MethodTool tool, Context parentContext,
        boolean isRecursive, Test test, BatchContext topBatchContext) throws InterruptedException {
        super(isRecursive, parentContext, test, topBatchContext, tool, tool);
    }

    public MethodTool getMethodTool() {
        // The cast holds while tool is still the MethodTool handed to the constructor.
        return (MethodTool)tool;
    }

    public Context getParentContext() {
        return parentContext;
    }

    public String getContextType() {
        return NL_METHOD_TOOL;
    }

    public String getContextName() {
        return tool.getName();
    }
    
    /**
     * The search root is the last ancestor in an unbroken run of Tool or OutputProvider parents.
     * For example, for a tool inside an output provider inside a tool whose parent is neither, the
     * outer tool becomes the root, and ToolUtil searches from there for the named tool.
     */
    public Tool findTool(String name) {
        Branch root = tool;
        Branch parent = root.getParentBranch();

        while (parent instanceof Tool || parent instanceof OutputProvider) {
            root = parent;
            parent = root.getParentBranch();
        }

        return ToolUtil.getNamedTool(root, name);
    }
    
    public Context getContextContaining(String name) {
        return parentContext.getContextContaining(name);
    }

    public Context getNamedContext(String name) {
        // A name equal to this tool's name matches this context first, hiding any parent context
        // with the same name; a null name throws NullPointerException.
        if (name.equals(getContextName())) {
            return this;
        }
        return parentContext.getNamedContext(name);
    }
    
    public Context getContext(String type) {
        if (type.equals(getContextType())) {
            return this;
        }
        return parentContext.getContext(type);
    }
    
    /**
     * Lookup order is the parent's data row, then the top batch context's position for the source,
     * then virtual values. Errors are reported only when reportError is set, and the result can be
     * null.
     */
    public String getValue(String dataSourceName, String columnName, boolean reportError) throws DataSourceException {
        if (parentContext instanceof DataRowProvider) {
            DataRowProvider provider = (DataRowProvider)parentContext;
            DataRow row = provider.getDataRow(dataSourceName);
            if (row != null) {
                return row.getValue(columnName);
            }
            // A null row from a row-providing parent is logged and the lookup falls through to the
            // top batch context path below.
            AppLogger.firewall("Unexpected null row!");
        }

        String ret = null;
        TopBatchContext top = this.getTopBatchContext();
        // With no top batch context, pos stays null and the else branch handles the lookup.
        DataSourcePosition pos = top != null ? top.getPosition(dataSourceName) : null;
        if (pos != null) {
            // A DataSourceException here is taken to mean the column is missing, so the value
            // comes from the top batch context's virtual values instead.
            try {
                ret = pos.getValue(columnName);
            } catch (DataSourceException e) {
                //Means there wasn't a column like that in the data source
                //look in test suite
                ret = this.getTopBatchContext().getVirtualValue(columnName, this);
            }
            if (ret == null && reportError) {
                //no column found
                // Catch just in case it is a write only source
                DataSource ds = pos.getDataSource(); 
                // A missing column is reported only for sources that are not writable, so a
                // writable source with no such column returns null silently.
                if (ds != null && !ds.isWritable()) {
                    String message = ScriptingConstants.get("no.column.found.compound", new Object[] { columnName });
                    String detail = ScriptingConstants.get("no.column.found.detail");
                    report(MiscError.create(null, -1, message, null, detail, null), true);
                }
            }
        } else {
            // No error is reported for "Generated Data Source", an empty name or a null name; the
            // virtual value is still tried for all of them.
            if (reportError && !"Generated Data Source".equals(dataSourceName)           //$NON-NLS-1$
                && !"".equals(dataSourceName) && dataSourceName != null) {               //$NON-NLS-1$ 
            	String message = ScriptingConstants.get("no.data.source.found.compound", new Object[] { dataSourceName });
            	String detail = ScriptingConstants.get("no.data.source.found.detail");

            	report(MiscError.create(null, -1, message, null, detail, null), true);
            }
            
            ret = top != null ? top.getVirtualValue(columnName, this) : null;
        }

        return ret;
	}

    /**
     * Defaults to reporting errors for a missing column or source.
     */
    public String getValue(String dataSourceName, String columnName) throws DataSourceException {
        return getValue(dataSourceName, columnName, true);
    }
	
    /**
     * Without a top batch context, clearing goes to the suite found by the parent walk;
     * parentContext must be non-null here because it is dereferenced.
     */
    public void clear() {
        TopBatchContext top = getTopBatchContext();
        if (top != null) {
            top.clear();
        } else {
            Context context = parentContext;
            Context parent = parentContext.getParentContext();
            // The walk stops at a TestSuite whose parent is not a TestSuite. For example, with the
            // chain method tool, suite A, suite B, project, it passes A because A's parent B is a
            // suite and stops at B. Reaching null ends the walk, and then nothing is cleared.
            while (!(context instanceof TestSuite) || parent instanceof TestSuite) {
                context = context.getParentContext();
                if (context == null) {
                    break;
                }
                parent = context.getParentContext();
            }
            if (context != null) {
                context.clear();
            }
        }
    }

    public Object get(String key) {
        Object ret = null;
        TopBatchContext top = getTopBatchContext();
        if (top != null) {
            ret = top.get(key);
        }

        return ret;
    }
    
    /**
     * With fromProject set, the key is read from the suite found by the same walk as in clear; if
     * the walk reaches null, or fromProject is false, the top batch context is used.
     */
    public Object get(String key, boolean fromProject) {
        if (fromProject) {
            Context context = parentContext;
            Context parent = parentContext.getParentContext();
            while (!(context instanceof TestSuite) || parent instanceof TestSuite) {
                context = context.getParentContext();
                if (context == null) {
                    break;
                }
                parent = context.getParentContext();
            }
            if (context != null) {
                return context.get(key);
            }
        }
        return get(key);
    }

    /**
     * Returns the previous value from the top batch context; with no top batch context nothing is
     * stored and null is returned.
     */
    public Object put(String key, Object value) {
        Object ret = null;
        TopBatchContext top = getTopBatchContext();
        if (top != null) {
            ret = top.put(key, value);
        }

        return ret;
    }

    /**
     * Project scope stores into the outermost suite of a nested suite chain, as found in clear; if
     * no such suite is found, the value goes to the top batch context.
     */
    public Object put(String key, Object value, boolean inProject) {
        if (inProject) {
            Context context = parentContext;
            Context parent = parentContext.getParentContext();
            while (!(context instanceof TestSuite) || parent instanceof TestSuite) {
                context = context.getParentContext();
                if (context == null) {
                    break;
                }
                parent = context.getParentContext();
            }
            if (context != null) {
                return context.put(key, value);
            }
        }
        return put(key, value);
    }

    /**
     * Keys come from the top batch context when there is one, otherwise from the parent context.
     */
    public Iterator<String> getKeys() {
        TopBatchContext top = getTopBatchContext();
        if (top != null) {
            return top.getKeys();
        } else {
            return parentContext.getKeys();
        }
    }

    /**
     * Resolves the name through a DataSourceOwner branch looked up for the tool and registers the
     * source with the top batch context. Returns null when there is no owner or the name does not
     * resolve.
     */
    public DataSourcePosition addDataSource(String name) throws IOException {
        DataSourcePosition result = null;
        DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(tool, DataSourceOwner.class);
        
        if (owner != null) {
            DataSource source = owner.resolveDataSource(name);
            if (source != null) {
                result = getTopBatchContext().addDataSource(source);
            }
        }
        
        return result;
    }
    
    /**
     * @deprecated use getVariable(String, Context)
     */
    @Deprecated
    public TestSuiteVariable getVariable(String name) {
        return getVariable(name, this);
    }
    
    /**
     * The superclass handles the write first. During non-load-test runs the value is then also
     * written directly into the data source that resolveDataSource finds.
     */
    public void writeValue(String dataSourceName, String columnName, String value) throws DataSourceException{
        super.writeValue(dataSourceName, columnName, value);
        if (!LoadTestStatusIndicator.isLoadTesting()) {
            DataSource ds = resolveDataSource(dataSourceName);
            if (ds != null) {
                ds.writeValue(columnName, value);
            }
        }
    }
    
}
