package wizard.rule;

import com.ellelia.file.BaseFile;
import com.ellelia.util.BaseLocation;

import java.io.File;
import java.io.IOException;

/**
 * A rule an enforcer runs, known by its location and read when first needed.
 */
public class RuleFile {
	protected BaseLocation location;
	protected Rule rule;

	public RuleFile(BaseLocation location) {
		this.location = location;
	}

	public BaseLocation getLocation() {
		return location;
	}

	/**
	 * The file of the rule, or null for a rule that isn't kept in a file.
	 */
	public File getFile() {
		if (location instanceof BaseFile)
			return ((BaseFile)location).getFile();
		return null;
	}

	public Rule getRule() throws IOException {
		if (rule == null)
			rule = Rule.getRule(location);
		return rule;
	}
}
