/*
 * Holds the WSDL location of a policy bank and links it into a branch tree, so that a relative
 * location can be resolved against the base location found through the parent branch. The bank is
 * persisted as a one-byte version followed by the location string. readFrom accepts only the
 * current version and sets the parent before filling the fields. writeOn must keep the same order
 * of writes that readFrom reads.
 */
package com.ellelia.wspolicy;

import java.io.File;
import java.io.IOException;

import com.ellelia.file.FileUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** The WS-Policy definitions of a WSDL document, kept as a global of a test suite. */
public class WSPolicyBank implements RelocatableBranch {

    /**
     * Written by writeOn and checked by readFrom; any other value read raises UnsupportedVersion.
     */
    private static final int VERSION = 1;

    private String wsdlLocation;
    private Branch parentBranch;
    private boolean isReferenced;

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }

    public void setIsReferenced(boolean isReferenced) {
        this.isReferenced = isReferenced;
    }

    /** The WSDL location as it was given, possibly relative to the suite's file. */
    public String getWsdlLocation() {
        return wsdlLocation;
    }

    /** The WSDL location resolved against the file of the owning suite. */
    public String getFullWsdlLocation() {
        if (wsdlLocation == null || wsdlLocation.indexOf("://") > 0 || new File(wsdlLocation).isAbsolute()) {
            return wsdlLocation;
        }
        // When no base location can be found through the parent tree, the relative text is
        // returned unchanged.
        BaseLocation base = BranchUtil.getBaseLocation(parentBranch);
        if (base == null) {
            return wsdlLocation;
        }
        return base.resolvePath(wsdlLocation).getIdentifier();
    }

    public String toString() {
        return wsdlLocation == null ? "" : wsdlLocation;
    }

    public static WSPolicyBank readFrom(SerializationInput in, Branch parent) throws IOException {
        in.startClass();
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        // The parent is set before the fields so the new bank is already linked into the tree that
        // getFullWsdlLocation resolves against.
        WSPolicyBank bank = new WSPolicyBank();
        bank.setParentBranch(parent);
        bank.wsdlLocation = FileUtil.readUTF(in, "wsdlLocation");
        in.endClass();
        return bank;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, wsdlLocation, "wsdlLocation");
        out.endClass();
    }
}
