package com.ellelia.grs;

import java.util.Vector;

/** The requirement numbers in effect while a report walks down a tree of tests; nested numbers are added and removed again. */
public class GRSContext {

    private final Vector<RequirementProperty> prs = new Vector<RequirementProperty>();

    public Vector<RequirementProperty> getPRs() {
        return prs;
    }

    public void addPRs(Vector<RequirementProperty> add) {
        prs.addAll(add);
    }

    /** Removes one occurrence of each number, so the same number set by an enclosing suite stays. */
    public void removePRs(Vector<RequirementProperty> remove) {
        for (int i = 0; i < remove.size(); i++) {
            prs.remove(remove.elementAt(i));
        }
    }

    public void clearPRs() {
        prs.removeAllElements();
    }
}
