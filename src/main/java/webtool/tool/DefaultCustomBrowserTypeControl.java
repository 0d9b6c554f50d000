/*
 * Edits a DefaultCustomBrowserType: which browser to run (Firefox, Internet Explorer or both) and
 * which Firefox executable to use. The three browser radio buttons are built only on Windows; on
 * other systems the panel is emptied and only the executable chooser is shown, so the stored
 * browser value is never changed there. Radio buttons, the executable chooser and its titled
 * border are enabled together from three places: the constructor, the control's own action
 * listener and setEnabled. apply copies the current choices back into the model and adds a newly
 * chosen executable to the master list fetched through reflection from the AjaxTestConfiguration
 * tool.
 */
package webtool.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.DefaultCustomControl;
import com.ellelia.help.WebBrowser;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ReflectionUtil;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.welcome.AjaxTestConfiguration;
import webtool.tool.gui.ExecutableFileChooserPanel;

public class DefaultCustomBrowserTypeControl extends DefaultCustomControl {
	
	private static final String STR_BOTH = WebtoolConstants.get("both");
	private static final String STR_FIREFOX = WebtoolConstants.get("firefox");
	private static final String STR_INTERNET_EXPLORER = WebtoolConstants.get("internet.explorer");
	private static final String STR_FIREFOX_PATH = WebtoolConstants.get("firefox.executable.path");
	private static final String STR_BROWSE_TO_FIREFOX_EXECUTABLE = WebtoolConstants.get("browse.to.firefox.executable");
	
	//nl methods
	private static final String NL_GET_FIREFOX_EXECUTABLES = "getFirefoxExecutables";
	
	/**
	 * The three browser buttons stay null when not on Windows, which is why setRadiosEnabled
	 * checks each one.
	 */
	private JRadioButton firefox;
	private JRadioButton ie;
	private JRadioButton both;
	/**
	 * Chooser for the Firefox executable, built on every platform; its items come from the master
	 * list.
	 */
	private ExecutableFileChooserPanel ffExPanel;
	private DisableableTitledBorder border;
	
