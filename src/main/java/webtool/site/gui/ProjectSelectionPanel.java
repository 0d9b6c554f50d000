/*
 * Lets the user pick a project source for the enclosing LoadProjectPanel: create a new project
 * through one of two dialogs, open one from recent-file submenus or a file chooser, or close the
 * current one. Every path ends in a call on the owner (createProject, loadExistingProject or
 * setProject), which holds the project state, while this panel only builds the controls. A
 * CardLayout panel swaps the close button in and out. Callers show it with
 * showCloseProjectButton(true) after a project is loaded, and closeProject hides it again and
 * re-enables the two source buttons.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.gui.PopupUtil;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.WebSite;
import webtool.tool.WebtoolUtil;

class ProjectSelectionPanel extends JPanel {
	
	/**
	 * Icon names and CardLayout card keys. NL_CLOSE and NL_EMPTY must match between where the
	 * cards are added in layoutComponents and where showCloseProjectButton shows them.
	 */
	private static final String NL_NEW_PROJECT="NewProject-lg";
	private static final String NL_OPEN_PROJECT="OpenProject-lg";
	private static final String NL_CLOSE_PROJECT="CloseProject-lg";
	private static final String NL_CLOSE="close";
	private static final String NL_PROJECTS="Projects";
	private static final String NL_EMPTY="empty";
	
	private final String STR_CREATE_NEW_PROJECT = WebtoolConstants.get("create.new.project");
    private final String STR_OPEN_EXISTING_PROJECT = WebtoolConstants.get("open.existing.project");
    private final String STR_CLOSE_PROJECT = WebtoolConstants.get("close.project2");
    private final String STR_SELECT_SOURCE = WebtoolConstants.get("select.source");
    private final String STR_NONE = WebtoolConstants.get("none");
    private final String STR_BROWSE = WebtoolConstants.get("browse3");
    private final String STR_OPEN_FILE = WebtoolConstants.get("open.file2");
    private final String STR_PROJECT_FILES = WebtoolConstants.get("project.files");
    
	
	private JButton newProjectButton,openProjectButton,closeProjectButton;
	private JPanel closePanel;
	private LoadProjectPanel owner;
	/**
	 * Chooses which new-project dialog showNewProjectDialog opens. It starts false and only
	 * setUseAdvancedNewProject changes it.
	 */
	private boolean advancedNewProjectDialog;
	
	ProjectSelectionPanel(LoadProjectPanel owner) {
		this.owner=owner;
		initComponents();
		layoutComponents();
	}
	
	private void initComponents() {
		advancedNewProjectDialog=false;
		newProjectButton=new JButton(STR_CREATE_NEW_PROJECT,
				App.getAppIcon(NL_NEW_PROJECT));
		newProjectButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showNewProjectDialog();
			}
		});
		
		openProjectButton=new JButton(STR_OPEN_EXISTING_PROJECT,
				App.getAppIcon(NL_OPEN_PROJECT));
		openProjectButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showOpenProjectMenu((Component)e.getSource());
			
			}
		});
		
		closeProjectButton=new JButton(STR_CLOSE_PROJECT,
				App.getAppIcon(NL_CLOSE_PROJECT)) ;
		closeProjectButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				closeProject();
			}});
		// The two cards are added in layoutComponents, so the constructor has to run
		// initComponents first or closePanel would be null there.
		closePanel=new JPanel(new CardLayout());
	}
	
	private void layoutComponents() {
		GridBagLayout gbl=new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc=new GridBagConstraints();
		
		gbc.gridy=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(5,5,10,5);
		gbc.gridwidth=1;
		// Two rows stack the new and open buttons with 15 pixels between them.
		JPanel choosePanel=new JPanel(new GridLayout(2,1,5,15));
		choosePanel.setBorder(new CompoundBorder(new TitledBorder(
				new EtchedBorder(),STR_SELECT_SOURCE),
				new EmptyBorder(10,40,10,40)));
		choosePanel.add(newProjectButton);
		choosePanel.add(openProjectButton);
		add(choosePanel,gbc);
		
		gbc.gridy++;
		
		// The first card added is the one shown, so the empty label is visible until
		// showCloseProjectButton(true) is called.
		closePanel.add(new JLabel(),NL_EMPTY);
		closePanel.setBorder(new EmptyBorder(10,40,10,40));
		closePanel.add(closeProjectButton,NL_CLOSE);
		add(closePanel,gbc);
				
		
	}
	
	private void showNewProjectDialog() {
		WebSite site=null;
		int depth=0;
		// Only the advanced dialog supplies a depth, and the simple path keeps depth 0. With a
		// null site nothing is created.
		if(advancedNewProjectDialog) {
			NewProjectDialog newProjectDialog=new NewProjectDialog(owner,STR_CREATE_NEW_PROJECT);
			site=newProjectDialog.getWebSite();
			depth=newProjectDialog.getDepth();
		}else {
			SimpleNewProjectDialog newProjectDialog=new SimpleNewProjectDialog(owner,STR_CREATE_NEW_PROJECT);
			site=newProjectDialog.getWebSite();
			depth=0;
		}
		if(site!=null) {
			owner.createProject(site,depth);
		}
	}
	
	private void showOpenProjectMenu(Component source ) {
		JPopupMenu menu=new JPopupMenu();
	
		// One submenu is added per recent-files provider in the Projects category, followed by the
		// browse item below a separator.
		Vector recents=WebtoolUtil.getRecentFileProviders(NL_PROJECTS);
		for(int i=0;i<recents.size();i++) {
			
			RecentFilesProvider recent=(RecentFilesProvider)recents.elementAt(i);
			menu.add(createRecentMenu(recent));
		}

		menu.addSeparator();
		JMenuItem item=createBrowserItem();
		menu.add(item);
	
		
		PopupUtil.show(menu,source,5,5);
		
	}
	
	private JMenu createRecentMenu(RecentFilesProvider provider) {
		JMenu menu=new JMenu(WebtoolConstants.get("recent.compound",provider.getRecentCategory(true)));
		Vector list=provider.getRecentFiles();
		// A provider with no recent files still gets a submenu, holding a single disabled entry.
		if(list==null||list.size()==0) {
			JMenuItem item=new JMenuItem(STR_NONE);
			item.setEnabled(false);
			menu.add(item);
			
			return menu;
		}
		for(int i=0;i<list.size();i++) {
			// Declared final so the listener can capture this entry. The project is reloaded by
			// the location's string form.
			final BaseLocation theFile=(BaseLocation)list.elementAt(i);
			JMenuItem item=new JMenuItem((i+1)+" "+theFile.toString());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					owner.loadExistingProject(theFile.toString());
				}
			});
			// The first entry gets mnemonic '1' and the second '2', matching the number prefixed
			// to each label.
			item.setMnemonic('1'+i);
			menu.add(item);
		}
		
		return menu;
	}
	
	private JMenuItem  createBrowserItem() {
		JMenuItem item=new JMenuItem(STR_BROWSE);
		item.setMnemonic('B');
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BaseLocationChooser chooser=createProjectChooser();
				// A null location leaves the current project untouched.
				BaseLocation location=chooser.getSelectedLocation();
				if(location!=null) {
					owner.loadExistingProject(location.toString());
				}
			}
		});
		return item;
	}
	
	private BaseLocationChooser createProjectChooser() {
		BaseLocationChooser chooser=new BaseLocationChooser(STR_OPEN_FILE,
				"projects");
		// Adds a filter for .wkj and .site files and also preselects it.
		FileFilter melriRixFilter=new ExtensionFileFilter(new String[]
		    {"wkj","site"},STR_PROJECT_FILES);
		chooser.addChoosableFileFilter(melriRixFilter);
		chooser.setFileFilter(melriRixFilter);
		
		return chooser;
	}
	/**
	 * Closes the project in the application first, then gives the owner an empty WebProject and
	 * hides the close button. It re-enables both source buttons and turns off the wizard's Next
	 * button until another project is chosen.
	 */
	public void closeProject() {
		WebtoolApp.getWebtoolApp().closeProject(true);
		owner.setProject(new WebProject());
		showCloseProjectButton(false);
	
		newProjectButton.setEnabled(true);
		openProjectButton.setEnabled(true);
		owner.getWizard().setEnabledNextButton(false);
	}

	
	/**
	 * Only the two source buttons follow this flag; the close button keeps its own state.
	 */
	public void setEnabled(boolean enable) {
		newProjectButton.setEnabled(enable);
		openProjectButton.setEnabled(enable);
	}
	
	public void showCloseProjectButton(boolean toShow) {
		if(toShow) {
		  ((CardLayout)closePanel.getLayout()).show(closePanel,NL_CLOSE);
		}else {
		 ((CardLayout)closePanel.getLayout()).show(closePanel,NL_EMPTY);
		}
	}

	/**
	 * Passing true makes the next new-project request open NewProjectDialog; false opens
	 * SimpleNewProjectDialog.
	 */
	public void setUseAdvancedNewProject(boolean simpleNewProjectDialog){
		this.advancedNewProjectDialog=simpleNewProjectDialog;
	}
}
