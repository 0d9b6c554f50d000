/*
 * Exercises the ECMAScript parser and the tools built on it. parse turns a script into the Vector
 * of top-level nodes from Program(), and reconstruct prints them back as compact source with
 * NodeReconstructor. The round-trip tests check that the printed text parses again to the same
 * text. The other tests drive the command-line entry points ECMA.main and ECMAParserTest.main by
 * swapping System.out for a byte buffer and restoring it in finally, or check node lines,
 * enclosing contexts and the lines named in errors.
 */
package webtool.ecmascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.java.javacc.ParseException;
import com.ellelia.java.javacc.TokenMgrError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.Vector;

import org.junit.Test;

import webtool.ecmascript.node.BlockStmt;
import webtool.ecmascript.node.DefaultVisitor;
import webtool.ecmascript.node.FunctionDecl;
import webtool.ecmascript.node.Node;
import webtool.ecmascript.node.VarDecl;
import webtool.ecmascript.node.VarStmt;

/**
 * Parses page scripts into syntax trees and prints them back with NodeReconstructor.
 */
public class ECMAScriptTreeTest {

    private static Vector parse(String script) throws ParseException {
        return new ECMAScriptParser(new StringReader(script)).Program();
    }

    private static String reconstruct(Vector nodes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NodeReconstructor r = new NodeReconstructor();
        // The expected strings below are single lines with no spaces between statements, which
        // depends on this indent of 0.
        r.indent = 0;
        r.reconstruct(new PrintStream(out), nodes);
        return out.toString();
    }

    @Test
    public void testPageScriptRoundTrip() throws Exception {
        // The script is wrapped in "<!-- hide" and "-->" lines as in pages, and the parser must
        // skip them. The regular expressions hold an escaped slash and a slash inside a character
        // class, while "x / 2 / y" must be read as division.
        String script = "<!-- hide\n"
            + "var re = /a\\/b[/]c/gi, half = x / 2 / y\n"
            + "if (!/^\\d+$/.test(s)) o = {a: 1, 'b c': [1,,3]}\n"
            + "function f(p, q) {\n  var r = p\n  return r\n}\n"
            + "for (var i = 0, j = 1; i < j; i++, j--) g(new Date, new A.B(i))\n"
            + "switch (a) { case 1: case 2: x(); break; default: y() }\n"
            + "// -->\n"
            + "-->\n";
        Vector nodes = parse(script);
        // Five nodes are expected: the var statement, the if, the function, the for and the
        // switch; the comment lines add none.
        assertEquals(5, nodes.size());
        String out = reconstruct(nodes);
        assertEquals("var re=/a\\/b[/]c/gi,half=x/2/y;"
            + "if(!/^\\d+$/.test(s))o={a:1,'b c':[1,,3]};"
            + "function f(p,q){var r=p;return r;}"
            + "for(var i=0,j=1;i<j;i++,j--)g(new Date,new A.B(i));"
            + "switch(a){case 1:case 2:x();break;default:y();}", out);
        // Printing, parsing and printing again must give the same text, which shows that the
        // compact form is valid input.
        assertEquals(out, reconstruct(parse(out)));
    }

    @Test
    public void testSignsAndTrailingHoleRoundTrip() throws Exception {
        String out = reconstruct(parse("x = a - -b * c + +d - --e - - -f; y = [1,,];"));
        // The spaces kept in "- -b", "+ +d" and "- - -f" stop neighbouring signs from merging into
        // "--" or "++" on reparse, and "[1,,]" keeps its trailing hole.
        assertEquals("x=a- -b*c+ +d- --e- - -f;y=[1,,];", out);
        assertEquals(out, reconstruct(parse(out)));
    }

    @Test
    public void testDumpKeepsIndentAfterBreak() throws Exception {
        File js = File.createTempFile("dump", ".js");
        Writer w = new FileWriter(js);
        w.write("out: while (1) { break out; }\nx = 1;\n");
        w.close();
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            // The dump must show a CompoundStmt at the start of a line and the BreakStmt indented
            // by six spaces, so the labeled break keeps its nesting depth.
            ECMA.main(new String[] {js.getPath()});
        } finally {
            System.setOut(old);
            js.delete();
        }
        String dump = bytes.toString();
        assertTrue(dump, dump.indexOf("\nCompoundStmt ") > 0);
        assertTrue(dump, dump.indexOf("\n      BreakStmt ") > 0);
    }

    @Test
    public void testBatchParseCheck() throws Exception {
        // createTempFile reserves a unique name; deleting the file frees that name for the
        // directory, which mkdirs creates together with its sub folder.
        File dir = File.createTempFile("scripts", "");
        dir.delete();
        new File(dir, "sub").mkdirs();
        Writer w = new FileWriter(new File(dir, "good.js"));
        w.write("var a = 1;\n");
        w.close();
        w = new FileWriter(new File(dir, "sub/bad.js"));
        w.write("var = ;\n");
        w.close();
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            // With "-r" the check also reaches sub/bad.js, so two files are counted and only
            // good.js succeeds.
            ECMAParserTest.main(new String[] {dir.getPath(), "-r"});
        } finally {
            System.setOut(old);
            // Files are removed before their directories because File.delete does not remove a
            // directory that is not empty.
            new File(dir, "sub/bad.js").delete();
            new File(dir, "sub").delete();
            new File(dir, "good.js").delete();
            dir.delete();
        }
        String report = bytes.toString();
        assertTrue(report, report.indexOf("bad.js failed.") > 0);
        assertTrue(report, report.indexOf("1 out of 2 files succeeded.") >= 0);
    }

    @Test
    public void testLinesAndContexts() throws Exception {
        Vector nodes = parse("var a = 1;\nfunction f() {\n  if (a) {\n    var b = a;\n  }\n}\n");
        FunctionDecl f = (FunctionDecl) nodes.elementAt(1);
        assertEquals(2, f.getLine());
        final Vector decls = new Vector();
        // The anonymous visitor collects each VarDecl reached from f in visit order, so element 0
        // is the declaration of b.
        f.visit(new DefaultVisitor() {
            protected boolean action(Node n) {
                if (n instanceof VarDecl) {
                    decls.addElement(n);
                }
                return true;
            }
        });
        VarDecl b = (VarDecl) decls.elementAt(0);
        assertEquals(4, b.getLine());
        // The context lists the enclosing nodes from innermost outward: b's VarStmt, then the
        // block of the if, ending with f. A top-level declaration's context holds one node.
        Vector context = b.getContext();
        assertTrue(context.elementAt(0) instanceof VarStmt);
        assertTrue(context.elementAt(1) instanceof BlockStmt);
        assertSame(f, context.lastElement());
        VarDecl a = (VarDecl) ((VarStmt) nodes.elementAt(0)).getVars().elementAt(0);
        assertEquals(1, a.getContext().size());
    }

    @Test
    public void testErrorsNameTheirLine() throws Exception {
        try {
            parse("var a = 1;\n\nvar b = (2;\n");
            fail();
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("line 3") > 0);
        }
        try {
            parse("var a = 1;\nvar s = \"open\n");
            fail();
        } catch (TokenMgrError e) {
            assertEquals(2, e.getLine());
        }
    }
}
