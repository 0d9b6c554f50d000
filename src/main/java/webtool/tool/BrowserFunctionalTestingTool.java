package webtool.tool;

/**
 * Implemented by tools that do functional testing via the browser.
 * 
 */
public interface BrowserFunctionalTestingTool {

    /**
     * The argument is another tool of this same interface, the counterpart of the copy.
     */
    public void copyRecordedData(BrowserFunctionalTestingTool copyTool); 
    public boolean isNavigate();    

}
