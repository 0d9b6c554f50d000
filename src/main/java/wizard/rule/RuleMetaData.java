package wizard.rule;

import wizard.WizardConstants;

/**
 * The descriptive data of a rule: id, header, description, author, severity, categories
 * (colon-separated), version, help file and time stamp.
 */
public class RuleMetaData {
	public static final String LOWEST = WizardConstants.get("severity.lowest");
	public static final String LOW = WizardConstants.get("severity.low");
	public static final String MEDIUM = WizardConstants.get("severity.medium");
	public static final String HIGH = WizardConstants.get("severity.high");
	public static final String HIGHEST = WizardConstants.get("severity.highest");
	public static final String UNCATEGORIZED = WizardConstants.get("severity.uncategorized");

	/** Severity names as stored in rule files, from lowest to highest. */
	static final String[] SEVERITY_NAMES = {"informational", "possibleViolation", "violation", "possibleSevereViolation", "severeViolation"};

	private String id = "";
	private String header = "";
	private String description = "";
	private String author = "";
	private String severity = "";
	private String categories = "";
	private String version = "";
	private String helpFile = "";
	private long time = RuleInfo.DEFAULT_TIME;

	public String getId() { return id; }
	public void setId(String id) { this.id = nonNull(id); }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = nonNull(header); }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = nonNull(description); }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = nonNull(author); }
	public String getSeverity() { return severity; }
	public void setSeverity(String severity) { this.severity = nonNull(severity); }
	public String getCategories() { return categories; }
	public void setCategories(String categories) { this.categories = nonNull(categories); }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = nonNull(version); }
	public String getHelpFile() { return helpFile; }
	public void setHelpFile(String helpFile) { this.helpFile = nonNull(helpFile); }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }

	private static String nonNull(String s) {
		return (s == null) ? "" : s;
	}

	/**
	 * The severity as one of LOWEST..HIGHEST; a stored name, a level 1..5 or the localized text are
	 * understood. An empty severity stays empty, anything else gives UNCATEGORIZED.
	 */
	public String getLocalizedSeverity() {
		if (severity.length() == 0)
			return severity;
		String[] levels = getSeverities();
		for (int i = 0; i < SEVERITY_NAMES.length; i++) {
			if (SEVERITY_NAMES[i].equalsIgnoreCase(severity) || levels[i].equals(severity)
					|| String.valueOf(i + 1).equals(severity))
				return levels[i];
		}
		return UNCATEGORIZED;
	}

	/**
	 * The localized severities from lowest to highest.
	 */
	public static String[] getSeverities() {
		return new String[] {LOWEST, LOW, MEDIUM, HIGH, HIGHEST};
	}

	/**
	 * Stores a localized severity under its file name.
	 */
	public void setLocalizedSeverity(String localized) {
		String[] levels = getSeverities();
		for (int i = 0; i < levels.length; i++) {
			if (levels[i].equals(localized)) {
				severity = SEVERITY_NAMES[i];
				return;
			}
		}
		setSeverity(localized);
	}
}
