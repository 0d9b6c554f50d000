package com.ellelia.gui;

import java.awt.Component;

import com.ellelia.util.Branch;

/** Something that makes the control that edits it under a parent branch. */
public interface BranchControlFactory {
    public Component createControl(Branch parentBranch);
}
