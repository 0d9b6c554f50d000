package webtool.app;

import com.ellelia.util.SortableVector;

/**
 * Found through the plug-in set by SchemaHistoryPreferences. That class mutates the returned
 * vector in place, so implementations must return their live vector.
 */
public interface SchemaVectorProvider {
    /**
     *  Return the vector containing the schema URLs.  The intent of this
     *  interface is to have settings files containing the
     *  WebToolPreferences object and the Groupware object with their own
     *  SchemaVector  and to have them correllate with a plugin during
     *  load of the file.
     */
    public SortableVector getSchemaVector();

    /**
     *  Sets whether schema URLs should be updated directly.
     */
    public void allowSchemaDirectUpdate(boolean dirtyOnly);

    /**
     *  Returns true if schema URLs should be used directly.
     */
    public boolean schemaDirectUpdate();
}
