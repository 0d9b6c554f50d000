/*
 * Panel that shows one tip at a time from WelcomeTipsConstants, starting at a random tip. Back and
 * forward buttons step through the tips and wrap at both ends. Each step builds a new read-only
 * text area and puts it in the scroll pane's viewport.
 */
package webtool.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WelcomeTipsConstants;

public class TipsPanel extends JPanel
{
	/////////////////////////////////////////////////////////////////
	// Native Language Strings
	//
	private static final String STR_TIPS     = WebtoolConstants.get("tips");
	/**
	 * Wraps the heading in HTML so the JLabel draws it in bold.
	 */
	private static final String NL_BEGIN_HTML = "<html><b>";
	private static final String NL_END_HTML   = "</b></html>";

	/////////////////////////////////////////////////////////////////
	// Constants
	//
	private static final int TIP_ROW_COUNT = 4;

	/////////////////////////////////////////////////////////////////
	// Instance Data
	//
	private JPanel tipPanel;
	/**
	 * Index of the shown tip; tips are looked up by its decimal string, so keys run "0" to size -
	 * 1.
	 */
	private int currentTip;
	private JScrollPane scrollPane;
	private JTextArea tipText; 
	/**
	 * Number of visible text rows, which sets the text area's preferred height.
	 */
	private int rowSize;

	/////////////////////////////////////////////////////////////////
	// Constructors
	//
	public TipsPanel()
	{
		// Defaults to TIP_ROW_COUNT (4) rows.
		this(TIP_ROW_COUNT);
	}

	public TipsPanel(int rowSize)
	{
		super(new BorderLayout());
		this.rowSize = rowSize;
		init();
	}

	/////////////////////////////////////////////////////////////////
	// Instance Methods
	//
	private void init()
	{
		tipPanel = new JPanel();
		tipPanel.setLayout(new BorderLayout());
		JPanel  northPanel = new JPanel(new BorderLayout());

		JLabel  tipLabel = new JLabel(NL_BEGIN_HTML +
									  WebtoolApp.getAppName() + " " +
									  STR_TIPS +
									  NL_END_HTML);

		JPanel buttonPanel = new JPanel();

		JButton backButton = new JButton(WebtoolApp.getAppIcon("back"));
		backButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// The index may briefly leave range here; setTip wraps it back before the
					// lookup.
					--currentTip;
					setTip();
				}
			});

		JButton forwardButton = new JButton(WebtoolApp.getAppIcon("forward"));
		forwardButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					++currentTip;
					setTip();
				}
			});
		buttonPanel.add(backButton);
		buttonPanel.add(forwardButton);

		northPanel.add(tipLabel, BorderLayout.WEST);
		northPanel.add(buttonPanel, BorderLayout.EAST);

		scrollPane = new JScrollPane();

		// Random.nextInt requires size > 0, so at least one tip must exist. The time seed gives a
		// different starting tip on each run.
		int size = WelcomeTipsConstants.size();
		Random rand = new Random(System.currentTimeMillis());
		currentTip = rand.nextInt(size);
		setTip();
  
		tipPanel.add(northPanel, BorderLayout.NORTH);
		tipPanel.add(scrollPane, BorderLayout.SOUTH);

		add(tipPanel, BorderLayout.CENTER);
	}

	private void setTip()
	{
		// Wrapping handles single steps only, which is all the buttons make: with 10 tips, -1
		// becomes 9 and 10 becomes 0.
		if(currentTip < 0)
		{
			currentTip = WelcomeTipsConstants.size() - 1;
		}
		else if(currentTip == WelcomeTipsConstants.size())
		{
			currentTip = 0;
		}
    
		// A new text area replaces the old one on each change rather than updating its text.
		tipText = new JTextArea(WelcomeTipsConstants.get(Integer.toString(currentTip)));
    
		tipText.setEditable(false);
    
		tipText.setLineWrap(true);
    
		tipText.setWrapStyleWord(true);
    
		tipText.setRows(rowSize);
    
		tipText.setBorder(BorderFactory.createCompoundBorder(
										 BorderFactory.createLineBorder(Color.lightGray),
										 BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// Borrows a default JLabel's font in plain style, so the text matches label text instead
		// of the text-area font.
		tipText.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
    
		scrollPane.setViewportView(tipText);
		// Resets the scroll bar so each new tip starts at its top.
		scrollPane.getVerticalScrollBar().setValue(0);
	}
}
