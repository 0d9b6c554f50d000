package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringSorter;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolAppUtil;
import webtool.app.WebtoolConstants;
import webtool.packet.SourceProvidingTextUsable;
import webtool.path.BrowserItem;
import webtool.path.PathItem;
import webtool.project.WebProject;
import webtool.site.AuxDataVector;
import webtool.site.FileReference;
import webtool.site.SiteUtil;
import webtool.site.URLReference;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.site.WebRoot;
import webtool.site.WebSite;
import webtool.test.report.ReportAsset;

public class MelriRixReportWriter extends ReportWriter {

    private static final String APP_ATTR_PREFIX = "\" app=\"";
    private static final String ASSETS_START_TAG = "<Assets>\n";
    private static final String ASSETS_END_TAG = "</Assets>\n";
    private static final String BASE_ATTR = "Base";
    private static final String PAGE_LIST_DISABLED_TAG = "<PageListDisabled/>";
    private static final String MULTIPLE = "Multiple"; //NLS-DO-NOT-EXTRACT-LINE
    private static final String NUM_PAGES_WITH_ERRORS_ATTR = "numPagesWithErrors";
    private static final String PAGE_TAG_START = "  <Page";
    private static final String REPORT_END_TAG = "</MelriRixReport>\n";
    private static final String REPORT_START_TAG = "\n<MelriRixReport time=\"";
    private static final String START_TIME_ATTR = "startTime";
    private static final String STOP_TIME_ATTR = "stopTime";
    private static final String SUMMARY_START_TAG = "<Summary>\n";
    private static final String SUMMARY_END_TAG = "</Summary>\n";
    private static final String UNEXPECTED_PREFIX = "Unexpected: ";
    private static final String TAG_END = ">";

    public MelriRixReportWriter (ErrorSummary es){
        super(es);
    }

    public void writeErrorSummary(Writer out, WriteContext writeContext) throws IOException{

        // A manager report with category information gets only the MelriRixReport block. No Test
        // element is written at all.
        if ((writeContext.getManagerReport())&&(errorSummary.getCategoryInformation()!=null)){
            //Write hidden XML for manager report.
            writeHiddenXML(out,writeContext);
            return;
        }

        int numPages = errorSummary.getNumPages();
        int numPagesWithErrors = getPagesWithErrors();
        String testStatus = checkTestStatus();

        out.write(generateAttributeValue("<Test status", testStatus) //NLS-DO-NOT-EXTRACT-LINE15
                +generateAttributeValue("name", errorSummary.getName()) //NLS-DO-NOT-EXTRACT-LINE15
                +generateAttributeValue(" ran", numPages) //NLS-DO-NOT-EXTRACT-LINE15
                +generateAttributeValue("failure", numPagesWithErrors) //NLS-DO-NOT-EXTRACT-LINE15
                +generateAttributeValue("duration", errorSummary.getDuration()) //NLS-DO-NOT-EXTRACT-LINE15
                +generateAttributeValue(START_TIME_ATTR, WebtoolAppUtil.getTime(errorSummary.getStartTime()))
                +generateAttributeValue(STOP_TIME_ATTR, WebtoolAppUtil.getTime(errorSummary.getStopTime())));

        out.write(TAG_END);

        // Everything nested inside the Test element is indented by four spaces.
        writeContext.setIndent("    ");

        writeSpecificXML(out, writeContext);

        //Don't forget the end test tag.
        out.write("</Test>"); //NLS-DO-NOT-EXTRACT-LINE15
    }

    public void writeSpecificXML(Writer out, WriteContext writeContext) throws IOException{
        // getAsset must run first. It may drop a base-less trailing page list, and it decides
        // between no asset, one base, or Multiple.
        String asset = getAsset();

        errorSummary.writeSpecificXML(out, writeContext, asset);

        // Assets go out before the closing Summary tag, so they sit inside the summary written by
        // errorSummary.
        writeAssets(out, writeContext, asset);

        out.write(SUMMARY_END_TAG);

        writeErrorContexts(out, writeContext);

        writeNestedErrorSummaries(out, writeContext);
    }

    protected void writeNestedErrorSummaries(Writer out, WriteContext writeContext) throws IOException{
        if (errorSummary.getSummaries()==null) return;

        Iterator it = errorSummary.summaries.iterator();

        while (it.hasNext()){
            ErrorSummary es = (ErrorSummary)it.next();
            es.writeOnlySpecificXML(out, writeContext);
        }
    }

