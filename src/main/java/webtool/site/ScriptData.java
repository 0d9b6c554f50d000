/*
 * Reads the version 1 form of a script item's auxiliary data, keeping the string; writing is not
 * supported and throws.
 */
package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;

/** Auxiliary data of a script item; can only be read, not written. */
public final class ScriptData implements AuxData {
    String str;

    public ScriptData(){
    }

    @Override
    public void writeExternal(SerializationOutput out, boolean cache) throws IOException {
        throw new UnreachableCodeException();
    }

    @Override
    public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException {
        switch(in.readByteVersion()){
        case 1:
            str = FileUtil.readUTF(in, "str");
            // The visited flag is read only to advance the stream and is not kept.
            in.readBoolean("visited");
            return 1;
        default:
            // Any other version fails with a plain IOException.
            throw new IOException();
        }
    }

    @Override
    public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException {
        return null;
    }

    @Override
    public boolean isTransient() {
        return false;
    }
}
