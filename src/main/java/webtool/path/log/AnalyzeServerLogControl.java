/*
 * Builds the options panel for the server log analysis tool and moves values between its widgets
 * and the tool's fields. addSubpanels adds rows of check boxes, labels and text fields to the
 * inherited grid-bag layout and seeds each one from a field on the tool. apply copies the widget
 * state back onto the tool and parses the three numeric text fields. The paths check box gates a
 * group of dependent controls, and the concurrent-users check box further gates the timeout field;
 * updateControls and setEnabled keep those enabled states consistent. addSubpanels must run before
 * apply, setEnabled or updateControls, since those methods use the widgets it creates.
 */
package webtool.path.log;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

public class AnalyzeServerLogControl extends HelpfulToolControl {
    private static final String STR_PROMPT_SPECIFIC_RANGE =
        WebtoolConstants.get("prompt.for.specific.range");
    private static final String STR_MAXIMUM_ENTRIES =
        WebtoolConstants.get("maximum.entries");
    private static final String STR_USE_INCREMENTAL_UPDATE =
        WebtoolConstants.get("use.incremental.update");
    private static final String STR_DISPLAY_SERVER_HITS =
        WebtoolConstants.get("display.server.hits.distribution");
    private static final String STR_IP_FILTERS =
        WebtoolConstants.get("ip.filters");
    private static final String STR_CREATE_PATHS =
        WebtoolConstants.get("create.paths2");
    private static final String STR_MAXIMUM_PATHS =
        WebtoolConstants.get("maximum.paths");
    private static final String STR_SHOW_ONE_PAGE =
        WebtoolConstants.get("show.one.page.paths");
    private static final String STR_DISPLAY_CONCURRENT_USERS =
        WebtoolConstants.get("display.concurrent.users.distribution");
    private static final String STR_SERVER_TIMEOUT =
        WebtoolConstants.get("server.timeout");
    private static final String STR_DISPLAY_DURATION_PATHS =
        WebtoolConstants.get("display.duration.of.paths");
    private static final String STR_DISPLAY_PAGE_DELAYS =
        WebtoolConstants.get("display.page.delays.distribution");
    private static final String STR_CREATE_SCENARIO_LOAD =
        WebtoolConstants.get("create.scenario.for.load");
    /**
     * BorderLayout constraint names for the nested panel that puts the IP hits check box on the
     * left and the filters button on the right.
     */
    private static final String NL_WEST = "West";
    private static final String NL_EAST = "East";
    /**
     * Every widget below is created in addSubpanels and stays null until that runs.
     */
    JCheckBox askRange;
    JLabel maxEntriesLabel;
    JTextField maxEntries;
    JTextField maxPaths;
    JLabel maxPathsLabel;
    JTextField timeout;
    JLabel timeoutLabel;
    JCheckBox showPaths;
    JCheckBox onePagePaths;
    JCheckBox showHistogram;
    JCheckBox showPageHits;
    JCheckBox showIPHits;
    JCheckBox showUsers;
    JCheckBox showDuration;
    JCheckBox showDelays;
    JCheckBox incremental;
    JCheckBox scenario;
    JButton ipFilters;
    
    /**
     * Hands the tool and a page name to the superclass; no widgets exist yet at this point.
     */
    public AnalyzeServerLogControl (AnalyzeServerLogTool tool)
    {
        super (tool, "logabout.htm");
    }

