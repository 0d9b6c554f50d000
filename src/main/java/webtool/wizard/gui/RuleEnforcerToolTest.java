/*
 * A tool test for a rule enforcer that supplies its test control and writes a one-byte version
 * ahead of the inherited state.
 */
package webtool.wizard.gui;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

import webtool.test.TestSuite;
import webtool.test.ToolTest;
import webtool.wizard.RuleEnforcer;

/**
 * Tool test used by rule enforcers.
 */

public class RuleEnforcerToolTest
        extends ToolTest {

    /**
     * Written on every save; readers accept 1 or 2.
     */
    private static final int VERSION = 2;

    public RuleEnforcerToolTest() {
    }


    public RuleEnforcerToolTest(RuleEnforcer theTool, TestSuite parent) {
        super(theTool, parent);
    }


    /**
     * Returns the invalid control if there is one, otherwise
     * a new RuleEnforcerToolTestControl.
     *  * @return RuleEnforcerToolTestControl
     */

    public Component createControl() {
      // An invalid control from the superclass takes priority when it is non-null.
      Component result = createInvalidControl();
      if (result == null) {
        result = new RuleEnforcerToolTestControl(this);
      }
      return result;
    }

    /**
     * @see SerializationInput
     */
    public void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException {
        // Version 1 streams carry a second version byte that must be 1 before the inherited data.
        // For example, bytes 1,1 are read and accepted, while 1,2 throws UnsupportedVersion(1),
        // naming the outer version; version 2 goes straight to the superclass.
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        if (version < 2) {
            int recurseVersion = in.readByteVersion();
            if (recurseVersion != 1) {
                throw new UnsupportedVersion(version);
            }
        }
        super.readExternal(in);
        switch(version) {
            case 1:
            case 2:
                break;
            default:
                throw new UnsupportedVersion(version);
        } // end switch
    } // end readExternal


    /**
     * @see SerializationOutput
     */
    public void writeExternal(SerializationOutput out)
    throws IOException {
        // Always writes version 2, so the extra byte of version 1 is only ever read.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }
} // end RuleEnforcerToolTest
