/*
 * Exposes the schema URL history, and the flag for saving schemas used in projects, through a
 * SchemaVectorProvider found in the preferences' plug-in set. Every method looks the provider up
 * again, so each call uses whatever plug-in is registered at that moment. When no provider is
 * found, the getters fall back to false or a new empty vector, and the setters do nothing.
 * insertUniqueSchema and setSchemaVector change the contents of the vector the provider returns,
 * not a vector held here.
 */
package webtool.app;

import com.ellelia.app.Preferences;
import com.ellelia.preferences.SchemaHistoryPreferenceProvider;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.util.Vector;

public class SchemaHistoryPreferences
        implements SchemaHistoryPreferenceProvider {

  private Preferences preferences;

  public SchemaHistoryPreferences(Preferences preferences) {
    this.preferences = preferences;
  }

  public boolean getSaveSchemasUsedInProjects() {
      SchemaVectorProvider schemaProvider = getSchemaVectorProvider();
      return (schemaProvider != null) ?
              schemaProvider.schemaDirectUpdate() : false;
  }

  public SortableVector getSchemaVector() {
      SchemaVectorProvider schemaProvider = getSchemaVectorProvider();
      // The empty fallback vector is not stored anywhere, so elements added to it are lost.
      return
          (schemaProvider != null) ?
              schemaProvider.getSchemaVector() :
              new SortableVector();
  }

  public void insertUniqueSchema(String schemaUrl) {
      SchemaVectorProvider schemaProvider = getSchemaVectorProvider();
      if (schemaProvider != null)
      {
          SortableVector schemaVector = schemaProvider.getSchemaVector();

          // The comparison ignores case, so "A.xsd" and "a.xsd" compare as 0; an element that is
          // not a String throws ClassCastException.
          Sorter sorter = new Sorter() {
              @Override
              public int compare(Object a, Object b) {
                  return ((String)a).compareToIgnoreCase((String)b);
              }
          };

          schemaVector.insertUnique(sorter, schemaUrl);
      }
  }

  public void setSaveSchemasUsedInProjects(boolean b) {
      SchemaVectorProvider schemaProvider = getSchemaVectorProvider();
      if (schemaProvider != null)
      {
          schemaProvider.allowSchemaDirectUpdate(b);
      }
  }

  public void setSchemaVector(Vector schemaVector) {
      SchemaVectorProvider schemaProvider = getSchemaVectorProvider();
      if (schemaProvider != null)
      {
          SortableVector currentVector = schemaProvider.getSchemaVector();
          // The provider's vector is cleared and refilled so that the same instance stays in use;
          // a null argument throws in addAll after the vector has already been cleared.
          currentVector.clear();
          currentVector.addAll(schemaVector);
      }
  }

  private SchemaVectorProvider getSchemaVectorProvider()
  {
      return (SchemaVectorProvider)
          preferences.getPlugInSet().findPlugIn(SchemaVectorProvider.class);
  }
}
