/*
 * Checks tool bar layouts three ways: panel edits applied to the preferences and kept across a
 * save and reload, the default bar built from the registered tools, and reading a version 2
 * stream. Layouts are compared as lists of class-name strings taken from each configuration's
 * iterator. setUp starts the test program and tearDown exits it.
 */
package webtool.gui;

import com.ellelia.test.TestCase;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.app.WebtoolPreferences;
import webtool.editor.Edit;
import webtool.linktool.LinkTool;

/**
 * Tool bar layouts: the default one, the one the configuration panel applies, and saved ones.
 */
public class ToolBarConfigurationTest extends TestCase {

  TestApp app;

  public ToolBarConfigurationTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  /**
   * Copies the configuration's entries into a Vector so that whole layouts can be compared with
   * equals and searched by name.
   */
  private static Vector list(ToolBarConfiguration config) {
    Vector v = new Vector();
    for (Iterator it = config.iterator(); it.hasNext();) {
      v.add(it.next());
    }
    return v;
  }

  public void testPanelLayoutIsAppliedAndSaved() throws Exception {
    // Adding an edit tool gives the panel an Edit entry to move.
    app.addTool(new Edit());
    ToolBarConfigurationPanel panel = new ToolBarConfigurationPanel();
    // The start-up configuration's bar begins with the new file action.
    assertEquals("webtool.app.NewFileAction",
                 ((ToolBarInfo) panel.toolbarModel.elementAt(0)).getKeyClass().getName());
    panel.toolbar.setSelectedIndex(0);
    // Removes the first bar entry, the new file action.
    panel.remove.doClick();
    // The removed button is offered again.
    assertEquals(2, panel.optionsModel.size());
    // Finds the Edit entry in the bar model; the index stays -1 if Edit is absent.
    int edit = -1;
    for (int i = 0; i < panel.toolbarModel.size(); i++) {
      if (((ToolBarInfo) panel.toolbarModel.elementAt(i)).getKeyClass() == Edit.class) {
        edit = i;
      }
    }
    panel.toolbar.setSelectedIndex(edit);
    // Moving Edit up one place is why the applied list is expected to hold it at edit - 1.
    panel.up.doClick();
    panel.apply();

    WebtoolPreferences prefs = app.getWebtoolPreferences();
    Vector applied = list(prefs.getToolBarConfiguration());
    // With the new file action removed, the open action comes first.
    assertEquals("webtool.app.OpenAction", applied.elementAt(0));
    assertFalse(applied.contains("webtool.app.NewFileAction"));
    assertEquals(Edit.class.getName(), applied.elementAt(edit - 1));
    // The applied configuration holds exactly as many entries as the panel's bar.
    assertEquals(panel.toolbarModel.size(), applied.size());

    prefs.save(false);
    // Reloading from the base location and comparing the result shows that the applied layout
    // survives a save.
    WebtoolPreferences saved = prefs.loadChain(prefs.getBaseLocation());
    assertEquals(applied, list(saved.getToolBarConfiguration()));
  }

  public void testDefaultToolBarHasOneButtonPerToolClass() {
    // The app starts with one tool of each kind the start-up configuration registers, links among
    // them; the edit tool is not one of them.
    Vector start = list(WebtoolToolBar.getDefaultToolBar());
    assertTrue(start.contains(LinkTool.class.getName()));
    assertFalse(start.contains(Edit.class.getName()));
    app.addTool(new Edit());
    app.addTool(new LinkTool());
    LinkTool second = new LinkTool();
    second.setName("Second links");
    app.addTool(second);
    Vector buttons = list(WebtoolToolBar.getDefaultToolBar());
    // The Edit tool adds one button, and the two extra LinkTools, one of them renamed, add none,
    // since buttons follow tool classes.
    assertEquals(start.size() + 1, buttons.size());
    assertTrue(buttons.contains(Edit.class.getName()));
    // Equal first and last indexes mean the LinkTool class name appears only once.
    assertEquals(buttons.indexOf(LinkTool.class.getName()),
                 buttons.lastIndexOf(LinkTool.class.getName()));
  }

  public void testOldLayoutDropsClientTesterAndSplitsLoadTestTool() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
    // A version 2 layout stores counted entries.
    out.writeByteVersion(2);
    // Each count comes before the entries it introduces: one multi-button key with one item, then
    // three plain button keys.
    out.writeInt(1, "multiButtonsSize");
    out.writeUTF("Check links", "key");
    out.writeInt(1, "buttonItemsSize");
    out.writeUTF("Links", "item");
    out.writeInt(3, "buttonsSize");
    // On reading, the client tester entry is dropped and the load test tool entry becomes the two
    // load test tool classes in its place, as the expected list shows.
    out.writeUTF("webtool.soap.ClientTester", "key");
    out.writeUTF("webtool.loadtest.LoadTestTool", "key");
    out.writeUTF("webtool.gui.LocationEntry", "key");
    out.flush();

    ToolBarConfiguration config = new ToolBarConfiguration();
    config.readExternal(new DataSerializationInputStream(
        new ByteArrayInputStream(bytes.toByteArray())));
    Vector expected = new Vector();
    expected.add("webtool.loadtest.tool.MonkeyBasedLoadTestTool");
    expected.add("webtool.loadtest.tool.TestBasedLoadTestTool");
    expected.add("webtool.gui.LocationEntry");
    assertEquals(expected, list(config));
    // The single multi-button entry from the stream is kept.
    assertEquals(1, config.multiButtons.size());
  }

  public static Test suite() {
    return new TestSuite(ToolBarConfigurationTest.class);
  }

  public static void main(String[] args) {
    start(ToolBarConfigurationTest.class, args);
  }
}
