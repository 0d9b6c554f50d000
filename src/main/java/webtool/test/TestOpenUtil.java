package webtool.test;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.Console;
import com.ellelia.gui.GuiConstants;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.CancelException;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProviderStream;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.NullOutputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.xml.XMLSerializationInput;
import com.ellelia.xml.XMLSerializationUtil;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.file.Loader;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;

/**
 * A set of utilities for opening tests in the main console, and for importing
 * tests into a WebProject.
 */
public class TestOpenUtil {

	/** String for "Open" */
	private static final String OPEN = WebtoolConstants.get("open");
	
	/** Label for the project file filter */
	private static final String PROJECT_FILES = WebtoolConstants.get("project.files");

	/** We might have an open TestSuite not checked in the console */
	private static Test openTest = null;

	/**
	 * Imports a test from a file into WebProject.
	 * @param theFile file with saved test serialized data
	 * @param parent parent element
	 * @return the imported Test
	 * @throws IOException if an I/O Error occurs while reading the saved test
	 * @throws ClassNotFoundException when the main application classes can not
	 * be found
	 */
	public static Test importTest(BaseLocation theFile, Branch parent) throws IOException, ClassNotFoundException {
		// Put the test in the current project
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		WebProject project = app == null ? null : app.getProject();
		TestSuite currTestSuite = null;
		if (project != null) {
			currTestSuite = project.getTests(false);
			if (currTestSuite == null) {
				AppLogger.firewall("Unexpected null TestSuite!");
				return null;
			}
		}
		Loader loader = new Loader();
		loader.putData("importing", new Boolean(true));
		AppFeatureProvider.addAppFeature(loader);
		Test test = null;
		try {
			test = readFrom(theFile, parent);
		} finally {
			AppFeatureProvider.removeAppFeature(loader); // get rid of the Loader
		}
		try {
			String projectPath = (String)loader.getData("projectPath");
			if (app == null || projectPath == null || projectPath.length() <= 0) {
				return test;
			}

			int ret = JOptionPane.showConfirmDialog(app.getWebtoolConsole(), GuiConstants.get("update.project.with.reference"),
				GuiConstants.get("replace.current.project"), JOptionPane.YES_NO_CANCEL_OPTION);
			switch (ret) {
			case JOptionPane.YES_OPTION:
				// Open the specified project for editing
				File projectFile;
				if (theFile instanceof BaseFile) {
					projectFile = new File(((BaseFile)theFile).getFile().getParentFile(), projectPath);
				} else {
					AppLogger.firewall("");
					projectFile = new File(projectPath); // this may be the wrong location
				}
				app.openProject(new BaseFile(projectFile));
				project = app.getProject();
				if (project != null) {
					AppFeatureProvider.addAppFeature(loader);
					try {
						test = readFrom(theFile, parent);
					} finally {
						AppFeatureProvider.removeAppFeature(loader); // get rid of the Loader
					}
					project.setFile((BaseLocation)null);
					if (currTestSuite == null) {
						currTestSuite = project.getTests(false);
						if (currTestSuite == null) {
							AppLogger.firewall("Unexpected null TestSuite!");
							return null;
						}
					}
					currTestSuite.setParentBranch(project);
					currTestSuite.addTest(test);
					project.setTests(currTestSuite);
					currTestSuite.show(false);
					return null;
				} else {
					AppLogger.firewall("Null project!");
				}
				break;
			case JOptionPane.CANCEL_OPTION:
				return null;
			case JOptionPane.NO_OPTION:
				break;
			default:
				AppLogger.firewall("Unexpected option: " + ret);
			}
		} catch (CancelException e) {
			return null;
		}
		return test;
	}

	/**
	 * Load a <code>Test</code> from a file, and set its parent <code>Branch</code>.
	 * @param theFile the file that references the saved test
	 * @param parent the parent of the <code>Test</code> to load
	 * @return a <code>Test</code> object loaded from the file
	 * @exception InterruptedException if the <code>TestSuite</code> already open
	 * was not closed.
	 * @throws IOException if an I/O Error occurs while reading the saved test
	 * @throws ClassNotFoundException when the main application classes can not
	 * be found
	 */
	public static Test load(BaseLocation theFile, Branch parent)
		throws InterruptedException, IOException, ClassNotFoundException {

		TestTreePanel panel = getOpenTestTreePanel();
		if (panel != null) {
			if (!panel.close()) {
				throw new InterruptedException(); // the open panel refused to close
			}
		}
		Test test = readFrom(theFile, parent);

		TestPlugIn plugIn = (TestPlugIn)App.getAppPlugIn(TestPlugIn.class);
		if (plugIn != null) {
			plugIn.addRecentFile(theFile);
		}

		if (App.getApp().hasUI()) {
			Console console = App.getAppConsole();
			if (console != null) {
				test.show();
			}
			updateChecksum(test);
			if (console != null) {
				WebtoolApp.getWebtoolApp().setOpenTestFile(theFile);
				console.updateTitle();
			}
		} else {
			openTest = test;
		}
		return test;
	}

