/*
 * An image input editor whose fixed control is the panel passed in by the caller rather than a new
 * component. getFixedTestValue takes coordinates from the first ImageLabel inside that panel; if
 * there is none, it falls back to the coords passed to the constructor.
 */
package webtool.form.gui;

import java.awt.Component;

import javax.swing.JPanel;

import webtool.data.TestValue;
import webtool.form.FormMultiValue;
import webtool.form.ImageTestValue;
import webtool.form.Input;
import webtool.form.InputImage;

public class InputImageControl extends InputControl {

	private JPanel imageLabel;
	private int[] coords;

	public InputImageControl(InputImage input, int[] coords, JPanel imageLabel, FormPanel panel) {
		super(input, panel);
		this.coords = coords;
		this.imageLabel = imageLabel;
		construct();
		box.setSelectedIndex(0);
	}

	/**
	 * Left empty because getFixedTestValue reads imageLabel directly.
	 */
	protected void setComponent(Component comp) {
	}

	protected Component createFixedControl(Input input, FormMultiValue mv) {
		return imageLabel;
	}

	 protected Component createDefaultControl(Input input, TestValue testValue) {
		return new JPanel();
	}

	public TestValue getFixedTestValue() {
		Component[] c = imageLabel.getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof ImageLabel) {
				int[] val = ((ImageLabel)c[i]).getValue();
				return ((InputImage)input).createTest(val);
			}
		}
		// With no ImageLabel child and no coords passed in, no value is produced.
		if (coords != null)
			return new ImageTestValue(coords);
		else
			return null;
	}

	public boolean allowOptionChange() {
		return false;
	}
}