    private void writePages(Writer out, WriteContext writeContext, PageList pl) throws IOException{
        // Individual page elements are written only when both static flags are on. Otherwise a
        // single PageListDisabled element stands for the whole list.
        if (!ErrorSummary.summarizePages || !ErrorSummary.verbose) {
            out.write(writeContext.getIndent() + PAGE_LIST_DISABLED_TAG);
            return;
        }
        Iterator it = pl.getPages();
        while (it.hasNext()){
            String page = it.next().toString();
            out.write(writeContext.getIndent() + PAGE_TAG_START + generateAttributeValue("Location", page)); //NLS-DO-NOT-EXTRACT-LINE14
            out.write("/>"); //NLS-DO-NOT-EXTRACT-LINE6
        }
    }

    /**
     * find the list of pages which have at least one error
     */
    private int getPagesWithErrors(){
        // Distinct sources are counted by equals() across all error contexts, suppressed ones
        // included. This can differ from the per-domain counts, which skip suppressed errors.
        Vector pagesWithErrorsLists = new Vector();

        Iterator it = errorSummary.getErrorContexts().iterator();
        while (it.hasNext()) {
            ErrorContext temp = (ErrorContext)it.next();

            //the temp page is not in the list of pages with errors, so we add it
            if( !pagesWithErrorsLists.contains( temp.getSource() ) ){
                pagesWithErrorsLists.add( temp.getSource() );
            }
        }
        return pagesWithErrorsLists.size();
    }

    /**
    * @return hashmap with key = siteName and element is a vector containing
    *         all web pages with at least one error
    */
    public HashMap<String, Vector<String>> getPagesWithErrorsPerDomain(){
        final HashMap<String, Vector<String>> pagesWithErrorsPerDomain = new HashMap<>();

        Iterator iter = errorSummary.getErrorContexts().iterator();
        while (iter.hasNext()) {
            ErrorContext theError = (ErrorContext)iter.next();

            //error hasn't been suppressed
            if ( !theError.isSuppressed() ){
                //not a complete or partial error write
                if (theError.getErrorData( "orderIndex" )!=null){
                    WebItemReference ref = theError.getReferringPage();
                    addErrorPage( ref, pagesWithErrorsPerDomain );
                }
            }
        }
        return pagesWithErrorsPerDomain;
    }

    private void writeAssets(Writer out, WriteContext writeContext, String asset) throws IOException{
        if (asset==null) return; //Nothing to report on.

        //get of all the pages containing errors for each page list
        HashMap pagesWithErrorsPerDomain = getPagesWithErrorsPerDomain();

        //finally check to see if anything has been assigned
        if (errorSummary.pageLists==null) return;

        //write out each page list (Test results)
        for (int i = 0; i < errorSummary.pageLists.size(); i++){
            PageList pl = errorSummary.pageLists.get(i);
            String siteName = pl.getBase();

            int numPagesInDomain = 0;   //want to know how many pages were tested for this PageList key.
            // The page count comes from iterating, because PageList exposes only an iterator here.
            Iterator it = pl.getPages();
            while (it.hasNext()) {
                it.next();
                numPagesInDomain++;
            }

            //Get the vector of pages associated with the current siteName.
            Vector v = (Vector)pagesWithErrorsPerDomain.get( siteName );
            int numPagesWithErrors = 0;
            if (v != null){
                numPagesWithErrors = v.size();
            }

            out.write("<Asset"); //NLS-DO-NOT-EXTRACT-LINE15
            out.write(generateAttributeValue(BASE_ATTR, siteName)
                    + generateAttributeValue("filesTested", numPagesInDomain) //NLS-DO-NOT-EXTRACT-LINE16
                    + generateAttributeValue(NUM_PAGES_WITH_ERRORS_ATTR, numPagesWithErrors)); //NLS-DO-NOT-EXTRACT-LINE16
            out.write(">");
            writePages(out, writeContext, pl);
            out.write("</Asset>\n"); //NLS-DO-NOT-EXTRACT-LINE
        }
    }

