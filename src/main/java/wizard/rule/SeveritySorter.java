package wizard.rule;

/**
 * Orders severities from highest to lowest, unknown ones after them and null last.
 */
public class SeveritySorter {

	/**
	 * -1 when a sorts first, 1 when b does, 0 when they rank the same.
	 */
	public static int compareStrings(String a, String b) {
		if (a == b)
			return 0;
		if (a == null)
			return 1;
		if (b == null)
			return -1;
		int ra = rank(a);
		int rb = rank(b);
		if (ra == rb)
			return 0;
		return (ra > rb) ? -1 : 1;
	}

	private static int rank(String severity) {
		String[] levels = RuleMetaData.getSeverities();
		for (int i = 0; i < levels.length; i++) {
			if (levels[i].equals(severity))
				return i;
		}
		return -1;
	}
}
