/*
 * Shows a single XPath editor for the current extraction. update() loads the extraction's XPath,
 * or an empty one without an extraction, and apply() stores the edited XPath back. The panel asks
 * for a fixed preferred size of 200 by 100.
 */
package webtool.html.extract;

import webtool.app.WebtoolConstants;

/**
 * XPath specific setting group in extraction detail tabbed pane.
 * 
 * 
 */
class XPathSettingsControl extends SpecificSettingsControl
{
	private static final String STR_XPATH = WebtoolConstants.get("xpath");

	private webtool.xml.EditXPathPanel xPathPanel;

	XPathSettingsControl()
	{
		super();
		setLayout(new java.awt.BorderLayout());
		setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
		xPathPanel = new webtool.xml.EditXPathPanel("");
		add(xPathPanel, java.awt.BorderLayout.CENTER);
	}

	public String getName()
	{
		return STR_XPATH;
	}

	public Object getKey()
	{
		return getName();
	}

	public void apply()
	{
		if (null != extraction) {
			extraction.setXPath(xPathPanel.getXPath());
		}
	}

	/**
	 * Only the editor panel is toggled, since it is the sole child.
	 */
	public void setEnabled(boolean b)
	{
		xPathPanel.setEnabled(b);
	}

	protected void update()
	{
		String xPath = "";
		if (null != extraction) {
			xPath = extraction.getXPath();
		}
		xPathPanel.setXPath(xPath);
	}

	public java.awt.Dimension getPreferredSize()
	{
		return new java.awt.Dimension(200, 100);
	}
}
