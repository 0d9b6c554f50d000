/*
 * A Swing editor for a suite reference. It shows a file chooser on top and, below it, one of three
 * things: the referenced suite's own control, disabled; a notice for a self-reference; or an
 * "unresolved" notice. apply() writes the chosen file back to the reference unless it points to
 * the containing file. lock, unlock and setEnabled affect only the file chooser.
 */
package webtool.test;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.NamedObjectControl;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.file.FileAdaptorControl;

public class TestSuiteReferenceControl extends NamedObjectControl implements Applyable, Lockable, Scrollable {

	private static final String STR_TEST_SUITE_REFERENCE = WebtoolConstants.get("test.suite.reference");
	private static final String STR_UNABLE_TO_LOAD_A_REFERENCE_TO_ITSELF = WebtoolConstants.get("unable.to.load.a.reference.to.itself");
	private static final String STR_UNRESOLVED_REFERENCE = WebtoolConstants.get("unresolved.reference");
	protected static final String STR_A_TEST_SUITE_CANNOT_REFERENCE_ITSELF = WebtoolConstants.get("a.test.suite.can.not.reference.itself");

	FileAdaptorControl fac;

	Component control;

	TestSuiteReference suiteReference;

	public TestSuiteReferenceControl(final TestSuiteReference ref) {
		super(new BorderLayout());
		suiteReference = ref;
		final FileAdaptor fa = suiteReference.getFileReference();
		fac = new FileAdaptorControl(fa, STR_TEST_SUITE_REFERENCE, suiteReference, true);
		add(fac, BorderLayout.NORTH);

		final TestSuite suite = suiteReference.getTestSuite();
		final File suiteFile = fa.getFile();
		// The self-reference check comes first, so a file that points to its own container shows
		// the warning even if a suite object exists.
		if (suiteReference.isSelfReferenced(suiteFile)) {
			control = new JLabel(STR_A_TEST_SUITE_CANNOT_REFERENCE_ITSELF);
		} else if (suiteReference != null && suite != null) {
			// The embedded suite editor is turned off so that the referenced content can only be
			// viewed here.
			control = (NamedObjectControl) suite.createControl();
			control.setEnabled(false);
		} else {
			control = new JLabel(STR_UNRESOLVED_REFERENCE);
		}
		add(control, BorderLayout.CENTER);
	}

	protected TestSuiteReference getTestSuiteReference() {
		return suiteReference;
	}

	/**
	 * Only the file chooser is toggled; the embedded suite control stays disabled either way.
	 */
	@Override
	public void setEnabled(boolean enable) {
		fac.setEnabled(enable);
	}

	/**
	 * A self-referencing choice is refused with a message, and the old reference is kept.
	 * Otherwise only the stored file reference changes; nothing is imported here.
	 */
	public void apply() {
		final FileAdaptor fa = fac.createFileAdaptor();
		final File newFile = fa.getFile();
		if (suiteReference.isSelfReferenced(newFile)) {
			AppLogger.showMessage(STR_UNABLE_TO_LOAD_A_REFERENCE_TO_ITSELF);
		} else {
			suiteReference.setFileReference(fac.createFileAdaptor());
		}
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// One block is a tenth of the visible extent. For example, a panel 400 pixels tall scrolls
		// 40 pixels vertically per block.
		return (orientation == SwingConstants.VERTICAL) ? getHeight() / 10 : getWidth() / 10;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return true;
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getSize();
	}

	public void lock() {
		setEnabled(false);
	}

	public void unlock() {
		setEnabled(true);
	}

	public String getName() {
		if (suiteReference != null) {
			return suiteReference.getName();
		}
		return null;
	}

	/**
	 * The name is taken from the reference (see getName), so renames made through this control are
	 * ignored.
	 */
	public void setName(String name) {
		//Leave de name unmodified
	}

	public NamedObject getNamedObject() {
		return suiteReference;
	}
}
