package webtool.wizard;

import com.ellelia.test.TestCase;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JScrollPane;

import webtool.app.TabDescriptor;
import webtool.app.TestApp;
import webtool.gui.ApplyableConfigurationDescriptor;
import webtool.html.HTMLError;

/** The preferences tab of the Rule enforcer sorts its errors by category once applied. */
public class SortOptionTest extends TestCase {

	public SortOptionTest(String name) {
		super(name);
	}

	public void testSortByCategoryIsAppliedFromThePreferencesTab() throws Exception {
		TestApp app = TestApp.setUp(this);
		try {
			Component tab = null;
			for (Iterator it = app.getTabs().iterator(); it.hasNext();) {
				TabDescriptor d = (TabDescriptor) it.next();
				if (d.getDescribedClass() == WizardPanel.class)
					tab = new ApplyableConfigurationDescriptor(d).createControl(null);
			}
			WizardPanel panel = (WizardPanel) ((JScrollPane) tab).getViewport().getView();
			panel.category.setSelected(true);
			panel.apply();
			assertEquals(2, WizardPlugIn.getWizardPlugIn().preferredSort);
			assertEquals(2, HTMLError.SORTMODE);
		} finally {
			WizardPlugIn.getWizardPlugIn().preferredSort = 1;
			HTMLError.SORTMODE = 1;
			app.exit();
		}
	}
}
