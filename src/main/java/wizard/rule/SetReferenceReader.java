package wizard.rule;

import wizard.WizardConstants;

/**
 * Finds set references in an expression and lets a subclass replace each. A reference is a type
 * name, an opening parenthesis, a one-character set label and a closing parenthesis, for example
 * "count(A)"; type names are matched ignoring case.
 */
public abstract class SetReferenceReader {
	public static final int LIST = 1;
	public static final int ANY = 2;
	public static final int EACH = 4;
	public static final int MIN = 8;
	public static final int MAX = 16;
	public static final int AVERAGE = 32;
	public static final int MEDIAN = 64;
	public static final int COUNT = 128;
	private static final int[] TYPES = {LIST, ANY, EACH, MIN, MAX, AVERAGE, MEDIAN, COUNT};
	private static final String[] NAMES = {"list", "any", "each", "min", "max", "average", "median", "count"};

	protected StringBuffer buffer;
	private String expression;

	public SetReferenceReader(String expression) {
		reInit(expression);
	}

	/**
	 * Aims the reader at another expression.
	 */
	public void reInit(String expression) {
		this.expression = (expression == null) ? "" : expression;
		buffer = new StringBuffer(this.expression);
	}

	public String getTypeName(int type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type)
				return NAMES[i];
		}
		return null;
	}

	/**
	 * Replaces the reference of the given type and label that starts at index in buffer, and
	 * returns the index of the last character put in its place.
	 */
	public abstract int action(int index, int type, String label);

	/**
	 * Replaces every reference of the expression, left to right, and returns the result; each call
	 * starts again from the expression, so it reflects the sets as they are now.
	 */
	public String resolve() throws SetReferenceException {
		buffer = new StringBuffer(expression);
		int i = 0;
		while (i < buffer.length()) {
			int type = referenceAt(buffer, i);
			if (type != 0) {
				String label = String.valueOf(buffer.charAt(i + getTypeName(type).length() + 1));
				try {
					i = action(i, type, label);
				} catch (RuntimeException e) {
					throw new SetReferenceException(WizardConstants.get("set.reference.failed.compound",
						new Object[] {buffer.substring(i, i + getTypeName(type).length() + 3), e.getMessage()}));
				}
			}
			i++;
		}
		return buffer.toString();
	}

	public static boolean hasSetReferences(String expression) {
		if (expression == null)
			return false;
		StringBuffer sb = new StringBuffer(expression);
		for (int i = 0; i < sb.length(); i++) {
			if (referenceAt(sb, i) != 0)
				return true;
		}
		return false;
	}

	/**
	 * The type of the reference starting at index, or 0.
	 */
	private static int referenceAt(StringBuffer sb, int index) {
		if (index > 0 && Character.isLetterOrDigit(sb.charAt(index - 1)))
			return 0;
		for (int t = 0; t < NAMES.length; t++) {
			String name = NAMES[t];
			int end = index + name.length();
			if (end + 3 > sb.length())
				continue;
			if (sb.substring(index, end).equalsIgnoreCase(name) && sb.charAt(end) == '(' && sb.charAt(end + 2) == ')')
				return TYPES[t];
		}
		return 0;
	}
}