	public DefaultCustomBrowserTypeControl(DefaultCustomBrowserType browserType) {
		super(browserType);
		
	    // The radio row goes in grid column 2 of row 0 and stretches horizontally to fill the
	    // spare width.
	    if(FileUtil.usingWindows()) {
	    		ButtonGroup group = new ButtonGroup();
			firefox = new JRadioButton(STR_FIREFOX);
			group.add(firefox);
			ie = new JRadioButton(STR_INTERNET_EXPLORER);
			group.add(ie);
			both = new JRadioButton(STR_BOTH);
			group.add(both);
			
			JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
			temp.add(firefox);
			temp.add(ie);
			temp.add(both);
			
			c.gridy = 0;
			c.gridx = 2;
			c.weightx = 1.0d;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(temp, c);
			
			selectRadioButton(browserType);
			// Radios are editable only while this control shows a custom value rather than the
			// inherited default.
			setRadiosEnabled(!isDefaultControl());
			
			// Firefox and Both need an executable path, so they turn the chooser on; Internet
			// Explorer alone turns it off.
			addRadioButtonActionListener(firefox, true);
			addRadioButtonActionListener(both, true);
			addRadioButtonActionListener(ie, false);
			
			// When the control fires an action event, the radios are re-selected from the model
			// and the enabled states are recomputed, so the chooser stays off for IE or default
			// mode.
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectRadioButton((DefaultCustomBrowserType)defaultCustom);
					setRadiosEnabled(!isDefaultControl());
					setFileChooserEnabled(!isDefaultControl() && !ie.isSelected());
				}
			});
	    } else {
	    		// Removes the components the superclass constructor placed in this panel, leaving
	    		// room for the executable chooser alone.
	    		removeAll();
	    }
		
		// With no stored executable, the browser's detected Firefox path is offered as the initial
		// choice.
		String defaultChoice = browserType.getFirefoxExecutable();
		if(defaultChoice == null) {
			defaultChoice = WebBrowser.getFirefoxPath();
		}
		
		ffExPanel = new ExecutableFileChooserPanel(
				defaultChoice, getMasterList(), true, browserType.getUseLocalExecutable());
		border = new DisableableTitledBorder(STR_FIREFOX_PATH);
		ffExPanel.setBorder(border);
		ffExPanel.setTitle(STR_BROWSE_TO_FIREFOX_EXECUTABLE);
		c.gridx = 0;
		// The chooser goes on the row after the current c.gridy, spans the rest of the row and is
		// anchored to the east.
		c.gridy++;
		c.weightx = 1;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(ffExPanel, c);
			
	}
	
	/**
	 * An unknown value is logged through AppLogger.firewall and leaves the current selection as it
	 * was.
	 */
	private void selectRadioButton(DefaultCustomBrowserType browserType) {
		// 0 = Firefox, 1 = Internet Explorer, 2 = both
		switch (browserType.getValue()) {
		case DefaultCustomBrowserType.FIREFOX:
			firefox.setSelected(true);
			break;
		case DefaultCustomBrowserType.IE:
			ie.setSelected(true);
			break;
		case DefaultCustomBrowserType.BOTH:
			both.setSelected(true);
			break;
		default:
			AppLogger.firewall("Unexpected type: " + browserType.getValue());
		}
	}
	
	public void apply() {
		super.apply();
		// Starts at FIREFOX, so if no button is selected the log entry is written and FIREFOX is
		// still stored.
		int type = DefaultCustomBrowserType.FIREFOX;
		if(FileUtil.usingWindows()) {
			if(firefox.isSelected()) {
				type = DefaultCustomBrowserType.FIREFOX;
			} else if(ie.isSelected()) {
				type = DefaultCustomBrowserType.IE;
			} else if(both.isSelected()) {
				type = DefaultCustomBrowserType.BOTH;
			} else {
				AppLogger.firewall("None of the buttons were selected!");
			}
			((DefaultCustomBrowserType)defaultCustom).setValue(type);
		}
		// The executable and the local-executable flag are saved on every platform, unlike the
		// browser type.
		String selectedExecutable = ffExPanel.getSelectedItem();
		((DefaultCustomBrowserType)defaultCustom).setFirefoxExecutable(selectedExecutable);
		((DefaultCustomBrowserType)defaultCustom).setUseLocalExecutable(ffExPanel.getUseLocalExecutable());
		
		// Adds the chosen path only if the list exists, the path is non-empty and not already
		// present, so a path is never added twice; for example, picking a path already in the list
		// adds nothing.
		Vector masterList = getMasterList();
		if (masterList != null && selectedExecutable != null &&
			selectedExecutable.length() > 0 && 
			!masterList.contains(ffExPanel.getSelectedItem())) {
			masterList.add(ffExPanel.getSelectedItem());
		}
	}
	
	private void setRadiosEnabled(final boolean enabled) {
		if(firefox != null) {
			firefox.setEnabled(enabled);
		}
		if(ie != null) {
			ie.setEnabled(enabled);
		}
		if(both != null) {
			both.setEnabled(enabled);
		}
	}
	
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		// The chooser is on only for an enabled custom control, and on Windows also only when IE
		// is not selected; on other systems the short-circuit never reads the null ie button. For
		// example, enabled=true with custom mode and IE selected on Windows enables the radios but
		// disables the chooser.
		boolean platformIndependentEnable = enabled && !isDefaultControl();
		setFileChooserEnabled(platformIndependentEnable && 
				(!FileUtil.usingWindows() || !ie.isSelected()));
		setRadiosEnabled(platformIndependentEnable);
	}
	
	private void setFileChooserEnabled(boolean enabled) {
		// The border is greyed out together with the panel so the title matches the chooser's
		// state.
		border.setEnabled(ffExPanel, enabled);
		ffExPanel.setEnabled(enabled);
	}
	
	/**
	 * Returns null when the application or the AjaxTestConfiguration tool cannot be found;
	 * otherwise returns whatever the tool's getFirefoxExecutables method returns, called with no
	 * arguments.
	 */
	private Vector getMasterList() {
		Vector ret = null;
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null) {
			Tool tool = app.lookupTool(AjaxTestConfiguration.class);
			if (tool != null) {
				ret = (Vector) ReflectionUtil.invokeMethod(tool, NL_GET_FIREFOX_EXECUTABLES, null, null);
			}
		}
		return ret;
	}
	
	private void addRadioButtonActionListener(final JRadioButton button, final boolean enable) {
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFileChooserEnabled(enable);
			}
		});
	}
}
