package com.ellelia.gui;

import com.ellelia.test.TestCase;

import java.awt.Component;

import webtool.app.TestApp;
import webtool.diff.DiffTool;
import webtool.xml.XMLValidator;

/**
 * The rows of a tool's control lie one below the other, under the name row.
 */
public class ToolControlTest extends TestCase
{
	public ToolControlTest(String name)
	{
		super(name);
	}

	public void testRowsOneBelowTheOther() throws Exception
	{
		TestApp app = TestApp.setUp(this);
		try
		{
			ToolControl control = app.lookupTool(XMLValidator.class).getNewControl();
			Component[] rows = control.getComponents();
			assertEquals(6, rows.length);
			for (int i = 2; i < rows.length; i++)
				assertEquals(i - 1, control.bag.getConstraints(rows[i]).gridy);
		}
		finally
		{
			app.exit();
		}
	}

	/** Customize tools shows a diff tool that has made no control yet: its name row alone. */
	public void testDiffToolBeforeItsFirstRun() throws Exception
	{
		TestApp app = TestApp.setUp(this);
		try
		{
			assertEquals(2, app.lookupTool(DiffTool.class).getNewControl().getComponentCount());
		}
		finally
		{
			app.exit();
		}
	}
}
