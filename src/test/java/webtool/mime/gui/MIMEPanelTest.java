/*
 * Edits a new type's row in the MIME table of a WebMIMEPanel. It checks that the manager sees the
 * edits only after apply, and that lock makes the cells read-only. The test app is set up before
 * each test and exited after it.
 */
package webtool.mime.gui;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import webtool.app.TestApp;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

public class MIMEPanelTest extends TestCase
{
	private TestApp app;

	public MIMEPanelTest(String name)
	{
		super(name);
	}

	protected void setUp() throws Exception
	{
		super.setUp();
		app = TestApp.setUp(this);
	}

	protected void tearDown() throws Exception
	{
		super.tearDown();
		app.exit();
	}

	/**
	 * Extensions and flags edited in the preferences' table reach the type when applied.
	 */
	public void testEditedTypeIsApplied()
	{
		MIMEManager man = (MIMEManager)App.getAppFeature(MIMEManager.class);
		MIMEType foo = man.createMIMEType("text/x-foo");
		MIMEPanel panel = new WebMIMEPanel(man);
		// The panel's first component is a scroll pane whose view is the type table. The loop
		// finds the row by the type name in column 0 and would run off the table if the type were
		// missing.
		JTable table = (JTable)((JScrollPane)panel.getComponent(0)).getViewport().getView();
		int row = 0;
		while (!"text/x-foo".equals(table.getValueAt(row, 0)))
			row++;
		// Column 1 takes the extensions as a comma-separated list and column 3 a flag; after apply
		// the type reads as XML.
		table.setValueAt("foo, fo", row, 1);
		table.setValueAt(Boolean.TRUE, row, 3);
		// Until apply, the manager knows no ".fo" extension.
		assertEquals(MIMEType.CONTENT_UNKNOWN, man.getType(new File("a.fo")));
		panel.apply();
		assertSame(foo, man.getType(new File("a.fo")));
		assertTrue(foo.isXML() && foo.isText() && !foo.isHTML());

		panel.lock();
		assertFalse(table.isCellEditable(row, 1));
	}
}
