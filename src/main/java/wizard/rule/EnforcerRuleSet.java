package wizard.rule;

import com.ellelia.file.BaseFile;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * The rules an enforcer runs: the given rule locations, or, when none are given, every .rule
 * file below the base folder.
 */
public class EnforcerRuleSet {
	protected BaseLocation base;
	protected Vector locations;

	public EnforcerRuleSet(BaseLocation base, Vector locations) {
		this.base = base;
		this.locations = locations;
	}

	public BaseLocation getBase() {
		return base;
	}

	/**
	 * The locations of the rules of the set.
	 */
	public Vector getRuleLocations() {
		if (locations != null)
			return locations;
		Vector v = new Vector();
		if (base instanceof BaseFile)
			addRules(((BaseFile)base).getFile(), v);
		return v;
	}

	private static void addRules(File dir, Vector v) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				addRules(files[i], v);
			else if (files[i].getName().endsWith(Rule.EXTENSION))
				v.addElement(new BaseFile(files[i]));
		}
	}

	/**
	 * A RuleInfo for each rule of the set that can be read; the others are logged and left out.
	 */
	public Iterator getRuleList() {
		Vector infos = new Vector();
		Vector v = getRuleLocations();
		for (int i = 0; i < v.size(); i++) {
			try {
				infos.addElement(new RuleInfo(Rule.getRule((BaseLocation)v.elementAt(i))));
			} catch (IOException e) {
				AppLogger.logException(e);
			}
		}
		return infos.iterator();
	}
}
