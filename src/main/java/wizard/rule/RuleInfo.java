package wizard.rule;

import com.ellelia.util.BaseLocation;

/**
 * What a rule list knows about a rule without keeping its component tree: location, name,
 * dictionary name and metadata.
 */
public class RuleInfo {
	/** The time stamp of rules that carry none (1 January 2000, UTC). */
	public static final long DEFAULT_TIME = 946684800000L;

	protected BaseLocation location;
	protected String dictionaryName;
	protected RuleMetaData metaData;
	protected boolean enabled = true;

	public RuleInfo(BaseLocation location, String dictionaryName, RuleMetaData metaData) {
		this.location = location;
		this.dictionaryName = dictionaryName;
		this.metaData = metaData;
	}

	public RuleInfo(Rule rule) {
		this(rule.getBaseLocation(), rule.getDictionaryName(), rule.getMetaData());
		enabled = rule.isEnabled();
	}

	public BaseLocation getLocation() {
		return location;
	}

	public String getName() {
		return (location == null) ? metaData.getHeader() : location.getName();
	}

	public String getDictionaryName() {
		return dictionaryName;
	}

	public RuleMetaData getMetaData() {
		return metaData;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String toString() {
		return getName();
	}
}
