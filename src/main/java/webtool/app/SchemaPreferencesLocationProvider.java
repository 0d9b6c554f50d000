/*
 * Implements SchemaLocationProvider by forwarding each call to the schema preference provider that
 * AppPreferenceProvider returns at call time. getSchemaMap supplies the complete map, including
 * inherited entries. No null check is made, so calls fail if no provider is registered.
 */
package webtool.app;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.util.GroupMap;
import com.ellelia.xml.SchemaLocationProvider;

import java.util.Vector;

public class SchemaPreferencesLocationProvider implements SchemaLocationProvider {
	public Vector getCatalogLocations() {
		return AppPreferenceProvider.getSchemaPreferenceProvider().getCatalogLocations();
	}

	public Vector getNamespacesToSkipValidation() {
		return AppPreferenceProvider.getSchemaPreferenceProvider().getNamespacesToSkipValidation();
	}

	public GroupMap getSchemaMap() {
		return AppPreferenceProvider.getSchemaPreferenceProvider().getCompleteSchemaMap();
	}

	public void addNamespaceToSkipValidation(String namespace) {
		AppPreferenceProvider.getSchemaPreferenceProvider().addNamespaceToSkipValidation(namespace);
	}
}
