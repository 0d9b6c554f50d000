package webtool.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.javascript.JavaScriptCode;
import com.ellelia.scripting.javascript.JavaScriptLanguage;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.CopyUtil;

import org.junit.Test;

/**
 * A value computed by the user's script method, saved with its method; a failing method gives
 * an empty value and a fatal error of the run.
 */
public class ScriptedValueTest {

  @Test
  public void testValueFromUserMethod() throws Exception {
    new ScriptingLanguageManager().getLanguage(JavaScriptLanguage.class);
    JavaScriptCode code = new JavaScriptCode();
    code.getScriptingInput().setText("function id() { return 'id-' + (40 + 2); }\n"
        + "function broken() { throw 'no'; }\n");
    ScriptedValue value = new ScriptedValue();
    value.setMethod(new UserMethod(code, code.getMethodIdentifier("id")));

    ScriptedValue copy = (ScriptedValue)CopyUtil.copy(value);
    assertEquals("id-42", copy.getValue(TopBatchContext.create()));

    copy.setMethod(new UserMethod(code, code.getMethodIdentifier("broken")));
    TopBatchContext run = TopBatchContext.create();
    assertEquals("", copy.getValue(run));
    assertTrue(run.hasFatalErrors());
  }
}
