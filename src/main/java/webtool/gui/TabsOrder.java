package webtool.gui;

import javax.swing.JTabbedPane;

public class TabsOrder
implements TabsInterface{
	
	/*
	 * The ordering of the tabs in the GUI.
	 */
    private static final int PROJECT = 0;
    private static final int PATHS = 1;
    private static final int TESTS = 2;
    private static final int LOADTEST = 3;
    
	private static final int FILES = 4;
	private static final int TOMCAT = 5;
	/**
	 * Unrecognized titles, including the environments tab, get rank 10. That places them after the
	 * stub server (5) and before mail (20).
	 */
	private static final int OTHER = 10;
	private static final int MAIL = 20;	

	/*
	 * Returns the position at which a tab with the given name should be inserted.
	 * 
	 * @param name name of the tab to insert
	 * @param tabbedPane the pane holding the existing tabs
	 * @return the index of the first existing tab that should come after it,
	 *         or the tab count if there is none
	 */
	public static int getIndex(String name, JTabbedPane tabbedPane){
		// Inserts before the first existing tab with a strictly higher rank. For Tests (2) into
		// [Project, Paths, Files] this gives 2. With no higher-ranked tab the result is the tab
		// count, meaning append.
		int ret = tabbedPane.getTabCount();
    	for (int i = 0; i < tabbedPane.getTabCount(); i++){
		   	if (comesBefore(name, tabbedPane.getTitleAt(i))){
		   		ret = i;
		   		break;
		   	}
		}
	return ret;		
	}

	
	/*
	 * Compares the names of two tabs.
	 * 
	 * @param name name of the first tab
	 * @param tabName name of the second tab
	 * @return whether name should come before tabName or not
	 */
	private static boolean comesBefore(String name, String tabName){		
		
		// The test is strict, so a tab of equal rank goes after the existing tabs of that rank.
		if (getIndex(name) < getIndex(tabName)){
			return true;
		}
		return false;		
	}

	
    private static int getIndex(String name){
    	int ret = OTHER;
    	if (STR_PROJECT.equals(name))
    		ret = TabsOrder.PROJECT;
    	else if (STR_PATHS.equals(name))
    		ret = TabsOrder.PATHS;
    	else if (STR_TESTS.equals(name))
    		ret = TabsOrder.TESTS;
    	else if (STR_LOAD_TESTS.equals(name))
    		ret = TabsOrder.LOADTEST;
    	else if (STR_FILES.equals(name))
    		ret = TabsOrder.FILES;
    	else if (STR_TOMCAT_SERVER.equals(name))
    		ret = TabsOrder.TOMCAT;
    	else if (NL_MAIL.equals(name))
    		ret = TabsOrder.MAIL;
	return ret;
    }

}
