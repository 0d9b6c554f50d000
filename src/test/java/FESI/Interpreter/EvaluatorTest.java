// Tests the stand-in for the FESI script engine over Rhino.
package FESI.Interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.ObjectPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Parser.TokenMgrError;

public class EvaluatorTest {

    /**
     * An object built the way the DOM objects are: a derived value and a lazily made built-in function.
     */
    static class Page extends ObjectPrototype {
        BuiltinFunctionObject shout;
        ESObject lastThis;

        Page(final Evaluator evaluator) {
            super(evaluator.getObjectPrototype(), evaluator);
        }

        protected ESValue getDerived(String name) throws EcmaScriptException {
            if (name.equals("size")) {
                return new ESNumber(21);
            }
            return super.getDerived(name);
        }

        protected ESValue getBuiltin(String name) throws EcmaScriptException {
            if (name.equals("shout")) {
                if (shout == null) {
                    shout = new BuiltinFunctionObject(evaluator.getFunctionPrototype(), evaluator, "shout", 1) {
                        public ESValue callFunction(ESObject thisObject, ESValue[] args) throws EcmaScriptException {
                            lastThis = thisObject;
                            if (args.length == 0) {
                                throw new EcmaScriptException("nothing to shout");
                            }
                            return new ESString(args[0].toString().toUpperCase());
                        }
                    };
                }
                return shout;
            }
            return super.getBuiltin(name);
        }
    }

    private Evaluator evaluator = new Evaluator();

    private Page page() throws EcmaScriptException {
        Page page = new Page(evaluator);
        page.putProperty("title", new ESString("Home"), "title".hashCode());
        evaluator.getGlobalObject().putProperty("page", page, "page".hashCode());
        return page;
    }

    @Test
    public void scriptReadsWritesAndCallsJavaObjects() throws Exception {
        Page page = page();
        ESValue result = evaluator.evaluate("page.title = page.title + '!';\n"
            + "page.count = page.size * 2;\n"
            + "page.list = [1, 2, 3];\n"
            + "page.shout('hi') + (page instanceof Object) + typeof page.shout + undeclaredName");
        assertEquals("HItruefunctionundefined", result.toString());
        assertSame(page, page.lastThis);
        assertEquals("Home!", page.getProperty("title", "title".hashCode()).toString());
        assertEquals(42.0, page.getProperty("count", "count".hashCode()).doubleValue(), 0);
        ESObject list = (ESObject) page.getProperty("list", "list".hashCode());
        assertEquals(3.0, list.getProperty(2).doubleValue(), 0);
        assertEquals(3.0, list.getProperty("length", "length".hashCode()).doubleValue(), 0);
    }

    @Test
    public void errorsCrossBothWays() throws Exception {
        page();
        try {
            evaluator.evaluate("var a = 1;\nvar b = 2;\nthrow new Error('boom');");
            fail();
        } catch (EcmaScriptException e) {
            assertEquals(3, e.getLineNumber());
            assertTrue(e.getRawMessage(), e.getRawMessage().indexOf("boom") >= 0);
        }
        ESValue caught = evaluator.evaluate("try { page.shout(); } catch (e) { 'caught ' + e.message }");
        assertEquals("caught nothing to shout", caught.toString());
        try {
            evaluator.evaluate("function f() {\n  return page.shout();\n}\nf();");
            fail();
        } catch (EcmaScriptException e) {
            assertEquals("nothing to shout", e.getRawMessage());
            assertEquals(2, e.getLineNumber());
            assertEquals("f", ((FunctionEvaluationSource) ((EvaluationSource) e.getStackTraceVector().elementAt(0)).next()).getFunction());
        }
    }

    @Test
    public void functionConstructorCompilesInCurrentScopeChain() throws Exception {
        Page tag = page();
        tag.putProperty("value", new ESString("v"), "value".hashCode());
        evaluator.getGlobalObject().putProperty("suffix", new ESString("-s"), "suffix".hashCode());
        ESValue function = evaluator.getGlobalObject().getProperty("Function", "Function".hashCode());
        evaluator.setCurrentScopeChain(new ScopeChain(tag, new ScopeChain(evaluator.getGlobalObject(), null)));
        ESObject handler = function.doConstruct(null, new ESValue[] { new ESString("return value + suffix + this.title;") });
        evaluator.setCurrentScopeChain(null);
        assertTrue(handler instanceof ConstructedFunctionObject);
        assertEquals("v-sHome", handler.callFunction(tag, new ESValue[0]).toString());
        assertSame(ESUndefined.theUndefined, evaluator.evaluate("typeof value == 'undefined' ? undefined : 1"));
        try {
            function.doConstruct(null, new ESValue[] { new ESString("alert('unterminated);") });
            fail();
        } catch (TokenMgrError e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("unterminated"));
        }
    }
}