    private String getAsset(){
        if (errorSummary.pageLists==null) return null;
        Vector pageLists = errorSummary.pageLists;

        if (pageLists.size()>1){
            //Check the last page list for null file name.
            PageList pl = (PageList)pageLists.get(pageLists.size()-1);
            // Only the last page list is checked, and only when there are several. A base-less
            // trailing list is removed from errorSummary.pageLists itself, so it is gone for
            // writeAssets and every later caller.
            if (pl.getBase()==null) pageLists.remove(pageLists.size()-1);
        }

        String ret = null;

        // Multiple is the asset whenever more than one page list survives the trim above.
        if (pageLists.size()>1){//Will record "Multiple" as the asset.
            ret = MULTIPLE;
        }else if (pageLists.size()==0){//Will leave null as the asset.
            //No asset is known yet.  This could be used for files selected
            //in the web page manager.
        }else{//Will record asset.
            ret = ((PageList)pageLists.get(0)).getBase();
        }

        return ret;
    }

    private Vector createPageLists(BatchContext bc){
        Vector pageLists = new Vector();

        Vector usables = bc.getTestedUsables(); //used to ensure any tested objects
        //that don't belong to a site get handled by a created page list.

        Tool tool = bc.getTool();
        // Containers such as browser items, projects, directories and folders are expanded into
        // testable items first, so they can be matched to sites below.
        usables = getUnwrappedUsables(usables, tool, bc.isRecursive());

        BatchUsable batch = bc.getBatch();
        Iterator it = WebSite.collectSites(batch); //Get all sites from batch.
        while (it.hasNext()){
            WebSite site = (WebSite)it.next();
            //a page list should exist only if the site has a root
            WebRoot root = site.getRoot();
            if (root!=null){
                /*
                 * All the pages with errors should be able to be linked with
                 * a page list.  All page list base names need to be consistent
                 * with page with error referring page base names
                 */
                String url = (root.getURL() != null) ? FileUtil.stripFilePrefix( root.getURL() ) : null;
                // Only local paths are normalized. Separators become File.separatorChar and one
                // trailing separator is dropped, so the base compares equal to the site names
                // computed for referring pages.
                if (url != null &&
                    !url.startsWith(WebtoolConstants.get("http").toLowerCase()) &&
                    !url.startsWith(WebtoolConstants.get("ftp").toLowerCase())){
                    url = url.replace('/', File.separatorChar);
                    //Chop off trailing delimeter, if any.
                    if (url.endsWith(File.separator)){
                        url = url.substring(0, url.length()-1);
                    }
                }

                //Multiple problems can occur if the url is null.  So don't
                //create a Page list for it
                if (url != null){
                    PageList list = new PageList( url );
                    Iterator pages = getPages(site, usables);
                    while (pages.hasNext()){
                        list.addPage((String)pages.next());
                    }
                    pageLists.add(list);
                }
            }
        }

        //If there are still usables left, make a page list out of them.
        if ((usables==null)||(usables.size()<1)) return pageLists;

        PageList list = null;

        Iterator pages = usables.iterator();
        while (pages.hasNext()){
            boolean addedPage = false;
            Object specific = pages.next();
            URL url = getURL(specific);
            String siteName;
            if (url != null) {
                //if there is no URL, then we cannot add this page to a page list

                //break the usable in the usables vector apart
                //and figure out where to put it.
                if ( specific instanceof FileUsable ){
                    // File usables are grouped by local drive, everything else by host. These are
                    // the same keys addErrorPage uses for error pages.
                    siteName = getLocalDrive( url.toString() );
                }
                else{
                    siteName = url.getProtocol() + "://" +
                        url.getAuthority() + "/";
                }
                Iterator it2 = pageLists.iterator();
                while (it2.hasNext()){
                    PageList pl = (PageList)it2.next();
                    if (siteName.equals(pl.getBase())){
                        // The page is added to every flushed list whose base equals siteName, not
                        // just the first.
                        pl.addPage(url.toString());
                        addedPage = true;
                    }
                }
                // The pending list is not in pageLists yet, so same-site items reach this branch
                // and join it. A new site name flushes it into pageLists, where the loop above
                // finds it for later items of that site.
                if (!addedPage){
                    if (list==null){
                        list = new PageList(siteName);
                    }else{
                        if (!siteName.equals(list.getBase())){
                            pageLists.add(list);
                            list = new PageList(siteName);
                        }
                    }
                    list.addPage(URLUtil.fixURL(url.toString()));
                }
            }
        }

        // The last pending list is flushed here, since the loop flushes a list only when the site
        // name changes.
        if (list != null) pageLists.add(list);

        return pageLists;
    }

