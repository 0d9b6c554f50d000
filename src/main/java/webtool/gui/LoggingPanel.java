/*
 * Builds a titled row of three mutually exclusive radio buttons for a logging mode, coded 0 for
 * none, 1 for one log for all and 2 for one log for each. A timeout field can be placed below
 * them. Both constructors call init only after any timeout field exists, so init can add it to the
 * south area. getValue turns the selection back into the same code. getTimeout parses the field
 * and falls back to the constructor's time when the text is not a positive whole number.
 */
package webtool.gui;

import com.ellelia.app.LongSetting;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/**
 * Utility panel for choosing a logging mode (none, one log for all, one log for
 * each), with an optional connection timeout field.
 */
class LoggingPanel
	extends JPanel
{
	// ---------------------------------------------------------------------------
	// ???? fields
	// ---------------------------------------------------------------------------

	private final static String STR_CONNECTION_TIMEOUT =
		WebtoolConstants.get("connection.timeout.seconds");
	private final static String STR_NONE = WebtoolConstants.get("none");
	private final static String STR_ONE_LOG_ALL = WebtoolConstants.get("one.log.for.all");
	private final static String STR_ONE_LOG_EACH = WebtoolConstants.get("one.log.for.each");

	private static final String NL_CENTER = "Center"; //$NON-NLS-1$
	private static final String NL_SOUTH = "South"; //$NON-NLS-1$

	DisableableTitledBorder border;
	JRadioButton none;
	JRadioButton one;
	JRadioButton many;
	/**
	 * Stays null when the three-argument constructor is used, and init then adds no timeout field.
	 */
	SettingTextFieldPanel timeout = null;
	/**
	 * Fallback that getTimeout returns, and also the first text shown in the timeout field.
	 */
	long defTimeout;


	LoggingPanel(	String label,
					int state,
					boolean defaultMnemonics)
	{
		super(new BorderLayout());

		this.init(label, state, defaultMnemonics);
	}


	LoggingPanel(	String label,
					int state,
					boolean defaultMnemonics,
					WebtoolPreferences prefs,
					LongSetting setting,
					long time)
	{
		super(new BorderLayout());

		// Created before init runs, because init adds the field only when it is non-null.
		this.timeout =
			new SettingTextFieldPanel(	prefs,
										setting,
										STR_CONNECTION_TIMEOUT,
										Long.toString(time),
										null);
		this.defTimeout = time;

		this.init(label, state, defaultMnemonics);
	}


	// ---------------------------------------------------------------------------
	// ???? building
	// ---------------------------------------------------------------------------

	void init(	String label,
				int state,
				boolean defaultMnemonics)
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		this.border = new DisableableTitledBorder(null, label, TitledBorder.LEFT, TitledBorder.TOP);
		buttons.setBorder(this.border);

		this.none = new JRadioButton(STR_NONE);
		this.one = new JRadioButton(STR_ONE_LOG_ALL);
		this.many = new JRadioButton(STR_ONE_LOG_EACH);

		if(defaultMnemonics)
		{
			this.none.setMnemonic('n');
			this.one.setMnemonic('o');
			this.many.setMnemonic('e');
		}

		// 0 = none, 1 = one log for all, 2 = one log for each
		switch(state)
		{
		case 0:
			this.none.setSelected(true);
			break;
		case 1:
			this.one.setSelected(true);
			break;
		case 2:
			this.many.setSelected(true);
			break;
		// Any other state leaves all three buttons unselected and reports it through
		// AppLogger.firewall.
		default:
			AppLogger.firewall("Nothing was selected!");
			break;
		}

		// The group makes selecting one button clear the other two.
		ButtonGroup group = new ButtonGroup();
		group.add(this.none);
		group.add(this.one);
		group.add(this.many);

		buttons.add(this.none);
		buttons.add(this.one);
		buttons.add(this.many);

		this.add(NL_CENTER, buttons);

		if(this.timeout != null)
			this.add(NL_SOUTH, this.timeout);
	}


	/**
	 * Also returns 0 when no button is selected, for example after an out-of-range state was given
	 * to init.
	 */
	int getValue()
	{
		if(this.none.isSelected())
			return 0;
		else if(this.one.isSelected())
			return 1;
		else if(this.many.isSelected())
			return 2;
		else
		{
			AppLogger.firewall("Nothing was selected!");
			return 0;
		}
	}


	long getTimeout()
	{
		try
		{
			long to = Long.parseLong(this.timeout.getText());
			// Zero and negative numbers go to the same catch as unparsable text. "0" and "abc"
			// both give defTimeout, while "30" gives 30.
			if(to < 1)
				throw new NumberFormatException();
			return to;
		}
		catch(NumberFormatException e)
		{
			return this.defTimeout;
		}
	}


	// ---------------------------------------------------------------------------
	// ???? overrides
	// ---------------------------------------------------------------------------

	/**
	 * Override from JComponent.
	 */
	public void setEnabled(boolean b)
	{
		// The border is switched through its own method with this panel passed in. The timeout
		// field is switched only when it exists.
		this.border.setEnabled(this, b);
		this.none.setEnabled(b);
		this.one.setEnabled(b);
		this.many.setEnabled(b);
		if(this.timeout != null)
			this.timeout.setEnabled(b);
	}
}