	/**
	 * Appends rows below the superclass's rows and reuses its shared constraints object c and
	 * layout bag. Each row advances c.gridy. c.insets.left is raised by 20 for the path-dependent
	 * rows and lowered again for the text fields in column 1, so the running indent must be
	 * balanced whenever a row is added or moved.
	 */
	protected void addSubpanels ()
	{
	    super.addSubpanels ();
	    
        AnalyzeServerLogTool tool = (AnalyzeServerLogTool) this.tool;
        
        // Vertical insets are zeroed so the rows sit tightly; the left inset grows by 2 and is the
        // base that later indents add to.
        c.insets.top = 0;
        c.insets.bottom = 0;
        c.insets.left += 2;
        c.gridy ++;
        
        askRange = new JCheckBox (STR_PROMPT_SPECIFIC_RANGE, tool.askRange);
        bag.setConstraints (askRange, c);
        add (askRange);
        
        c.gridx = 0;
        c.gridy ++;
        maxEntriesLabel = new JLabel (STR_MAXIMUM_ENTRIES);
        bag.setConstraints (maxEntriesLabel, c);
        add (maxEntriesLabel);

        c.gridx = 1;
        maxEntries = new JTextField (30);
        // A negative maxEntries is shown as an empty field, and apply turns an empty field back
        // into -1.
        if (tool.maxEntries >= 0)
            maxEntries.setText ("" + tool.maxEntries);
        bag.setConstraints (maxEntries, c);
        add (maxEntries);
        
        c.gridx = 0;
        c.gridy ++;
        incremental = new JCheckBox (STR_USE_INCREMENTAL_UPDATE, tool.useIncrementalUpdate);
        bag.setConstraints (incremental, c);
        add (incremental);
            
        c.gridy ++;
        showHistogram = new JCheckBox (STR_DISPLAY_SERVER_HITS, tool.createLoadReport);
        bag.setConstraints (showHistogram, c);
        add (showHistogram);

        c.gridy ++;
        // The label text is built from LogReport.maxRows through a compound message.
        showPageHits = new JCheckBox (WebtoolConstants.get ("display.most.accessed.compound", Integer.toString (LogReport.maxRows)), 
                        tool.createPageHitsReport);
        bag.setConstraints (showPageHits, c);
        add (showPageHits);

        c.gridy ++;
  
        // The IP hits check box and the filters button share one grid cell through this nested
        // panel.
        JPanel p = new JPanel (new BorderLayout ());
        
        showIPHits = new JCheckBox (WebtoolConstants.get ("display.most.common.compound", Integer.toString (LogReport.maxRows)),
                        tool.createIPHitsReport);
        p.add (NL_WEST, showIPHits);
        
        ipFilters = new JButton (STR_IP_FILTERS);
        // Each click builds a new FiltersPanel, giving it this control.
        ipFilters.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                new FiltersPanel (AnalyzeServerLogControl.this);
            }
        });
        p.add (NL_EAST, ipFilters);
        
        bag.setConstraints (p, c);
        add (p);

        c.gridx = 0;
        c.gridy ++;

        showPaths = new JCheckBox (STR_CREATE_PATHS, tool.createPaths);
        // Toggling paths re-runs updateControls, so the dependent rows follow the box at once.
        showPaths.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                updateControls ();
            }
        });
        bag.setConstraints (showPaths, c);
        add (showPaths);

        c.gridy ++;
        // The dependent label is indented 20; the text field in column 1 then drops back by 20.
        c.insets.left += 20;
        c.gridx = 0;
        c.gridwidth = 1;        
        maxPathsLabel = new JLabel (STR_MAXIMUM_PATHS);
        // Dependent controls start enabled only when paths is selected, matching what
        // updateControls would set.
        maxPathsLabel.setEnabled (showPaths.isSelected());
        bag.setConstraints (maxPathsLabel, c);
        add (maxPathsLabel);
        
        c.gridx = 1;
        c.insets.left -= 20;
        maxPaths = new JTextField (20);
        if (tool.maxPaths >= 0)
            maxPaths.setText ("" + tool.maxPaths);
        bag.setConstraints (maxPaths, c);
        add (maxPaths);
        maxPaths.setEnabled (showPaths.isSelected());
        
        c.gridx = 0;
        c.gridwidth = 2;
        c.insets.left += 20;
        c.gridy ++;
        // The box is checked only when paths creation is also on. A stored true therefore shows as
        // unchecked when paths are off, and apply writes that unchecked state back.
        onePagePaths = new JCheckBox (STR_SHOW_ONE_PAGE, 
                            tool.createPaths && tool.saveOnePagePaths);
        bag.setConstraints (onePagePaths, c);
        add (onePagePaths);
        onePagePaths.setEnabled (showPaths.isSelected());
        
        c.gridy ++;
        showUsers = new JCheckBox (STR_DISPLAY_CONCURRENT_USERS, 
                tool.createPaths && tool.createUsersReport);
        // Only the timeout field and its label follow this box, and they are enabled exactly when
        // it is selected.
        showUsers.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                boolean b = showUsers.isSelected();
                timeout.setEnabled (b);
                timeoutLabel.setEnabled (b);
            }
        });
        bag.setConstraints (showUsers, c);
        add (showUsers);
        showUsers.setEnabled (showPaths.isSelected());

        c.gridy ++;
        c.gridwidth = 1;
        // The timeout label sits a further 20 in, 40 in all, and the field below removes the whole
        // 40 to return to the base indent.
        c.insets.left += 20;
        timeoutLabel = new JLabel (STR_SERVER_TIMEOUT);
        timeoutLabel.setEnabled (showPaths.isSelected() && showUsers.isSelected());
        bag.setConstraints (timeoutLabel, c);
        add (timeoutLabel);
        
        c.gridx = 1;
        c.insets.left -= 40;
        timeout = new JTextField (20);
        // The timeout is always written into the field, while the other two numeric fields are
        // left blank for a negative value.
        timeout.setText ("" + tool.serverTimeout);
        bag.setConstraints (timeout, c);
        add (timeout);
        timeout.setEnabled (showPaths.isSelected() && showUsers.isSelected());

        c.gridx = 0;
        c.gridwidth = 2;
        c.insets.left += 20;
        c.gridy ++;
        showDuration = new JCheckBox (STR_DISPLAY_DURATION_PATHS, 
                tool.createPaths && tool.createPathDurationReport);
        bag.setConstraints (showDuration, c);
        add (showDuration);
        showDuration.setEnabled (showPaths.isSelected());
      
        c.gridy ++;
        showDelays = new JCheckBox (STR_DISPLAY_PAGE_DELAYS, 
                tool.createPaths && tool.createDelaysReport);
        bag.setConstraints (showDelays, c);
        add (showDelays);
        showDelays.setEnabled (showPaths.isSelected());

        c.gridy ++;
        // Unlike the other dependent boxes, the initial selection here does not require
        // createPaths.
        scenario = new JCheckBox (STR_CREATE_SCENARIO_LOAD, tool.createScenario);
        bag.setConstraints (scenario, c);
        add (scenario);        
        scenario.setEnabled (showPaths.isSelected());

	}
	
	/**
	 * Writes widget state back to the tool. An empty max entries or max paths field stores -1.
	 * Text that fails to parse as an int leaves the previous tool value unchanged; for example,
	 * "abc" in max entries keeps 10000. The timeout has no empty case, so a blank timeout also
	 * keeps the old value.
	 */
	public void apply ()
	{
	    super.apply ();
	    
        AnalyzeServerLogTool tool = (AnalyzeServerLogTool) this.tool;
        tool.askRange = askRange.isSelected();
        String text = maxEntries.getText().trim();
        if (text.length () == 0)
            tool.maxEntries = -1;
        else
        {
            try
            {
                tool.maxEntries = Integer.parseInt (text);
            } 
            catch (NumberFormatException e)
            {}
        }

        text = maxPaths.getText().trim();
        if (text.length () == 0)
            tool.maxPaths = -1;
        else
        {
            try
            {
                tool.maxPaths = Integer.parseInt (text);
            } 
            catch (NumberFormatException e)
            {}
        }

        text = timeout.getText().trim();
        try
        {
            tool.serverTimeout = Integer.parseInt (text);
        } 
        catch (NumberFormatException e)
        {}
        
        // Dependent boxes are copied as they stand even while disabled, so they keep whatever
        // selection they held when paths was turned off.
        tool.createPaths = showPaths.isSelected ();
        tool.saveOnePagePaths = onePagePaths.isSelected ();
        tool.createLoadReport = showHistogram.isSelected ();
        tool.createPageHitsReport = showPageHits.isSelected ();
        tool.createIPHitsReport = showIPHits.isSelected ();
        tool.createUsersReport = showUsers.isSelected ();
        tool.createPathDurationReport = showDuration.isSelected ();
        tool.createDelaysReport = showDelays.isSelected ();
        tool.useIncrementalUpdate = incremental.isSelected ();
        tool.createScenario = scenario.isSelected ();
	}

    /**
     * Enabling hands the paths-dependent controls to updateControls so they honour the paths and
     * users boxes; disabling switches every control off directly.
     */
    public void setEnabled (boolean b)
    {
        super.setEnabled (b);
        askRange.setEnabled (b);
        maxEntriesLabel.setEnabled (b);
        maxEntries.setEnabled (b);
        showPaths.setEnabled (b);
        showHistogram.setEnabled (b);
        showPageHits.setEnabled (b);
        showIPHits.setEnabled (b);
        incremental.setEnabled (b);
        ipFilters.setEnabled (b);
        
        if (b)
            updateControls ();
        else
        {
            onePagePaths.setEnabled (b);
            showDuration.setEnabled (b);
            showDelays.setEnabled (b);
            showUsers.setEnabled (b);
            timeout.setEnabled (b);
            timeoutLabel.setEnabled (b);
            maxPaths.setEnabled (b);
            maxPathsLabel.setEnabled (b);
            scenario.setEnabled (b);
        }
    }
    
    /**
     * Enables the path group when paths is selected. The timeout pair also needs the users box:
     * for example, paths on and users off leaves the timeout disabled.
     */
    void updateControls ()
    {
        boolean b = showPaths.isSelected();
        onePagePaths.setEnabled (b);
        showDuration.setEnabled (b);
        showDelays.setEnabled (b);
        showUsers.setEnabled (b);
        timeout.setEnabled (b && showUsers.isSelected());
        timeoutLabel.setEnabled (b && showUsers.isSelected());
        maxPaths.setEnabled (b);
        maxPathsLabel.setEnabled (b);
        scenario.setEnabled (b);
    }
}
