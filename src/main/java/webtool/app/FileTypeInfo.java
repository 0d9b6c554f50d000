package webtool.app;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileOpener;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.xml.XMLSerializationInput;
import com.ellelia.xml.XMLSerializationUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import webtool.errview.ErrorLog;
import webtool.errview.ErrorView;
import webtool.gui.WebtoolConsole;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/**
 * <code>FileTypeInfo</code> is a helper class to assist in
 * determining the types of files and opening them.
 * It handles only one file at a time
 * (and is constructed with a length of one),
 * or an arbitrary number of files
 * (and is constructed with a length greater than one).
 *
 * It deals with several classes of file:
 * <ul>
 *    <li>project files:
 *     files whose class name is {@link webtool.site.WebSite}
 *     or {@link webtool.project.WebProject WebProject}.
 *    <li>raw files: files whose class name is
 *        webtool.errview.ErrorLog
 *    <li>report files: files whose class name is one of the following
 *        <ul>
 *            <li>webtool.errview.ErrorView
 *            <li>webtool.errview.FindView
 *            <li>webtool.tool.OrphanView
 *            <li>webtool.test.TestSuiteErrorView
 *            <li>webtool.sync.SyncView
 *        </ul>
 *  <li>preference files: files whose class name is
 *      {@link webtool.app.WebtoolPreferences}.
 * </ul>
 * <a name="method-names">The main methods are:</a>
 * <ul>
 *   <li>{@link #open}:
 *       opens the files.
 *   <li>{@link #identifyFile}:
 *       records the type of a file.
 * </ul>
 * The static methods {@link #open(WebtoolApp,File)} and
 * {@link #open(WebtoolApp,Vector)}
 * are convenience methods for use from the
 * user interface; in effect, they do both an <code>identifyFile</code>
 * and an <code>open</code> for each of the files in the arguments.
 */
public class FileTypeInfo
{
    /**
     * The application.
     */
    private WebtoolApp app;

    /**
     * This is an array of the type of the corresponding files recorded
     * by {@link #identifyFile identifyFile}.
     */
    private int[] types;

    /**
     *  This is an array of the class names of the corresponding files.
     */
    private String[] names;

    /**
     * This is the warning shown when a SOAP server file is identified.
     */
    private static final String SOAPSERVER_WARNING =
        WebtoolConstants.get("the.soapserver.has");

    /**
     * This is the class name of a  WebSite object
     */
    private static final String WEBSITE_CLASS_NAME =
        "webtool.site.WebSite";

    /**
     * This is the class name of a  WebProject object
     */
    private static final String WEBPROJECT_CLASS_NAME =
        "webtool.project.WebProject";

    /**
     * This is the class name of a ErrorLog object
     */
    private static final String ERRORLOG_CLASS_NAME =
        "webtool.errview.ErrorLog";

    /**
     * This is the class name of a webtool preferences object
     */
    private static final String WEBTOOLPREFERENCES_CLASS_NAME =
        "webtool.app.WebtoolPreferences";

    /**
     * This is the class name of an error view object
     */
    private static final String ERRORVIEW_CLASS_NAME =
        "webtool.errview.ErrorView";

    /**
     * This is the class name of a find view object
     */
    private static final String FINDVIEW_CLASS_NAME =
        "webtool.errview.FindView";

    /**
     * This is the class name of a Monkey Report object
     */
    private static final String MONKEYREPORT_CLASS_NAME =
        "webtool.monkey.MonkeyReport";

    /**
     * This is the class name of an orphan view object
     */
    private static final String ORPHANVIEW_CLASS_NAME =
        "webtool.tool.OrphanView";

    /**
     * This is the class name of a sync view object
     */
    private static final String SYNCVIEW_CLASS_NAME =
        "webtool.sync.SyncView";

    /**
     * This is the class name of a test suite object
     */
    private static final String TESTSUITE_CLASS_NAME =
        "webtool.test.TestSuite";

    /**
     * This is the class name of a test suite error view object
     */
    private static final String TESTSUITEERRORVIEW_CLASS_NAME =
        "webtool.test.TestSuiteErrorView";

    /**
     * This is the class name of the SOAP Server object
     */
    private static final String SOAPSERVER_CLASS_NAME =
        "webtool.service.SOAPServer";

    /**
     * value of <code>types</code> when file is not identified
     */
    private static final int NO_FILE = 0;

    /**
     * value of <code>types</code> when file is site file
     * (class name is {@link #WEBSITE_CLASS_NAME WEBSITE_CLASS_NAME})
     */
    private static final int SITE_FILE = 1;