    //finds all objects which will be mapped to the input site and removes them from testedObjects
    private Iterator getPages(WebSite site, Vector testedObjects){
        if (testedObjects==null) return new EmptyIterator();

        SortableVector v = new SortableVector();
        Sorter sorter = new StringSorter();

        //reverse order processing permits designed element removal
        for (int i=testedObjects.size()-1; i>=0; i--){
            Object testedObject = testedObjects.elementAt(i);
            if (testedObject instanceof WebItem){
                //we have a web item
                WebItem item = (WebItem)testedObject;
                if (item.getSite()==site){
                    // Matched objects are removed from the caller's vector, so whatever remains
                    // after all sites is left for the leftover page lists in createPageLists.
                    testedObjects.removeElementAt(i);
                    v.insert(sorter, getDisplay(item));
                }
            }
            else if ( testedObject instanceof URLUsable || testedObject instanceof URL){
                //we have a url
                URL url = (testedObject instanceof URL)?((URL)testedObject):((URLUsable)testedObject).getTheURL();
                String siteName = url.getProtocol() + "://" +
                                    url.getAuthority() + "/";
                if (site.getName().equals(siteName)){
                    testedObjects.removeElementAt(i);
                    v.insert(sorter, url.toString().replaceFirst(siteName, "./"));
                }
            }
        }
        return v.iterator();
    }


    /*
     *@return display string that would represent this usable in a tree browser
     *@param usable object to produce a display string.
     */
    private String getDisplay(ToolUsable usable){
        Object specific = usable.getSpecific();
        if(specific instanceof WebItemReference){
            //A web item is the only type that we can have
            //a sort-of "structured" display.
            return ((WebItemReference)specific).displayString();
        }
        return specific.toString();
    }

    /* Normalize the items that make up MelriRix "assets".  For example, you
     * cannot test BrowserFolders, and you cannot test BrowserItems
     * if they wrap a tree of BrowserItems that include items that you could
     * test.  So we have to replace collections such as these with something
     * that runs to all the usables that the tree  represents
     */
    private Vector getUnwrappedUsables(Vector usables, Tool tool, boolean isRecursive){

        if (usables!=null){
            Vector v = new Vector();
            for (Iterator it = usables.iterator();it.hasNext();){
                ToolUsable obj = (ToolUsable)it.next();
                Object specific = (obj!=null)?obj.getSpecific():null;
                // A null specific, or one equal to the usable itself, keeps the usable as is. A
                // specific of any type not handled below is logged and dropped.
                if (specific!=null && !specific.equals(obj)){
                    if (specific instanceof BrowserItem){
                        BrowserItem bi = (BrowserItem)specific;
                        // This walks up through the parents, adding each ancestor's path items. It
                        // does not descend into children.
                        while (bi!=null){
                            PathItem[]items = bi.getPathItems();
                            if (items!=null){
                                for (int i = 0; i < items.length; i++){
                                    v.add(items[i]);
                                }
                            }
                            bi = bi.getParent();
                        }
                        continue;
                    }else if (specific instanceof WebProject){
                        Iterator sites = ((WebProject)specific).getSites();
                        while (sites.hasNext()){
                            WebSite site = (WebSite)sites.next();
                            if (site.getRoot() == null) continue;
                            Enumeration enumr = site.getRoot().allElements();
                            //Add any/all acceptable web menus, including scripts
                            addAcceptedUsables(enumr, v, tool);
                        }
                        continue;
                    }else if (specific instanceof WebDirectory){
                        WebDirectory wd = (WebDirectory)specific;
                        Enumeration enumr = wd.allElements();
                        //Add any/all acceptable web menus, including scripts
                        addAcceptedUsables(enumr, v, tool);
                        continue;
                    }else if (specific instanceof File){
                        File file = (File)specific;
                        // For a directory this expands to accepted files, going into
                        // subdirectories only when isRecursive is set.
                        Vector fileUsables = getAllAcceptableChildren(file, isRecursive, tool);
                        v.addAll(fileUsables);
                        continue;
                    }else if (specific instanceof ToolUsable ||
                            specific instanceof URL){
                        v.add(specific);
                    }else{
                        AppLogger.firewall(UNEXPECTED_PREFIX+Util.debugString(specific));
                        continue;
                    }
                }else{
                    v.add(obj);
                }
            }
            return v;
        }

        return null;
    }

