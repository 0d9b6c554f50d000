/*
 * A batch context for TextDataBankTool that stores and reads virtual column values through the top
 * batch context, so a value added at any nesting level is looked up by column name in one shared
 * place.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.data.VirtualValuesProvider;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;

import webtool.util.LoadTestStatusIndicator;

public class TextDataBankToolContext extends ErrorOutputBatchContext
        implements VirtualValuesProvider {

    public TextDataBankToolContext(boolean setup, Context context,
                                   Test test, BatchContext parent,
                                   TextDataBankTool tool) throws InterruptedException {
        super(setup, context, test, parent, null, tool);
    }

    public void addVirtualValue(String columnName, String value) {
        // The value always goes to the top context; its position is recorded in this context only
        // when load testing is off.
        getTopBatchContext().addVirtualValue(columnName, value);
        if (!LoadTestStatusIndicator.isLoadTesting())
            addVirtualPositionToContext(columnName, value);
    }

    public String getVirtualValue(String columnName) {
        return getTopBatchContext().getVirtualValue(columnName, this);
    }

}