    /**
     * value of <code>types</code> when file is report file
     * (class name is of one of the following:
     *  <ul>
     *    <li>{@link #ERRORVIEW_CLASS_NAME ERRORVIEW_CLASS_NAME}
     *    <li>{@link #FINDVIEW_CLASS_NAME FINDVIEW_CLASS_NAME}
     *    <li>{@link #ORPHANVIEW_CLASS_NAME ORPHANVIEW_CLASS_NAME}
     *    <li>{@link #TESTSUITEERRORVIEW_CLASS_NAME
     *                                    TESTSUITEERRORVIEW_CLASS_NAME}
     *    <li>{@link #SYNCVIEW_CLASS_NAME SYNCVIEW_CLASS_NAME}
     *  </ul>
     */
    private static final int REPORT_FILE = 2;

    /**
     * value of <code>types</code> when file is preference file
     * (class name is {@link #WEBTOOLPREFERENCES_CLASS_NAME
     *             WEBTOOLPREFERENCES_CLASS_NAME})
     */
    private static final int PREF_FILE = 3;

    /**
     * value of <code>types</code> when file is raw file
     * (class name is {@link #ERRORLOG_CLASS_NAME ERRORLOG_CLASS_NAME})
     */
    private static final int RAW_FILE = 4;

    /**
     * value of <code>types</code> when file is a file alien to Webtool
     */
    private static final int OTHER_FILE = 5;

    /**
     * value of <code>types</code> when file is a project file
     * (class name is {@link #WEBPROJECT_CLASS_NAME WEBPROJECT_CLASS_NAME})
     */
    private static final int PROJECT_FILE = 6;

    /**
     * value of <code>types</code> when file is a Monkey Report
     * (class name is
     *  {@link #MONKEYREPORT_CLASS_NAME MONKEYREPORT_CLASS_NAME})
     */
    private static final int MONKEYREPORT_FILE = 7;

    /**
     * value of <code>types</code> when file is a test suite
     * (class name is
     *  {@link #TESTSUITE_CLASS_NAME TESTSUITE_CLASS_NAME})
     */
    private static final int TEST_PROJECT_FILE = 8;


    /**
     * construts the <code>FileTypeInfo</code> with the Webtool
     * application and a number of files.
     * All files start out as not identified.
     *
     * @param app is the Webtool application object
     * @param numberOfFiles specifies the number of files
     */
    FileTypeInfo(WebtoolApp app, int numberOfFiles)
    {
        // A negative count throws NegativeArraySizeException. A count of zero gives empty arrays,
        // so any later index throws.
        this.app = app;
        types = new int[numberOfFiles];
        names = new String[numberOfFiles];
        // NO_FILE is 0, the array default, so this loop only makes the starting state explicit.
        for (int i = 0; i < numberOfFiles; i++)
        {
            types[i] = NO_FILE;
        }
    }

