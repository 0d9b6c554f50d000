/*
 * Builds the settings tab that cuts a partial value out of an extraction's original value using
 * left and right text boundaries, and shows a read-only preview of the result. update() copies the
 * extraction's boundary flag and boundary value into the widgets and then refreshes the preview,
 * and apply() writes the widget state back to the extraction. Each text insert or removal in the
 * boundary panel recomputes the preview, so the preview follows typing without an apply.
 */
package webtool.html.extract;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;
import webtool.data.ExtractedTestValue;
import webtool.data.ExtractedTestValueControl;

/**
 * Isolation specific setting group in extraction detail tabbed pane.
 * 
 * 
 */
class IsolationSettingsControl extends SpecificSettingsControl
{
	// title of isolation setting group
	private static final String STR_ISOLATE_PARTIAL_VALUE = WebtoolConstants
			.get("isolate.partial.value");

	private static final String STR_ISOLATE_VALUE_USING_TEXT_BOUNDARIES = WebtoolConstants
			.get("isolate.partial.value.using.text.boundaries");

	// title of preview value group
	private static final String STR_PREVIEW_VALUE = WebtoolConstants
			.get("preview.value");

	// check box to enable isolating partial value
	private javax.swing.JCheckBox isolateBox;

	// components to specify left and right boundary text
	private webtool.data.ExtractedTestValueControl boundaryPanel;

	// components to preview isolated value
	private javax.swing.JScrollPane previewScroll;

	private javax.swing.JTextArea previewTextArea;

	private com.ellelia.swing.DisableableTitledBorder previewBorder;

	/**
	 * The components must exist before layoutComponents adds them to the grid, so the two calls
	 * keep this order.
	 */
	IsolationSettingsControl()
	{
		initComponents();
		layoutComponents();
	}

	private void initComponents()
	{
		// ////////////
		// Isolation
		// ///////////

		isolateBox = new javax.swing.JCheckBox(
				STR_ISOLATE_VALUE_USING_TEXT_BOUNDARIES);
		// Running setEnabled(true) again makes the boundary panel follow the check box: it is
		// enabled only while the box is checked.
		isolateBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				IsolationSettingsControl.this.setEnabled(true);
			}
		});
		// The extraction is assigned only through update(Extraction), so this and the next null
		// check fall back to an unchecked box and an empty boundary panel until update() fills
		// them in.
		if (extraction != null) {
			isolateBox.setSelected(extraction.getUseTextBoundaries());
		}

		ExtractedTestValue etv = null;
		if (null != extraction) {
			etv = extraction.getBoundaryValue();
		}
		boundaryPanel = new ExtractedTestValueControl(etv);
		boundaryPanel.addDocumentListener(new DocumentListener()
		{
			// Attribute changes leave the text as it is, so only inserts and removals need a new
			// preview.
			public void changedUpdate(DocumentEvent e)
			{}

			public void insertUpdate(DocumentEvent e)
			{
				updatePreviewPanel();
			}

			public void removeUpdate(DocumentEvent e)
			{
				updatePreviewPanel();
			}

		});

		// ////////////////
		// Preview Value
		// ///////////////
		previewBorder = new com.ellelia.swing.DisableableTitledBorder(
				STR_PREVIEW_VALUE);
		// The preview is two wrapped rows and read-only, because its text is always computed from
		// the boundaries.
		previewTextArea = new javax.swing.JTextArea();
		previewTextArea.setLineWrap(true);
		previewTextArea.setRows(2);
		previewTextArea.setEditable(false);

		previewScroll = new javax.swing.JScrollPane(previewTextArea);
		previewScroll.setBorder(new javax.swing.border.CompoundBorder(
				previewBorder, new javax.swing.border.EmptyBorder(5, 5, 5, 5)));
	}

	private void layoutComponents()
	{
		// One column of rows: the check box, then the boundary panel, then the preview, with gridy
		// moved down for each.
		setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints cons = new java.awt.GridBagConstraints();
		// ////////////
		// Isolation
		// ///////////

		cons.gridy = 0;
		cons.weightx = 1;
		cons.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(isolateBox, cons);

		cons.gridy++;
		add(boundaryPanel, cons);
		// ///////////////
		// Preview Value
		// ///////////////

		cons.gridy++;
		// weighty is set only now, so the first two rows keep their preferred height and the
		// preview takes all the extra vertical space.
		cons.weighty = 1;
		cons.fill = java.awt.GridBagConstraints.BOTH;
		add(previewScroll, cons);
	}

	public String getName()
	{
		boolean selected = false;
		// isolateBox is null until initComponents runs, so a call made before then reports the off
		// state.
		if (isolateBox != null) {
			selected = isolateBox.isSelected();
		}
		return getOnOffName(STR_ISOLATE_PARTIAL_VALUE, selected);
	}

	/**
	 * The key is the display name, so it changes with the check box; for example, a checked box
	 * gives the "on2" text built from STR_ISOLATE_PARTIAL_VALUE.
	 */
	public Object getKey()
	{
		return getName();
	}

	/**
	 * Does nothing without an extraction; otherwise it stores both the flag and the boundary
	 * value, even when the box is unchecked.
	 */
	public void apply()
	{
		if (null != extraction) {
			extraction.setUseTextBoundaries(isolateBox.isSelected());
			extraction.setBoundaryValue(boundaryPanel.getTestValue());
		}
	}

	public void setEnabled(boolean enable)
	{
		isolateBox.setEnabled(enable);
		// The boundary panel needs both the outer enable and a checked box, while the preview
		// follows only the outer enable.
		boundaryPanel.setEnabled(enable && isolateBox.isSelected());
		previewTextArea.setEnabled(enable);
		previewBorder.setEnabled(previewScroll, enable);
	}

	protected void update()
	{
		boolean isolate = false;
		ExtractedTestValue value = null;
		if (null != extraction) {
			isolate = extraction.getUseTextBoundaries();
			value = extraction.getBoundaryValue();
		}

		isolateBox.setSelected(isolate);
		boundaryPanel.setTestValue(value);
		// Called last so the preview uses the boundary value that was just loaded into the panel.
		updatePreviewPanel();
	}

	/**
	 * Shows the value isolated from the extraction's original value using the
	 * current boundary settings.
	 */
	private void updatePreviewPanel()
	{
		// The preview stays empty when there is no extraction or the boundary panel yields no
		// value; otherwise it is the boundary value applied to the extraction's original value.
		String text = "";
		if (null != extraction) {
			ExtractedTestValue etv = boundaryPanel.getTestValue();
			if (null != etv) {
				text = etv.getValue(extraction.getOrigValue());
			}
		}
		previewTextArea.setText(text);
	}
}
