/*
 * Extends MultiValue with a save-password flag that update copies and that is written after the
 * superclass data. When a read finds the flag false, the fixed test value is cleared, so an
 * unsaved password does not come back from a session file.
 */
package webtool.data;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * PasswordMultiValue is a MultiValue that also saves a boolean to determine whether 
 * its password value should be persisted in its session file.
 */
public class PasswordMultiValue extends MultiValue {
    
    private static final int VERSION = 1;
    private boolean _savePassword=false;
    
    public PasswordMultiValue(){      
    }
    
    public PasswordMultiValue(PasswordTestValue testValue,Branch parentBranch){
        super(testValue);
        setParentBranch(parentBranch);
    }
    
    public void setSavePassword(boolean savePassword){
        _savePassword=savePassword;
    }
    
    public boolean getSavePassword(){
        return _savePassword;
    }
    
    public void update(MultiValue newValue){
        super.update(newValue);
        if (newValue instanceof PasswordMultiValue){
            // The flag is only copied from another PasswordMultiValue; a plain MultiValue leaves
            // it unchanged.
            _savePassword=((PasswordMultiValue)newValue)._savePassword;
        }
    }
    
    public static PasswordMultiValue createFromMultiValue(MultiValue value){
       // A new instance starts with the flag false, so converting a plain MultiValue gives false.
       PasswordMultiValue ret=new PasswordMultiValue();
       ret.update(value);
       return ret;
    }
    
    public void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException{
        // The version is checked before the superclass reads any data.
        final int v = in.readByteVersion();
        switch (v) {
            case 1:
                break;
            default:
                throw new UnsupportedVersion(v);
        }
        super.readExternal(in);
        switch (v) {
            case 1:
                _savePassword=in.readBoolean("savePassword");
                if (!_savePassword){
                    // The clearing runs after the superclass read, so whatever the stream held for
                    // the fixed value is replaced by an empty string.
                    getFixedTestValue().setValue("");
                }
                break;
            default:
                throw new UnsupportedVersion(v);
        }
    }
    
    public void writeExternal(SerializationOutput out)
    throws IOException {
        // Write order (version, superclass data, flag) must match readExternal.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeBoolean(_savePassword,"savePassword");
    }

}
