/*
 * Settings panel for a SearchTool. It stacks a name field, wrapped in a data-source panel when one
 * is available, above a TextSearcherControl bound to the tool's searcher. Enabling and applying
 * run the base panel's handling first and then forward to the searcher control, and data-source
 * changes go straight to the searcher control.
 */
package webtool.tool;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;

public class SearchToolControl extends HelpfulToolControl
{
	private TextSearcherControl searcherControl;

	private JComponent nameComponent;

	public SearchToolControl(SearchTool searchTool)
	{
		super(searchTool, false, null);
		createComponents(searchTool);
		layoutComponents();
	}

	protected void createComponents(SearchTool searchTool)
	{
		createNameFieldAndInitConstraints();

		if (isDataSourceAvailable())
		{
			nameComponent = getDataSourcePanel(nameField);
		}
		else
		{
			nameComponent = nameField;
		}

		searcherControl = new TextSearcherControl(searchTool.getSearcher(), this);
	}

	protected void layoutComponents()
	{
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// Each component goes on the next grid row down.
		c.gridy++;
		add(nameComponent, true);
		
		c.gridy++;
		add(searcherControl, true);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		searcherControl.setEnabled(enabled);
	}

	public void apply()
	{
		super.apply();
		searcherControl.apply();
	}
	
	public void dataSourceChanged() {
		searcherControl.dataSourceChanged(this);
	}
}
