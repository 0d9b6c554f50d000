/*
 * Substitutes batch variables into an argument string, using a resolver built on the batch context
 * and that context's tool.
 */
package webtool.tool;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchVariableResolver;
import com.ellelia.util.VariableResolverUtil;

import java.text.ParseException;

public class ToolVariableResolverUtil {

    public static String resolve(String argString, BatchContext bc) {

        String ret = argString;
        
        if (bc != null) {
            try {
                ret = VariableResolverUtil.resolve(argString, new BatchVariableResolver(bc), bc.getTool());
            }
            catch (ParseException e) {
                // With no batch context, or when the string fails to parse, the original string is
                // returned; a parse error is also reported as fatal on the context.
                bc.reportFatalError(e);
            }
        }
        return ret;
    }

}