    /**
     * One ToolUsable wrapper is removed first. Only a WebItemReference or a URL yields a result,
     * and anything else returns null. A MalformedURLException is logged and also returns null.
     */
    private static URL getURL(Object specific) {
        URL url = null;

        if (specific != null){
            if (specific instanceof ToolUsable){
                specific = ((ToolUsable)specific).getSpecific();
            }

            try {
                //Resolve the specific into a URL.
                if (specific instanceof SourceProvidingTextUsable){
                    specific = ((SourceProvidingTextUsable)specific).getSourceReference();
                }else if (specific instanceof File){
                    specific = new FileReference((File) specific);
                }

                if (specific instanceof WebItemReference){
                    url = SiteUtil.getURL((WebItemReference)specific);
                }else if (specific instanceof URL){
                    url = (URL)specific;
                }
            }
            catch ( MalformedURLException e ) {
                //Should not happen.
                AppLogger.logException( e );
            }
        }
        return url;
    }

    public void finish(BatchContext bc){
        // This must run before writing. Until it does, pageLists is unset, getAsset returns null
        // and no assets are written.
        errorSummary.pageLists = createPageLists(bc); //creates a collection
        //of page list, sorted by site against original usables.
    }

    /**
    * Should be overridden by derived url reports.  Some tests may be output
    * with an  empty tag.  In this case we need to terminate Summary differently.
    */
    public void setSummaryEndTag(WriteContext writeContext){
         // A single ">" closes the Summary start tag for this report type.
         writeContext.setSummaryTagEnd(TAG_END);
    }

    //Checks to see if summary also has internal summaries for test results.
    //If so then if we find a failure, mark this as the winning status.
    private String checkTestStatus(){
        String ret;
        boolean internalTestFailed = false;
        if (errorSummary.getSummaries() != null){
            Iterator it = errorSummary.summaries.iterator();

            while (it.hasNext()){
                ErrorSummary es = (ErrorSummary)it.next();
                // Any nested summary reporting failure makes this test a failure, whatever its own
                // result. Otherwise its own result is used unchanged.
                if (es.getTestResult().toString().equals("failure")){
                    internalTestFailed = true;
                }
            }
        }
        ret = (internalTestFailed)?"failure":errorSummary.getTestResult().toString();
        return ret;
    }

    private void writeHiddenXML(Writer out, WriteContext writeContext) throws IOException{
        String app = WebtoolApp.getWebtoolApp().getFullTitle();
        // The report time is taken when writing, not from the summary's start or stop time.
        out.write(REPORT_START_TAG + new Date().toString() + APP_ATTR_PREFIX + app + "\">\n"); //NLS-DO-NOT-EXTRACT-LINE

        //First we need to the hidden tags.
        //Start with the summary.
        out.write(SUMMARY_START_TAG); //NLS-DO-NOT-EXTRACT-LINE

          //Don't call writeCommonSummaryFields, which would screw up the general summary.
          //Only need to write out hidden stuff potentially found in hidden summary.
          writeHiddenSummary(out, writeContext);

        out.write(SUMMARY_END_TAG); //NLS-DO-NOT-EXTRACT-LINE

        //Now we need to write the general assets hidden tag
        out.write(ASSETS_START_TAG); //NLS-DO-NOT-EXTRACT-LINE[2]
        writeHiddenAssets(out, writeContext);
        out.write(ASSETS_END_TAG);

        out.write(REPORT_END_TAG); //NLS-DO-NOT-EXTRACT-LINE
    }

    private void writeHiddenSummary(Writer out, WriteContext writeContext) throws IOException{
        Vector assets = errorSummary.getCategoryInformation();
        if (assets != null && assets.size() > 0){
            // Only the first category asset contributes summary fields. All of them are written
            // later as assets.
            ReportAsset asset = (ReportAsset)assets.get(0);
            asset.writeSummary(out, writeContext);
        }
    }

