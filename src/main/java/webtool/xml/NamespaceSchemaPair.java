/*
 * Holds an XML namespace string paired with a schema location and a parent branch, and writes and
 * reads that pair in the versioned SerializationOutput/SerializationInput format. writeOn frames
 * the object with an int version and the class name, then writeExternal adds a byte version, the
 * schema and the namespace. readFrom reverses this: it instantiates the recorded class
 * reflectively and sets the parent before readExternal, which reads the nested RelativeLocation
 * with this pair passed in. Equality compares only the namespace text and the schema's file.
 */
package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class NamespaceSchemaPair implements RelocatableBranch {

    ///////////////
    // class data
    ///////////////

    private static final int VERSION = 1;

    ///////////////
    // attributes
    ///////////////

    private String           namespace;
    private RelativeLocation schema;
    /**
     * Not serialized: readFrom takes it from its caller's argument, and equals ignores it.
     */
    private Branch           parentBranch;

    ///////////////////////////
    // construction/destruction
    ///////////////////////////

    public
    NamespaceSchemaPair() {}

    public
    NamespaceSchemaPair(String namespace, RelativeLocation schema, Branch parentBranch) {
        this.namespace    = namespace;
        this.schema       = schema;
        this.parentBranch = parentBranch;
    }

    ////////////////
    // get/set methods
    ////////////////

    public String
    getNamespace() { return namespace; }

    public void
    setNamespace(String namespace) { this.namespace = namespace; }

    public RelativeLocation
    getSchema() { return schema; }

    public void
    setSchema(RelativeLocation schema) { this.schema = schema; }

    /////////////////
    // de/serialize
    /////////////////

    public NamespaceSchemaPair
    readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        // Delegates to the static reader with no parent, so the result is a new object with a null
        // parent branch, not this one.
        return NamespaceSchemaPair.readFrom(in, null);
    }

    public static NamespaceSchemaPair
    readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        NamespaceSchemaPair nsp = null;
        in.startClass();
        {
            // The outer version must equal VERSION exactly; the class name written by writeOn is
            // then loaded so a subclass comes back as that subclass, which needs a public no-arg
            // constructor, and instantiation failures are rethrown as IOException carrying only
            // the message.
            int tver = in.readIntVersion();
            if (tver == VERSION) {
                String name = in.readClassName();
                try {
                    Class theClass = Class.forName(name);
                    nsp = (NamespaceSchemaPair) theClass.newInstance();
                }
                catch (InstantiationException e) {throw new IOException(e.getMessage());}
                catch (IllegalAccessException e) {throw new IOException(e.getMessage());}
                // The parent is set before readExternal so it is already in place while the schema
                // location is read.
                nsp.setParentBranch(parent);
                nsp.readExternal(in);
            }
            else {
                throw new UnsupportedVersion(tver);
            }
        }
        in.endClass();
        return nsp;
    }

    protected void
    readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // The inner byte version must lie in 1..VERSION; the switch picks the field layout for
        // that version, currently schema then namespace, the order writeExternal uses.
        if (version <= VERSION && version >= 1) {
            switch (version) {
              case 1:
                schema    = RelativeLocation.readFrom(in, this);
                namespace = FileUtil.readUTF(in, "namespace");
                break;
              default:
                throw new UnsupportedVersion(version);
            }
        }
        else {
            throw new UnsupportedVersion(version);
        }
    }

    public void
    writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        {
            // The order must match readFrom: int version, class name, then the body from
            // writeExternal.
            out.writeIntVersion(VERSION);
            out.writeClassName();
            writeExternal(out);
        }
        out.endClass();
    }

    protected void
    writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion((byte) VERSION);
        // The schema is dereferenced here, so a pair needs a schema before it can be written.
        schema.writeOn(out);
        FileUtil.writeUTF(out, namespace, "namespace");
    }

    public Branch
    getParentBranch() { return parentBranch; }

    public void
    setParentBranch(Branch parent) { this.parentBranch = parent; }

    ////////////
    // equals()
    ////////////

    public boolean
    equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof NamespaceSchemaPair) {
            NamespaceSchemaPair nsp = (NamespaceSchemaPair) obj;
            // Equal when the namespaces match under StringUtil.equals and the schemas' files match
            // under BaseLocation.equals; the parent branch plays no part.
            if (StringUtil.equals(namespace, nsp.getNamespace()) &&
                BaseLocation.equals(schema.getFile(), nsp.getSchema().getFile())) {
                isEqual = true;
            }
        }
        return isEqual;
    }

}
