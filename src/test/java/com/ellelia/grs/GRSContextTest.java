package com.ellelia.grs;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** Requirement numbers of nested suites are added on the way down and removed on the way up. */
public class GRSContextTest {

    private static Vector<RequirementProperty> prs(String id) {
        Vector<RequirementProperty> v = new Vector<RequirementProperty>();
        v.addElement(new RequirementProperty(id, ""));
        return v;
    }

    @Test
    public void innerNumbersGoAndOuterOnesStay() {
        GRSContext context = new GRSContext();
        context.addPRs(prs("PR-1"));
        context.addPRs(prs("PR-2"));
        context.addPRs(prs("PR-1"));
        context.removePRs(prs("PR-1"));
        context.removePRs(prs("PR-2"));
        assertEquals("[PR-1]", context.getPRs().toString());
        context.clearPRs();
        assertEquals(0, context.getPRs().size());
    }
}
