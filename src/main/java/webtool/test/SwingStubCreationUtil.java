/*
 * Builds the Swing menu entry that creates stubs from a test suite. When
 * StubCreationUtil.allowOtherStubTypes is set, getCreateStubsMenu collects up to three items and
 * puts the ones it gets into a submenu. Each of those items is offered only if the feature named
 * by NL_SOAP_PLUGIN is registered. Otherwise it returns a single item with an icon. Each item's
 * listener opens a WizardDialog on the web tool console, using a stub wizard model built from the
 * suite. The listener shared by the single item and the first submenu item checks the suite's stub
 * data providers first, and shows a warning instead of the wizard when there are none or when any
 * of them lacks traffic.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.util.AppFeatureProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import webtool.app.WebtoolApp;
import webtool.test.wizard.BPELStubCreationWizardModel;
import webtool.test.wizard.JavaStubWizardModel;
import webtool.test.wizard.StubCreationWizardModel;
import webtool.test.wizard.SwingStubCreationWizardContainerFactory;

public class SwingStubCreationUtil {

	private static final String NL_STUB_TOOL_ICON = "StubTool";
	private static final String NL_SOAP_PLUGIN = "webtool.soap.SOAPPlugIn";

	/**
	 * These labels are read from TestConstants once, when the class loads, so a later
	 * TestConstants.localeChanged call does not change them.
	 */
	private static final String STR_CREATE_STUB = TestConstants.get("create.stub");
	private static final String STR_CREATE_JAVA_STUB = TestConstants.get("create.java.stub");
	private static final String STR_CREATE_SOATEST_STUB = TestConstants.get("create.soatest.stub");
	private static final String STR_CREATE_BPEL_STUB = TestConstants.get("create.bpel.stub");
	private static final String STR_CANNOT_CREATE_STUB = TestConstants.get("cannot.create.stub");
	private static final String STR_CANNOT_CREATE_STUB_NO_TEST = TestConstants.get("cannot.create.stub.no.test");
	private static final String STR_CANNOT_CREATE_STUB_NO_TRAFFIC = TestConstants.get("cannot.create.stub.no.traffic");

	/**   
	 * Gets the "Create Stub" menu.
	 * 
	 * @param testSuite
	 *            The test suite.
	 * @return The "Create Stub" menu.
	 */
	public static JMenuItem getCreateStubsMenu(TestSuite testSuite) {
		// Stays null when other stub types are allowed but no item is available, so callers can
		// get null back.
		JMenuItem stubMenu = null;
		if (StubCreationUtil.allowOtherStubTypes) {
			JMenuItem soatestStubs = getCreateSOAtestStubsItem(testSuite);
			JMenuItem javaStubs = getCreateJavaStubsItem(testSuite);
			JMenuItem bpelStubs = getCreateBPELStubsItem(testSuite);
			// The submenu is created only when at least one item exists; absent items are simply
			// left out.
			if (soatestStubs != null || javaStubs != null || bpelStubs != null){
				stubMenu = new JMenu(STR_CREATE_STUB);
				if (soatestStubs != null) {
					stubMenu.add(soatestStubs);
				}
				if (javaStubs != null) {
					stubMenu.add(javaStubs);
				}
				if (bpelStubs != null) {
					stubMenu.add(bpelStubs);
				}
			}
		} else {
			// In this branch the single item is added without the feature lookup, and it runs the
			// same checking listener as the first submenu item.
			stubMenu = new JMenuItem(STR_CREATE_STUB, App.getAppIcon(NL_STUB_TOOL_ICON));
			stubMenu.addActionListener(getSOAtestStubActionListener(testSuite));
		}
		return stubMenu;
	}

	/**
	 * Each call builds a new listener that captures the suite; the checks run at click time, so
	 * they see the suite as it is when the user acts, not when the menu was built.
	 */
	private static ActionListener getSOAtestStubActionListener(final TestSuite testSuite){
		return new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Vector v = new Vector();
				// Fills v with the suite's stub creation data providers; an empty result leads to
				// the "no test" warning below.
				StubCreationUtil.collectStubCreationDataProviders(testSuite, v);
				if (!v.isEmpty()) {
					Iterator it = v.iterator();
					// Starts true and turns false at the first provider without traffic, where the
					// loop stops; for providers [traffic, none, traffic], the loop ends at the
					// second.
					boolean hasTraffic = true;
					while (it.hasNext()) {
						StubCreationDataProvider provider = (StubCreationDataProvider) it.next();
						if (!provider.hasTraffic()) {
							hasTraffic = false;
							break;
						}
					}
					if (hasTraffic) {
						// The dialog gets the suite's wizard model and a composite container
						// factory wrapping the stub container factory; the instance is not kept.
						new WizardDialog(WebtoolApp.getWebtoolApp().getWebtoolConsole(), STR_CREATE_SOATEST_STUB, new StubCreationWizardModel(testSuite), new CompositeWizardContainerFactory(new SwingStubCreationWizardContainerFactory()));
					}else{
						JOptionPane.showMessageDialog(WebtoolApp.getWebtoolApp().getWebtoolConsole(), 
								  STR_CANNOT_CREATE_STUB_NO_TRAFFIC, 
								  STR_CANNOT_CREATE_STUB, JOptionPane.WARNING_MESSAGE);
					}					
				}else{
					JOptionPane.showMessageDialog(WebtoolApp.getWebtoolApp().getWebtoolConsole(), 
							  STR_CANNOT_CREATE_STUB_NO_TEST, 
							  STR_CANNOT_CREATE_STUB, JOptionPane.WARNING_MESSAGE);
				}
			}
		};
	}

	/**
	 * Gets the "Create SOAtest Stub" item.
	 * 
	 * @param testSuite
	 *           The test suite.
	 * @return The "Create SOAtest Stub" item.
	 */
	private static JMenuItem getCreateSOAtestStubsItem(TestSuite testSuite) {
		JMenuItem ret = null;
		// A null result from getAppFeature means the feature is absent, so the method returns null
		// and getCreateStubsMenu leaves the item out.
		if (AppFeatureProvider.getAppFeature(NL_SOAP_PLUGIN) != null) {
			ret = new JMenuItem(STR_CREATE_SOATEST_STUB);
			ret.addActionListener(getSOAtestStubActionListener(testSuite));
		}
		return ret;
	}

	/**
	 * Gets the "Create BPEL Stub" item.
	 * 
	 * @param test The test.
	 * @return The "Create BPEL Stub" item.
	 */
	private static JMenuItem getCreateBPELStubsItem(final Test test) {
		JMenuItem ret = null;
		// Same feature gate as the other items; this wizard is built without a container factory
		// argument.
		if (AppFeatureProvider.getAppFeature(NL_SOAP_PLUGIN) != null) {
			ret = new JMenuItem(STR_CREATE_BPEL_STUB);
			ret.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					new WizardDialog(WebtoolApp.getWebtoolApp().getWebtoolConsole(), STR_CREATE_BPEL_STUB, new BPELStubCreationWizardModel(test));
				}
			});
		}
		return ret;
	}
	
	/**
	 * Gets the "Create Java Stub" item.
	 * 
	 * @param test    The test.
	 * @return The "Create Java Stub" item if feature provided, otherwise null.
	 */
	private static JMenuItem getCreateJavaStubsItem(final TestSuite test){
		JMenuItem item = null;
		if (AppFeatureProvider.getAppFeature(NL_SOAP_PLUGIN) != null) {
			item = new JMenuItem(STR_CREATE_JAVA_STUB);
			item.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
					// The console frame is fetched at click time and becomes the owner of the
					// dialog.
					JFrame f = WebtoolApp.getWebtoolApp().getWebtoolConsole();
					WizardModel wizardModel = new JavaStubWizardModel(test);
					new WizardDialog(f, STR_CREATE_JAVA_STUB, wizardModel);
				}				
			});
		}
		return item;
	}
}
