/*
 * Checks number expressions, set-reference resolution and expression parsing. accept fills each
 * variable of a NumberComponent: $$ takes the tested value, and every other variable is resolved
 * through a SetReferenceReader. Anonymous readers override action to replace each reference in the
 * reader's buffer with a fixed or changing number.
 */
package wizard.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.Test;

import wizard.expr.op.Variable;
import wizard.rule.NumberComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.SetReferenceReader;

public class ExprTest {

	/**
	 * Binds "$$" and resolves the other variables through the reader, as the number clients do.
	 */
	private static boolean accept(NumberComponent nc, double value, SetReferenceReader reader) throws Exception {
		Enumeration e = nc.getVariables();
		while (e.hasMoreElements()) {
			Variable v = (Variable)e.nextElement();
			if (v.getName().equals("$$")) {
				v.setValue(new Double(value));
			} else {
				reader.reInit(v.getName());
				v.setValue(Double.valueOf(reader.resolve()));
			}
		}
		// A value counts as accepted only when the expression has a value and it is nonzero; an
		// expression left without a value gives false.
		return nc.getExpr().hasValue() && nc.getExpr().getValue() != 0.0;
	}

	@Test
	public void numberExpressionIsJudgedWithValueAndSetCount() throws Exception {
		SetReferenceReader counts = new SetReferenceReader("") {
			public int action(int index, int type, String label) {
				assertEquals(COUNT, type);
				// The replaced span is the type name plus three characters, so Count(A) (5 + 3 = 8
				// characters) becomes 4 for set A and 0 for any other set.
				buffer.replace(index, index + getTypeName(type).length() + 3, label.equals("A") ? "4" : "0");
				return index;
			}
		};
		NumberComponent nc = new NumberComponent(null);
		nc.setExpression("$$ > 2 and ($$ <= Count(A) || $$ == 10)");
		assertFalse(nc.getExpr().hasValue());
		// With Count(A) = 4: 3 > 2 and 3 <= 4 gives true; 5 fails both <= 4 and == 10; 10 passes
		// through == 10; 2 fails 2 > 2.
		assertTrue(accept(nc, 3, counts));
		assertFalse(accept(nc, 5, counts));
		assertTrue(accept(nc, 10, counts));
		assertFalse(accept(nc, 2, counts));

		nc.setExpression("-$$ * 2 + 1 >= -(3 % 2) * 5 and not ($$ = 3)");
		// For 2.5: -5 + 1 = -4 >= -(1) * 5 = -5, and 2.5 is not 3, so true. For 3: -5 >= -5 holds,
		// but not ($$ = 3) is false.
		assertTrue(accept(nc, 2.5, counts));
		assertFalse(accept(nc, 3, counts));
	}

	@Test
	public void setReferencesAreResolvedAfreshOnEachCall() throws Exception {
		final int[] size = {2};
		SetReferenceReader reader = new SetReferenceReader("^(count(A))$") {
			public int action(int index, int type, String label) {
				String value = String.valueOf(size[0]);
				buffer.replace(index, index + getTypeName(type).length() + 3, value);
				// Returns the position of the last character written, e.g. index + 1 for "10"; the
				// counts reader's plain index matches this for its one-character values.
				return index + value.length() - 1;
			}
		};
		assertEquals("^(2)$", reader.resolve());
		size[0] = 10;
		// The second call starts again from the stored original text, so the first replacement did
		// not overwrite it.
		assertEquals("^(10)$", reader.resolve());
	}

	@Test(expected = SetReferenceException.class)
	public void unresolvableSetReferenceIsReported() throws Exception {
		// An exception thrown from action reaches the caller as a SetReferenceException.
		new SetReferenceReader("text list(B) text") {
			public int action(int index, int type, String label) {
				throw new IllegalArgumentException(label);
			}
		}.resolve();
	}

	@Test
	public void emptyNoValueAndMalformedExpressions() throws Exception {
		// Text made only of spaces parses as an empty expression.
		assertTrue(new Expr("  ").isEmpty());
		Expr none = new Expr("NoValue");
		assertEquals("NoValue", none.toString());
		assertFalse(none.hasValue());
		try {
			// An operator with no right operand must throw ExprSyntaxException; assertTrue(false)
			// fails the test when it does not.
			new Expr("$$ > ");
			assertTrue(false);
		} catch (ExprSyntaxException e) {
			// expected
		}
		assertTrue(SetReferenceReader.hasSetReferences("a max(C) b"));
		// max(C) counts as a set reference, but a longer word that begins with max does not.
		assertFalse(SetReferenceReader.hasSetReferences("maximum(C)"));
	}
}
