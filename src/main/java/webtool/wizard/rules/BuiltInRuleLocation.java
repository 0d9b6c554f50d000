/*
 * Turns a built-in rule id into a concrete location and forwards every location query and stream
 * request to it. Instances come from an id or a "builtin:" URI, and both constructors throw at
 * once when no location can be found. Serialization writes a version byte, the superclass state
 * and the rule id, and reading re-resolves the id. The static file search walks the built-in rules
 * directory tree for files with a given name.
 */
package webtool.wizard.rules;

import com.ellelia.file.BaseFile;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import webtool.wizard.GenericEnforcer;
import webtool.wizard.GenericEnforcerRuleLocationHelper;

import wizard.rule.Rule;

/** Location for Generic Enforcer built-in rules. */
public class BuiltInRuleLocation extends BaseLocation
{
	//////////////////////////////////////////////////////////////////////////
	// Fields
	private String _ruleId = null;
	/**
	 * This stays null after the default constructor until readExternal runs. readExternal reads a
	 * rule id that is no longer installed as a missing rule file, so exists() is false and opening
	 * it throws an IOException.
	 */
	private BaseLocation _location = null;

	//////////////////////////////////////////////////////////////////////////
	// Constants
	private static final String NL_RULEID = "ruleId"; //$NON-NLS-1$
	public static final String NL_SCHEME = "builtin"; //$NON-NLS-1$
	private static final int VERSION = 1;

	//////////////////////////////////////////////////////////////////////////
	// Constructors
	/** Default constructor for deserialization */
	public BuiltInRuleLocation()
	{
	}

	/** Constructor for built-in rules */
	public BuiltInRuleLocation(String ruleId)
	{
		_ruleId = ruleId;
		// The helper yields null both when no rule-location helper is registered and when it does
		// not know the id, so either case throws here.
		_location = BuiltInRuleLocation.getBuiltInRuleLocation(_ruleId);
		if (_location == null) {
			throw new IllegalArgumentException("No built-in rule found for id: " + _ruleId); //$NON-NLS-1$
		}
	}
	
	/** Constructor for built-in rules */
	public BuiltInRuleLocation(URI uri) {
		if (!NL_SCHEME.equals(uri.getScheme())) {
			throw new IllegalArgumentException("URI contains invalid scheme."); //$NON-NLS-1$
		}
		// For a URI such as "builtin:foo" the scheme-specific part "foo" becomes the rule id.
		_ruleId = uri.getSchemeSpecificPart();
		_location = BuiltInRuleLocation.getBuiltInRuleLocation(_ruleId);
		if (_location == null) {
			throw new IllegalArgumentException("No built-in rule found for rule id " + _ruleId); //$NON-NLS-1$
		}			
	}
	
	public static File[] getRuleFilesByFileName(String filename)
	{
		GenericEnforcerRuleLocationHelper ruleLocationHelper = GenericEnforcer.getRuleLocationHelper();
		if(ruleLocationHelper != null) {
			// With no helper registered, callers get an empty array instead of an error.
			return findRules(new File(ruleLocationHelper.getBuiltInRulesDir()), filename);
		} else {
			return new File[0];
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Helper methods
	private static BaseLocation getBuiltInRuleLocation(String ruleId)
	{
		BaseLocation ret = null;
		GenericEnforcerRuleLocationHelper ruleLocationHelper = GenericEnforcer.getRuleLocationHelper();
		if(ruleLocationHelper != null) 
		{
			ret = ruleLocationHelper.getBuiltInRuleLocation(ruleId);
		}
		return ret;
	}
	
	public String getRuleId()
	{
		return _ruleId;
	}

	//////////////////////////////////////////////////////////////////////////
	// Striped-down BaseLocation methods
	@Override
	protected void writeExternal(SerializationOutput out) throws IOException
	{
		// The write order of version, superclass state and rule id must match the read order in
		// readExternal.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeUTF(_ruleId, NL_RULEID);
	}

	@Override
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// A version outside 1 to VERSION is rejected before the superclass reads any of the
		// stream.
		if (version<1 || version>VERSION) { throw new UnsupportedVersion(version); }
		super.readExternal(in);
		switch (version) {
			case 1:
				_ruleId = in.readUTF(NL_RULEID);
				_location = BuiltInRuleLocation.getBuiltInRuleLocation(_ruleId);
				if (_location == null) {
					// When the id no longer resolves, this falls back to the file named id plus
					// Rule.EXTENSION inside the built-in rules directory.
					_location = new BaseFile(new File(GenericEnforcer.getRuleLocationHelper().getBuiltInRulesDir(),
						_ruleId + Rule.EXTENSION));
				}
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	}

	@Override
	public String toString()
	{
		// This gives the same scheme-and-id form that the URI constructor accepts, such as
		// "builtin:foo".
		return NL_SCHEME + ":" + _ruleId; //$NON-NLS-1$
	}
	// Delegate unsupported methods to built-in rule implementation.
	@Override
	public boolean exists() {
		// This and each later override pass the call straight to the resolved location, so results
		// reflect the underlying rule file or resource.
		return _location.exists();
	}

	@Override
	public String getIdentifier() {
		return _location.getIdentifier();
	}

	@Override
	public String getName() {
		return _location.getName();
	}

	@Override
	public String getRelativePath(BaseLocation location) {
		return _location.getRelativePath(location);
	}

	@Override
	public URL getURL() {
		return _location.getURL();
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return _location.openInputStream();
	}

	@Override
	public Reader openReader(String encoding) throws IOException {
		return _location.openReader(encoding);
	}

	@Override
	public BaseLocation resolvePath(String location) {
		return _location.resolvePath(location);
	}

	@Override
	public boolean hasRelativePath()
	{
		return _location.hasRelativePath();
	}
	
	private static File[] findRules(File rulesDir, String rulename)	{
		File[] children = rulesDir.listFiles();
		// listFiles returns null for a non-directory or on an I/O error, which ends this branch of
		// the recursion with no results.
		if (children == null) {
			return new File[0];
		}
		ArrayList foundRules = new ArrayList();
		for (int i = 0; i < children.length; i++) {
			File file = children[i];
			String fileName = file.getName();
			// A matching name is collected whether it is a file or a directory, and a matching
			// directory is still searched below.
			if (fileName.equals(rulename)) {
				foundRules.add(file);
			}
			if (file.isDirectory()) {
				File[] temp = findRules(file, rulename);
				// Results from a subdirectory are appended in reverse, so a nested result of [a,
				// b] is added as b then a.
				for (int j = temp.length-1; j >= 0; j--) {
					foundRules.add(temp[j]);
				}
			}			
		}
		return (File[])foundRules.toArray(new File[0]);
	}
}
