package com.ellelia.simulator.api.view;

import javax.swing.JPanel;

/** The panel that shows and edits what a profile's runnable runs. */
public abstract class ProfileRunnableView extends JPanel {
}