    private void writeHiddenAssets(Writer out, WriteContext writeContext) throws IOException{
        Vector assets = errorSummary.getCategoryInformation();
        if (assets != null && assets.size() > 0){
            for (Iterator it = assets.iterator(); it.hasNext(); ){
                ReportAsset asset = (ReportAsset)it.next();
                asset.writeXML(out, writeContext);
            }
        }
    }

    private void addAcceptedUsables(Enumeration webdirEnum, Vector testedUsables, Tool tool){
        while (webdirEnum.hasMoreElements()){
            ToolUsable tu = (ToolUsable)webdirEnum.nextElement();
            if (tool.accepts(tu)){
                testedUsables.add(tu);
            }
            //get script args as well.
            AuxDataVector args = ((WebItem)tu).getScriptArgs();
            if(args!=null){
                for(Iterator it = args.getCopy().iterator(); it.hasNext(); ){
                    tu = (ToolUsable)it.next();
                    if (tool.accepts(tu)){
                        testedUsables.add(tu);
                    }
                }
            }
        }
    }

    /*
     * Returns a list of the file/directories
     * that are accepted by the tool, and are
     * children of the input file.
     */
    private Vector getAllAcceptableChildren(File f, boolean isRecursive, Tool tool){
        Vector v = new Vector();
        if(f.isDirectory()){
            File[]children = f.listFiles();
            //listFiles returns null if the directory cannot be read
            if(children == null){
                return v;
            }
            for(int i=0;i<children.length;i++){
                File file = children[i];
                // Without recursion, subdirectories are skipped, but files directly under f are
                // still tested. A plain file is wrapped and kept only if the tool accepts it.
                if(file.isDirectory() && !isRecursive){
                    continue;
                }
                v.addAll(getAllAcceptableChildren(file, isRecursive, tool));
            }
            return v;
        }
        FileUsable tempUsable = new FileUsable(f);
        if(tool.accepts(tempUsable)){
            v.add(tempUsable);
        }
        return v;
    }

    public static void addErrorPage( WebItemReference ref, HashMap<String, Vector<String>> pagesWithErrorsPerDomain ) {

        if (ref==null) return;

        String site = null;
        String page = null;

        URL url = getURL( ref );
        if (url != null) {
            page = url.toString();
        }

        if ( ref instanceof FileReference){
            site = getLocalDrive( page );
        }
        else {
            site = ref.getSiteName();
        }
        if (site==null){
            site = ref.toString();
            if (site!=null){
                int i = site.lastIndexOf("/"); //NLS-DO-NOT-EXTRACT-LINE[1]
                if (i>-1) site = site.substring(0, i + 1);
            }
        }
        if (page==null){
            page = ref.getSourceReference().displayString( true );
        }

        if(ref instanceof URLReference ){
            url = ((URLReference) ref).getURL();
            site = url.getProtocol() + "://" + //NLS-DO-NOT-EXTRACT-LINE[2]
                    url.getAuthority() + "/";//NLS-DO-NOT-EXTRACT-LINE[2]
        }

        //Get the list of pages with errros for the current domain/source(site)
        Vector<String> v = pagesWithErrorsPerDomain.get( site );

        //No list created yet. Create a new list and add it to the hashmap
        if ( v==null ) {
            v = new Vector<>();
        }

        // Normalizing before the contains check makes duplicates compare by their fixed form, so
        // the same page is counted once per site.
        page = URLUtil.fixURL( page );

        //Finally check that the current page is not already in the list.
        if ( !v.contains( page ) ){
            v.add( page );
        }
        // The put is repeated for an existing vector too, which only rebinds the same list. A null
        // site is a valid HashMap key.
        pagesWithErrorsPerDomain.put( site, v );
    }

    private static String getLocalDrive( String fileURL ) {
        String ret = null;

        if (fileURL != null){
            fileURL = FileUtil.stripFilePrefix( fileURL );

            //find the second phrase of the url.
            int index = fileURL.indexOf( "/" ); //NLS-DO-NOT-EXTRACT-LINE
            if ( index > -1 ) {
                String drive = fileURL.substring( 0, index+1 );
                Object[] driveLetter = {drive.toUpperCase()};
                ret = WebtoolConstants.get( "local.drive", driveLetter );
            }
            else {
                ret = fileURL;
                AppLogger.firewall("Unexpected file format: " + fileURL ); //NLS-DO-NOT-EXTRACT-LINE
            }
        }
        return ret;
    }
}
