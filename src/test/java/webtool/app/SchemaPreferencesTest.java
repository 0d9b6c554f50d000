/*
 * Checks that the complete schema map includes a schema pair put on the parent preferences.
 */
package webtool.app;

import com.ellelia.test.TestCase;

/**
 * The complete schema map holds the schemas of the preferences and of their parents.
 */
public class SchemaPreferencesTest extends TestCase {
    public SchemaPreferencesTest(String name) {
        super(name);
    }

    public void testParentSchemasInherited() throws Exception {
        TestApp app = TestApp.setUp(this);
        try {
            WebtoolPreferences prefs = WebtoolApp.getWebtoolAppPreferences();
            WebtoolPreferences parent = new WebtoolPreferences(app);
            parent.getSchemaPreferences().putSchemaLocationPairs("urn:parent", "parent.xsd");
            prefs.setParent(parent);
            // The pair was put only on the parent, so the child's complete map has to take it from
            // there.
            assertEquals("parent.xsd", prefs.getSchemaPreferences().getCompleteSchemaMap().get("urn:parent"));
        } finally {
            app.exit();
        }
    }
}