    /**
     * is true, if a file other than a preference file was given.
     */
    boolean hasFiles()
    {
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] != NO_FILE && types[i] != PREF_FILE) return true;
        }
        return false;
    }

    /**
     * is true, if the indexed file in the object is a preference file.
     */
    boolean isPreference(int fileIndex)
    {
        if (types[fileIndex] == PREF_FILE) return true;
        return false;
    }

    /**
     * is a utility routine that can determine the class name of
     * the object stored in the file given in the parameter, <code>file</code>.
     *
     * @param file the file whose class name is discovered
     * @return the class name is returned; it is <code>null</code>,
     *         if the class name cannot be found.
     */
    static String getFileClass( BaseLocation file )
    {
        // Two layouts are tried: first the class name straight after startClass, then the class
        // name after a byte version. Only an IOException moves on to the second try.
        InputStream iStream = null;
        BufferedInputStream bStream = null;
        SerializationInput in = null;
        String className = null;

        try
        {
            iStream = file.openInputStream();
            bStream = new BufferedInputStream( iStream );
            // The stream is buffered before the format check. XML input gets an
            // XMLSerializationInput, and anything else gets an ObjectSerializationInputStream.
            if ( XMLSerializationUtil.isXMLStream(bStream) )
                in = new XMLSerializationInput( bStream, null );
            else
                in = new ObjectSerializationInputStream( bStream );
            if ( in != null )
            {
                in.startClass();
                className = in.readClassName();
            }

            // The finally block still closes all three streams after this return.
            return className;
        }
        catch ( IOException e )
        {
        }
        finally
        {
            if ( iStream != null )
                try { iStream.close(); } catch (IOException e) { AppLogger.logException(e); }
            if ( bStream != null )
                try { bStream.close(); } catch (IOException e) { AppLogger.logException(e); }
            if ( in      != null )
                try { in.close(); } catch (IOException e) { AppLogger.logException(e); }
        }

        // Retry with a version byte ahead of the class name.
        try
        {
            // The file is reopened because the first attempt's streams were closed in its finally
            // block.
            iStream = file.openInputStream();
            bStream = new BufferedInputStream( iStream );
            if ( XMLSerializationUtil.isXMLStream(bStream) )
                in = new XMLSerializationInput( bStream, null );
            else
                in = new ObjectSerializationInputStream( bStream );
            in.startClass();
            in.readByteVersion();
            if ( in != null )
                className = in.readClassName();
            return className;
        }
        catch ( IOException e )
        {
            // Returns null when neither layout could be read. Exceptions other than IOException
            // pass on to the caller.
            return null;
        }
        finally
        {
            if ( iStream  != null )
            {
                try {
                    iStream.close();
                } catch ( IOException e ) {
                    AppLogger.logException(e);
                }
            }
            if ( bStream  != null )
            {
                try {
                    bStream.close();
                } catch ( IOException e ) {
                    AppLogger.logException(e);
                }
            }
            if ( in       != null )
            {
                try {
                    in.close();
                } catch ( IOException e ) {
                    AppLogger.logException(e);
                }
            }
        }
    }


    /**
     * identifies the file and records the result in the
     * <code>FileTypeInfo</code> object.
     * See the main comments for this class for definitions of
     * the various types of file.
     *
     * @param file is the file to be identified
     * @param fileIndex is the index into the <code>FileTypeInfo</code>
     *        where the result will be recorded.
     */
    void identifyFile( File file, int fileIndex )
    {
        identifyFile( new BaseFile( file ), fileIndex );
    }

    /**
     * identifies the file and records the result in the
     * <code>FileTypeInfo</code> object.
     * See the main comments for this class for definitions of
     * the various types of file.
     *
     * @param file is the file to be identified
     * @param fileIndex is the index into the <code>FileTypeInfo</code>
     *        where the result will be recorded.
     */
    void identifyFile( final BaseLocation file, int fileIndex )
    {
        // Cleared first so that a failed read leaves no name from an earlier call on this index.
        names[fileIndex] = null;
        try
        {
            // A null class name matches none of the constants below, since each equals is called
            // on the constant, and the file ends up as OTHER_FILE.
            String className = getFileClass( file );
            names[fileIndex] = className;
            if ( WEBSITE_CLASS_NAME.equals(className) )
            {
                types[fileIndex] = SITE_FILE;
                return;
            }
            if ( WEBPROJECT_CLASS_NAME.equals(className) )
            {
                types[fileIndex] = PROJECT_FILE;
                return;
            }
            if ( ERRORLOG_CLASS_NAME.equals(className) )
            {
                types[fileIndex] = RAW_FILE;
                return;
            }
            if ( WEBTOOLPREFERENCES_CLASS_NAME.equals(className) )
            {
                types[fileIndex] = PREF_FILE;
                return;
            }
            if ( TESTSUITE_CLASS_NAME.equals(className) )
            {
                types[fileIndex] = TEST_PROJECT_FILE;
                return;
            }
            if ( ERRORVIEW_CLASS_NAME.equals(className) ||
                 FINDVIEW_CLASS_NAME.equals(className) ||
                 ORPHANVIEW_CLASS_NAME.equals(className) ||
                 TESTSUITEERRORVIEW_CLASS_NAME.equals(className) ||
                 SYNCVIEW_CLASS_NAME.equals(className) )
            {
                types[fileIndex] = REPORT_FILE;
                return;
            }
            if ( MONKEYREPORT_CLASS_NAME.equals(className) )
            {
                types[fileIndex] = MONKEYREPORT_FILE;
                return;
            }
            // A SOAP server file shows a warning and is then recorded as OTHER_FILE.
            if ( SOAPSERVER_CLASS_NAME.equals(className) )
            {
                AppLogger.showMessage( SOAPSERVER_WARNING, 1 );
            }
        }
        catch (Exception e)
        {
        }
        // Reached for unknown names, null, SOAP server files and any exception thrown by the
        // checks above.
        types[fileIndex] = OTHER_FILE;
    }

    /**
     * Returns the first FileOpener among the application features that accepts either the recorded
     * class name or the file itself. Feature order decides between several matches, and the result
     * is null when none match.
     */
    FileOpener getOpener( BaseLocation file, int fileIndex )
    {
        for (Iterator<Object> it = app.getFeatures(); it.hasNext(); )
        {
            Object obj = it.next();
            if (obj instanceof FileOpener)
            {
                FileOpener o = (FileOpener)obj;
                if ( names[fileIndex] != null && o.matchesFile(names[fileIndex]) )
                    return o;
                if ( o.matchesFile(file) )
                    return o;
            }
        }
        return null;
    }

    /**
     * Same search as the instance method, but the class name is read from the file here instead of
     * taken from identifyFile.
     */
    static FileOpener getOpener( App app, BaseLocation file )
    {
        String name = getFileClass( file );
        for (Iterator<Object> it = app.getFeatures(); it.hasNext(); )
        {
            Object obj = it.next();
            if (obj instanceof FileOpener)
            {
                FileOpener o = (FileOpener)obj;
                if ( name != null && o.matchesFile(name) )
                    return o;
                if ( o.matchesFile(file) )
                    return o;
            }
        }
        return null;
    }

    /**
     * identifies the file of that name at that index and opens it.
     */
    Object open( String fileName, int fileIndex ) throws CancelException
    {
        BaseLocation file = new BaseFile( fileName );
        identifyFile( file, fileIndex );
        return open( file, fileIndex );
    }

    /**
     * opens the file specified by the parameter, <code>file</code>,
     * which is the indexed member of the <code>FileTypeInfo</code>.
     * Opening the file consists of the following,
     * depending on the type recorded by {@link #identifyFile identifyFile}:
     * <ul>
     *   <li> a site or project file is opened as a project
     *        in the Webtool application and the project is returned.
     *   <li> a report file is opened as a report.
     *   <li> a raw file has its statistics logged, if raw statistics
     *        are requested; otherwise it is loaded and shown
     *        in a result window.
     *   <li> any other file, test suite or Monkey Report is opened by a
     *        matching <code>FileOpener</code>; if there is none and the
     *        application console is shown, a local file is opened
     *        with the best editor for its MIME type.
     *   <li> if the file does not exist, a message is shown.
     * </ul>
     *
     * @param file is the file to be opened
     * @param fileIndex is the index of the file
     * @return the object returned by the project or file opener,
     *         or <code>null</code>
     */
    Object open( final BaseLocation file, int fileIndex ) throws CancelException
    {
        Object result = null;
        // A missing file only shows a message. The recorded type is not consulted, and null is
        // returned.
        if ( !file.exists() )
        {
            Object arguments[] = { file.toString() };
            AppLogger.showMessage( WebtoolConstants.get("no.such.file.compound",
                                                        arguments) );
        }
        else
        {
            // A file still at NO_FILE matches no case, so nothing is opened and null is returned.
            switch ( types[fileIndex] )
            {
                case SITE_FILE:
                case PROJECT_FILE:
                    // Only this case and the opener case set the result; report and raw files
                    // return null.
                    result = app.openProject(file);
                    break;
                case REPORT_FILE:
                    app.openReport(file);
                    break;
                case RAW_FILE:
                    try
                    {
                        // With rawstats set, statistics are only logged and the log is not shown
                        // in a window.
                        if (app.rawstats)
                        {
                            ErrorLog.stats(file);
                        }
                        else
                        {
                            WebtoolConsole console = app.getWebtoolConsole();
                            ErrorView errorView = ErrorLog.load(file);
                            Object arguments[] = { file.toString() };
                            errorView.setTitle(
                                WebtoolConstants.get(
                                    "loaded.report.compound2",
                                    arguments));
                            errorView.showClearMenuItem(false);
                            ResultWindowManager rwm = console.getResultWindowManager();
                            rwm.addWindow( errorView, errorView );
                            console.showResults( errorView );
                        }
                    }
                    catch ( IOException e )
                    {
                        // Load errors are logged and shown rather than thrown, so the caller
                        // continues with null.
                        AppLogger.logException(e);
                        Object arguments[] = { file, e.getMessage() };
                        AppLogger.showMessage(
                            WebtoolConstants.get("error.loading.compound",
                                                 arguments));
                    }
                    break;
                case OTHER_FILE:
                case TEST_PROJECT_FILE:
                case MONKEYREPORT_FILE:
                {
                    // Test suites and Monkey Reports are handled through openers in the same way
                    // as unrecognised files.
                    final FileOpener opener = getOpener( file, fileIndex );
                    if ( opener != null )
                    {
                        result = opener.openFile( file );
                    }
                    else if ( App.showAppConsole() && file instanceof BaseFile )
                    {
                        // The editor runs on its own thread, so the result stays null. An
                        // interruption ends that thread without any message.
                        Thread thread = new Thread()
                        {
                            public void run()
                            {
                                try
                                {
                                    MIMEManager manager = WebtoolApp.getWebtoolApp().getMIME();
                                    File f = ((BaseFile)file).getFile();
                                    MIMEType type = manager.getType( f );
                                    Tool editor = manager.getBestEditor( type );
                                    ToolUtil.apply( editor, new FileUsable( f ) );
                                }
                                catch ( InterruptedException e )
                                {
                                    return;
                                }
                            }
                        };
                        thread.start();
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * An utility routine
     * that allows this class to open a file.
     * This is a static method
     * that performs the  <code>identifyFile</code>  and <code>open</code>
     * operations on a file in one method call.
     * For further information, see the discussion for the
     * nonstatic {@link #open open} method.
     *
     * @param app is the main Webtool application
     * @param file is the file to be opened
     * @return the result of the nonstatic <code>open</code> method
     */
    public static Object open( WebtoolApp app, File file ) throws CancelException
    {
        return open( app, new BaseFile( file ) );
    }

    /**
     * this is a static method that
     * allows this class to open a file.
     * If the application is locked, site and project files are not
     * opened; a message is shown and <code>null</code> is returned.
     */
    public static Object open( WebtoolApp app,
                               final BaseLocation file ) throws CancelException
    {
        // Opens a single file, using one slot at index 0.
        FileTypeInfo info = new FileTypeInfo( app, 1 );
        info.identifyFile( file, 0 );
        // Only site and project files are refused while the application is locked; test suites
        // still go on to open.
        if ( App.isAppLocked() &&
             ( info.types[0] == SITE_FILE || info.types[0] == PROJECT_FILE ) )
        {
            Object[] arguments = { App.getApp().getName() };
            AppLogger.showMessage( WebtoolConstants.get("new.projects.cannot.be.compound",
                                                        arguments), 0 );
            return null;
        }
        return info.open( file, 0 );
    }

    /**
     * is like the {@link #open(WebtoolApp,File) open} method,
     * except that it contains a list of files represented by the
     * <code>Vector</code> <code>filenames</code>.
     */
    public static void open( WebtoolApp app,
                             Vector<BaseLocation> filenames ) throws CancelException
    {
        // An empty vector opens nothing.
        BaseLocation[] files = new BaseLocation[filenames.size()];
        for ( int i = 0; i < files.length; i++ )
        {
            files[i] = filenames.get(i);
        }
        open( app, files );
    }

    /**
     * Opens the given files.  Only the first project is opened;
     * the names of further projects are listed in a message.
     */
    public static void open( WebtoolApp app,
                             BaseLocation[] files ) throws CancelException
    {
        FileTypeInfo info = new FileTypeInfo( app, files.length );
        StringBuffer buf = new StringBuffer();
        int projects = 0;
        for ( int i = 0; i < files.length; i++ )
        {
            info.identifyFile( files[i], i );
            // Test suites also count as projects here, so they share the one-project limit.
            // Non-project files are opened even while the application is locked.
            if ( info.types[i] == SITE_FILE ||
                 info.types[i] == PROJECT_FILE ||
                 info.types[i] == TEST_PROJECT_FILE )
            {
                // While locked, every project file gets the message and is neither opened nor
                // counted.
                if ( App.isAppLocked() )
                {
                    Object[] arguments = { App.getApp().getName() };
                    AppLogger.showMessage( WebtoolConstants.get("new.projects.cannot.be.compound",
                                                                arguments), 0 );
                }
                else
                    if ( projects > 0 )
                    {
                        if ( buf.length() > 0 ) buf.append( ", " );
                        buf.append( files[i].getName() );
                        projects++;
                    }
                    else
                    {
                        // A project is counted only if opening returned an object, so after a
                        // failed open the next project file is tried.
                        if ( info.open( files[i], i ) != null )
                            projects++;
                    }
            }
            else
                info.open( files[i], i );
        }
        // projects counts the opened project plus each skipped one. Three project files give 3 and
        // the plural message; two give 2 and the singular message.
        if ( projects > 1 )
        {
            Object[] arguments = { buf.toString() };
            if ( projects > 2 )
                AppLogger.showMessage(
                    WebtoolConstants.get("projects.are.not.opened",arguments) );
            else
                AppLogger.showMessage(
                    WebtoolConstants.get("project.is.not.opened",arguments) );
        }
    }
}