	/**
	 * Read the test from a file and set its parent <code>Branch</code>.
	 * Assumes it is safe to load the <code>Test</code> into memory.
	 * @param theFile the file that references the saved test
	 * @param parent the parent of the <code>Test</code> to load
	 * @throws IOException if an I/O Error occurs while reading the saved test
	 * @throws ClassNotFoundException when the main application classes can not
	 * be found
	 */
	public static Test readFrom(BaseLocation theFile, Branch parent) throws
		IOException, ClassNotFoundException {
		InputStream rawInputStream = theFile.openInputStream();
		Test test = null;
		try {
			CRC32 crcReader = new CRC32();
			BufferedInputStream in = new BufferedInputStream(
				new CheckedInputStream(rawInputStream, crcReader));
			SerializationInput input = null;
			DeserializationListener listener = new BaseFileSetter(theFile);
			if (XMLSerializationUtil.isXMLStream(in)) {
				input = new XMLSerializationInput(in, listener);
			} else {
				input = new DeserializationListenerProviderStream(in,
					AppPreferenceProvider.getSystemPropertiesPreferenceProvider().getClassLoader(),
					listener);
			}
			BaseLocationUtil.addRegisteredBaseLocation(theFile);
			try {
				test = (Test)Test.readFrom(input, parent);
			} finally {
				BaseLocationUtil.removeRegisteredBaseLocation();
			}
			test.checksum = crcReader.getValue();
		} finally {
			rawInputStream.close();
		}
		if (test != null) {
			test.refreshNamedObjects();
		}

		return test;
	}

	private static void updateChecksum(final Test test) {
		Thread t = new Thread() {
			public void run() {
				try {
					CRC32 crc = new CRC32();
					SerializationOutput out =
						new ObjectSerializationOutputStream(new CheckedOutputStream(
						new NullOutputStream(), crc));
					try {
						TestSaveUtil.testWriteOn(test, out);
					} finally {
						out.close();
					}
					test.checksum = crc.getValue();
				} catch (IOException ex) { // serious error
					AppLogger.logException(ex);
				}
			}
		};
		t.start();
		try {
			t.join(5000L); // wait at most 5 seconds for the checksum
		} catch (InterruptedException ex1) {
		}
	}

	public static boolean closeOpenTestSuites() {
		boolean ret = true;
		openTest = null;
		TestTreePanel panel = getOpenTestTreePanel();
		if (panel != null) {
			if (!panel.close()) {
				ret = false;
			}
		}
		return ret;
	}

	public static TestTreePanel getTestTreePanel(BaseLocation file) {
		TestTreePanel component = getOpenTestTreePanel();
		if (component != null) {
			BaseLocation testFile = component.getTest().getFile();
			if (testFile == null) {
				component = null;
			} else if ( ! BaseLocation.equals(testFile, file)) {
				component = null;
			}
		}
		return component;		
	}

	public static Test getOpenTest() {
		TestTreePanel panel = getOpenTestTreePanel();
		if (panel != null) {
			return panel.getTest();
		} else {
			return openTest; // may still be null
		}
	}

	public static TestTreePanel getOpenTestTreePanel() {
		WebtoolConsole console = AppFeatureProvider.getAppFeature(
			WebtoolConsole.class);
		if (console != null) {
			for (Iterator tabs = console.tabIterator(); tabs.hasNext(); ) {
				Component component = (Component)tabs.next();
				if (component instanceof JScrollPane) {
					component = ((JScrollPane)component).getViewport().getView();
				}
				if (component instanceof TestTreePanelUsableProvider) {
					return ((TestTreePanelUsableProvider)component).getPanel();
				}
			}
		}
		return null;
	}

    public static void setOpenTest(Test test) {
	    openTest = test;
    }


	/**
	 * Open a test window.
	 * @throws IOException if an error occurs reading the selected test
	 * @throws ClassNotFoundException when the main classes of the application
	 * can not be found
	 */
	public static void open() throws IOException, ClassNotFoundException {
		// If there is an unclosed test tool, give the user a chance to cancel
		// opening another test.
		TestTreePanel panel = getOpenTestTreePanel();
		if (panel != null) {
			if (!panel.close()) {
				return;
			}
		}

		BaseLocationChooser chooser = new BaseLocationChooser(OPEN,
			"projects",
			1);
		chooser.addChoosableFileFilter(createFileFilter());
		BaseLocation location = chooser.getSelectedLocation();
		if (location != null) {
			TestPlugIn plugIn = (TestPlugIn)App.getAppPlugIn(TestPlugIn.class);
			if (plugIn != null) {
				plugIn.openFile(location);
			} else {
				AppLogger.firewall("Could not find test plugin!");
			}
		}
	}

	public static ExtensionFileFilter createFileFilter() {
		return new ExtensionFileFilter(Test.NL_EXTENSION, PROJECT_FILES);
	}
}
