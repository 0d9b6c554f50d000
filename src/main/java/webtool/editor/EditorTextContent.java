/*
 * Holds an editable text document as a list of StringBuffer lines, addressed by 1-based row and
 * column, and serves the editor's painting, cursor mapping, editing, undo, search, colorizing and
 * reformatting. Content arrives from a file, reader or string through createBuffers, which may
 * load on a background thread and then starts a ColorizerThread for the Colorizer picked from the
 * MIME type. Every edit first checks canModifyBuffer, then changes the lines, pushes
 * EditorUndoAction entries, keeps the widest-line pixel width current, clears the cached search
 * result and marks the content dirty and new. The EditorContentHelper measures string widths,
 * moves the view and refreshes status, so it must be set before any lines are read. Undo and
 * replace-all take the colorizer's lock before this object's lock.
 */
package webtool.editor;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BinaryUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.ThreadUtil;
import com.ellelia.util.Util;
import com.ellelia.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Stack;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.editor.html.HTMLColorizer;
import webtool.editor.mime.MIMEColorizer;
import webtool.editor.programming.ProgrammingColorizer;
import webtool.editor.xml.XMLColorizer;
import webtool.html.HTMLBeautifier;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.site.Location;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.util.WebtoolCommonUtil;

/**
 * Element n-1 is the StringBuffer for row n and holds no line terminator. The loading code keeps
 * at least one element, so elementAt(0) is valid after construction. Instances sort by title name.
 */
public class EditorTextContent extends Vector implements Comparable
{
    //**************************************************************
    //
    //Static variables
    //
    //**************************************************************
    private final static String CANNOT_MODIFY_BUFFER = WebtoolConstants.get("cannot.modify.buffer.in");
    /**
     * Language names passed to ProgrammingColorizer, either to its constructor or to setLanguage,
     * when getColorizer matches the MIME type.
     */
    private static final String NL_JAVA = "Java";
    private static final String NL_JAVASCRIPT = "JavaScript";
    private static final String NL_PYTHON = "Python";
    private static final String NL_VBSCRIPT = "VBScript";
    private static final String NL_ASP = "ASP";
    private static final String NL_JSP = "JSP";
    private static final String NL_PHP = "PHP";
    /**
     * isTextBinary compares the start of the first line with this prefix to decide whether
     * writeBinary writes anything.
     */
    private static final String NL_ZEROS = "00000000:";
    /**
     * beautifyMultiXML looks for rows holding this text to find each embedded XML document.
     */
    private static final String NL_XML_PROLOG = "<?xml";
    /**
     * isBeautifyable compares the MIME type name with this value, alongside the HTML and XML
     * checks.
     */
    private static final String NL_APPLICATION_X_MIME = "application/x-mime";
    
    /**
     * Word delimiters handed to the cursor when the colorizer is an XMLColorizer; they add tag and
     * quote characters to the plain text set below.
     */
    public final static String nlXMLDelimiters = " <>.,;\"'/\t";
    public final static String nlTextDelimiters = " .,;\t";
    //**************************************************************
    
    protected Colorizer colorizer;
    
    /**
     * The thread last started by runColorizerThread; a live one is reused unless a restart is
     * forced.
     */
    private ColorizerThread colorizerThread;
    /**
     * Checked by every editing method; beautifyXML sets it true for the duration of its own edit
     * and then restores it.
     */
    private boolean canModifyBuffer = true;
    /**
     * Set true by each successful edit and cleared only through setHasNewData.
     */
    protected boolean hasNewData;
    /**
     * Cleared by undo once the undo stack empties without overflow; isDirty only reports it for
     * writable buffers.
     */
    private boolean isDirty = false;
    private boolean isRecentlyColorized = false;
    
    private Cursor cursor;
    private EditorContentHelper helper;
    private File currentFile;
    /**
     * Pixel width of the widest line, counting tab expansion, as kept by resetMaxLineWidth.
     */
    private int maxLineWidth;
    /**
     * Length in characters of the longest line read by _createBuffers or insertTextAt; it is only
     * ever raised, never lowered by deletions.
     */
    private int maxColumn;
    /**
     * Start position and direction of the last search; the *With methods reuse the found position
     * when a call repeats them.
     */
    private int recentSearchRow;
    private int recentSearchColumn;
    private int recentFoundRow;
    private int recentFoundColumn;
    /**
     * 1 after a forward search, -1 after a backward one.
     */
    private int searchDirection;
    private String recentSearchText;
    private String titleName;
    /**
     * Timestamp recorded when the file was opened or set; fileModified compares the file's current
     * timestamp against it.
     */
    private long fileLastModified;
    /**
     * The line object whose width is maxLineWidth, compared by identity so a shrinking widest line
     * triggers a full rescan.
     */
    private StringBuffer maxLineBuffer;
    /**
     * Stack of EditorUndoAction; the newest action is on top and the oldest is dropped once the
     * size passes MAX_UNDO_SIZE.
     */
    private Stack undoActions = new Stack();
    private WebItem webItem;
    private MIMEType mimeType;
    private boolean isBinary = false;
    
    private static final int MAX_UNDO_SIZE = 1000;
    /**
     * Above this many lines runColorizerThread returns without starting a thread, so large files
     * stay uncolored.
     */
    private static final int MAX_LINES_TO_COLORIZE = 5000;
    //just in case we hit the match undo stack size that is too low
    private boolean undoOverflow = false;
    
    /**
     * Character encoding reported by URLUtil for the reader the content was built from.
     */
    private String encoding;
    
    
    //**************************************************************
    //
    //Constructors
    //
    //**************************************************************
    public EditorTextContent(EditorContentHelper helper)
    {
        // A null reader makes createBuffers add one empty line, so a new untitled buffer starts
        // with a single blank row and the next untitled number in its title.
        this(null,
             helper,
             WebtoolConstants.get("untitled.compound",
                                  Integer.toString(AppFeatureProvider.getAppFeature(Edit.class).getUntitledNumber())),
             MIMEType.CONTENT_UNKNOWN,
             0,
             0,
             false);
    }
    
    /**
     * Reads the file through WebtoolCommonUtil.createSmartReader and titles the buffer with its
     * canonical path; the file, writability and timestamp are set only after the delegated
     * constructor has started loading.
     */
    public EditorTextContent(File file, EditorContentHelper helper, MIMEType type, int startLine, int startColumn, boolean beautifyContent)
    throws IOException
    {
        this(WebtoolCommonUtil.createSmartReader(file),
             helper,
             getTitleName(file),
             type,
             startLine,
             startColumn,
             beautifyContent);
        currentFile = file;
        // In the main editor the buffer is writable only if the file exists and can be written; in
        // any other editor it is always writable.
        if(helper.isInsideMainEditor())
        {
        	setCanModifyBuffer(file.exists() && file.canWrite());
        }else{
        	setCanModifyBuffer(true);
        }
        fileLastModified = file.lastModified();
    }
    
    /**
     * Order matters here: the helper and cursor must exist before getColorizer, since
     * setDelimiters uses the cursor, and before createBuffers, since loading calls the helper to
     * move to a line and to measure widths.
     */
    public EditorTextContent(Reader reader,
                             EditorContentHelper helper,
                             String titleName,
                             MIMEType type,
                             int line,
                             int col,
                             boolean beautifyContent)
    {
        setTitleName(titleName);
        if(type == null)
        {
            mimeType = MIMEType.CONTENT_UNKNOWN;
        }else{
            mimeType = type;
        }
        this.helper = helper;
        cursor = new Cursor(this);
        // this.colorizer is still null at this point, so getColorizer always builds a new
        // colorizer instance for the type.
        colorizer = getColorizer(this.mimeType);
        helper.setEditorTextContent(this);
        createBuffers(reader, line, col, beautifyContent);
        encoding = URLUtil.getEncoding(reader);
    }
    
    /**
     * For a StaticItem only its first location is used; when it is local, currentFile becomes the
     * local directory joined with the item's relative path. The MIME type and title are not
     * changed here.
     */
    public void setWebItem(final WebItem webItem)
    {
    	this.webItem = webItem;
    	if(webItem instanceof StaticItem)
    	{
    		Location location = ((StaticItem)webItem).getLocation(0);
    		if(location.isLocal())
    		{
    			String path = ((StaticItem)webItem).getRelativePath(location, File.separatorChar);
    			currentFile = new File(location.getLocalDirectory() + File.separator + path);
    		}
    	}
    }
    
    public WebItem getWebItem()
    {
    	return webItem;
    }
    
    /**
     * Returns null when no web item has been set.
     */
    public String getProjectName()
    {
    	String ret = null;
    	if(webItem != null)
    	{
    		ret = webItem.getProject().getName();
    	}
    	return ret;
    }
    
    /**
     * Titles longer than 80 characters are cut to 77 characters plus "...", so a 100-character
     * path becomes exactly 80 characters.
     */
    public void setTitleName(String titleName)
    {
        if(titleName != null && titleName.length() > 80)
        {
            titleName = titleName.substring(0, 77) + "...";
        }
        this.titleName = titleName;
    }
    
    static String getTitleName(File file)
    {
        return FileUtil.attemptCanonicalPath(file);
    }
    
    private final void setTitleName(File file)
    {
        setTitleName(getTitleName(file));
    }
    
    /**
     * Orders buffers by title text; any object that is not an EditorTextContent compares as -1.
     */
    public int compareTo(Object aObject)
    {
        int ret = -1;
        if(aObject instanceof EditorTextContent)
        {
            EditorTextContent other = (EditorTextContent)aObject;
            return getTitleName().compareTo(other.getTitleName());
        }
        return ret;
    }
    
    /**
     * True only when a file is set and its timestamp on disk is newer than the one recorded when
     * it was opened or set.
     */
    public boolean fileModified()
    {
        if(currentFile != null && (currentFile.lastModified() > fileLastModified))
        {
            return true;
        }
        
        return false;
    }
    
    public String toString()
    {
        return getTitleName();
    }
    
    public String getTitleName()
    {
        return titleName;
    }
    
    /**
     * A read-only marker takes precedence over the dirty marker, so a read-only buffer never shows
     * " ** ".
     */
    public String getTitle()
    {
        String ret = null;
        if(!canModifyBuffer)
        {
            ret = WebtoolConstants.get("read.only.compound", titleName);
        }else if(isDirty){
            ret = " ** " + titleName;
        }else{
            ret = titleName;
        }
        return ret;
    }
    
    /**
     * The last parameter is the beautify flag that the constructors and setText pass along. A
     * StringReader is read on the calling thread, so setText callers see the new lines at once.
     * Any other reader is read on a new thread while the caller polls every 5 ms until the thread
     * ends or 50 lines exist, so the first screen can be painted early.
     */
    protected final void createBuffers(final Reader reader, final int line, final int col, final boolean onEnd)
    {
        if(reader == null)
        {
            add(new StringBuffer());
        }else if(reader instanceof StringReader){
            _createBuffers(reader, line, col, onEnd);
        }else{
            //for performance: if we have a big list
            Thread thread = new Thread(){
                public void run()
                {
                    _createBuffers(reader, line, col, onEnd);
                }
            };
            thread.start();
            
            //give us time to repaint
            while(thread.isAlive() && size() < 50)
            {
                ThreadUtil.sleep(5);
            }
        }
    }
    
    /**
     * Reads lines through ReadLineHelper and appends each one while tracking the longest line in
     * characters and in pixels. Read errors are shown as a message, and the reader is closed in
     * every case.
     */
    private final void _createBuffers(Reader reader, int line, int col, boolean onEnd)
    {
        try
        {
            ReadLineHelper helper = new ReadLineHelper(new BufferedReader(reader));
            StringBuffer str;
            while((str = helper.readLine()) != null)
            {
                if(str.length() > maxColumn)
                {
                    maxColumn = str.length();
                }
                //add buffers
                add(str);
                //check to see if it is the longest, if not set the longest one
                resetMaxLineWidth(str);
            }
        }catch(IOException ex){
            AppLogger.showMessage(WebtoolConstants.get("error.reading.compound", getTitleName(), Util.getMessage(ex)));
        }finally{
            if(reader != null)
            {
                try
                {
                    reader.close();
                }catch(IOException ex){
                    AppLogger.logException(ex);
                }
            }
        }
        
        // Keeps the at-least-one-line rule that row 1 lookups such as isTextBinary and
        // setCursorBegin depend on.
        if(size() == 0)
        {
            add(new StringBuffer());
        }
        
        // Positions the view through the helper: a column above 0 goes to that line and column,
        // otherwise only to the line.
        if(line > 0)
        {
            if(col > 0)
            {
                this.helper.goToLinePos(line, col);
            }else{
                this.helper.goToLine(line);
            }
            
            // With a requested start line, beautifying is kept only when the content is a single
            // line.
            if(size() > 1)
            {
                onEnd = false;
            }
        }
        
        if(onEnd && maxColumn > this.helper.getStartBeautifyColumn())
        {
            beautify();
        }
        
        // Passing true forces a new colorizer thread even if an older one is still alive, so the
        // freshly loaded lines are colored.
        runColorizerThread(true);
    }
    
    public final boolean canModifyBuffer()
    {
        return canModifyBuffer;
    }
    
    public EditorContentHelper getContentHelper()
    {
        return helper;
    }
    
    public ColorizerThread getColorizerThread()
    {
        return colorizerThread;
    }
    
    /**
     * Returns null when there is no colorizer, which runColorizerThread records as not recently
     * colorized.
     */
    private final ColorizerThread startNewThread()
    {
        ColorizerThread ret = null;
        //create the color thread for modifying the tokens in the content later...
        if(colorizer != null)
        {
            ColorizerThread thread = new ColorizerThread(colorizer);
            thread.start();
            ret = thread;
        }
        return ret;
    }
    
    public final void runColorizerThread()
    {
        runColorizerThread(false);
    }
    
    /**
     * Starts a new colorizer thread when none exists, the last one has finished or forStart is
     * true; otherwise it only yields to the running thread. Files over MAX_LINES_TO_COLORIZE
     * return early and leave isRecentlyColorized unchanged.
     */
    public final void runColorizerThread(boolean forStart)
    {
        if(size() > MAX_LINES_TO_COLORIZE)
        {
            //if we have a huge file don't process colors
            return;
        }
        
        if(colorizerThread == null || !colorizerThread.isAlive() || forStart)
        {
            colorizerThread = startNewThread();
        }else{
            if(colorizerThread.isAlive())
            {
                Thread.yield();
            }
        }
        if(colorizerThread != null)
        {
            isRecentlyColorized = true;
        }else{
            isRecentlyColorized = false;
        }
    }
    
    public void setColorizer(Colorizer colorizer)
    {
        this.colorizer = colorizer;
    }
    
    /**
     * Switches the colorizer for a type, runs it and waits for the thread to finish; the helper
     * repaints in the finally block even if the wait is interrupted. The stored mimeType is not
     * changed.
     */
    public void setColorizer(MIMEType type)
    {
        setColorizer(getColorizer(type));
        runColorizerThread();
        
        if(colorizerThread == null)
        {
            return;
        }
        
        try
        {
            colorizerThread.join();
        }catch(InterruptedException ex){
            return;
        }finally{
            helper.repaint();
        }
    }
    
    public boolean hasNewData()
    {
        return hasNewData;
    }
    
    public void setHasNewData(boolean val)
    {
        hasNewData = val;
    }
    
    /**
     * Returns the column just past the last character, the furthest a cursor may sit: "abc" gives
     * 4. Rows outside 1..size give 1.
     */
    public final synchronized int getMaxColumn(int line)
    {
        int ret = 1;
        if(line <= size() && line > 0)
        {
            StringBuffer buf = (StringBuffer) elementAt(line - 1);
            ret = buf.length() + 1;
        }
        return ret;
    }
    
    public Cursor getCursor()
    {
        return cursor;
    }
    
    public int getMaxLineWidth()
    {
        return maxLineWidth;
    }
    
    /**
     * Pixel x of the text before a column: the width of its first `column` characters plus tab
     * expansion. A column beyond the line uses the whole line, and a row past the end gives 0.
     */
    public final int getXPixel(int line, int column)
    {
        int ret = 0;
        if(line <= size())
        {
            StringBuffer buf = (StringBuffer) elementAt(line - 1);
            String str = null;
            if(column > buf.length())
            {
                str = buf.toString();
            }else{
                str = buf.substring(0, column);
            }
            ret = helper.getStringWidth(str) + totalTabSize(str);
        }
        return ret;
    }
    
    public Colorizer getColorizer()
    {
        return colorizer;
    }
    
    /**
     * Keeps the current colorizer if it is already the right kind; for programming languages an
     * existing ProgrammingColorizer is switched to the new language in place rather than replaced.
     * Types matching no branch get a DefaultColorizer. The cursor delimiters are updated for
     * whichever colorizer is returned.
     */
    public Colorizer getColorizer(MIMEType type)
    {
        Colorizer ret = this.colorizer;
        
        // TEXT_XML and APPLICATION_XML are excluded here even if they report themselves as HTML,
        // so they reach the XML branch.
        if((type.isHTML() || type.isHTMLImplied())
        && !(type.equals(MIMEType.TEXT_XML) || 
             type.equals(MIMEType.APPLICATION_XML)))
        {
            if(!(ret instanceof HTMLColorizer))
            {
                ret = new HTMLColorizer(this);
            }
        }else if(type.isXML()){
            if(!(colorizer instanceof XMLColorizer))
            {
                ret = new XMLColorizer(this);
            }
        }else if(type.equals(MIMEType.APPLICATION_MIME)){
        	if(!(colorizer instanceof MIMEColorizer))
        	{
        		ret = new MIMEColorizer(this);
        	}
        }else if(type.equals(MIMEType.TEXT_JAVA)){
            if(colorizer instanceof ProgrammingColorizer)
            {
                ((ProgrammingColorizer) colorizer).setLanguage(NL_JAVA);
            }else{
                ret = new ProgrammingColorizer(this, NL_JAVA);
            }
        }else if(type.equals(MIMEType.APPLICATION_JAVASCRIPT) ||
                 type.equals(MIMEType.TEXT_JAVASCRIPT)){
            if(colorizer instanceof ProgrammingColorizer)
            {
                ((ProgrammingColorizer) colorizer).setLanguage(NL_JAVASCRIPT);
            }else{
                ret = new ProgrammingColorizer(this, NL_JAVASCRIPT);
            }
        }else if(type.equals(MIMEType.TEXT_PYTHON)){
            if(colorizer instanceof ProgrammingColorizer)
            {
                ((ProgrammingColorizer) colorizer).setLanguage(NL_PYTHON);
            }else{
                ret = new ProgrammingColorizer(this, NL_PYTHON);
            }
        }else if(type.equals(MIMEType.TEXT_VBSCRIPT)){
            if(colorizer instanceof ProgrammingColorizer)
            {
                ((ProgrammingColorizer) colorizer).setLanguage(NL_VBSCRIPT);
            }else{
                ret = new ProgrammingColorizer(this, NL_VBSCRIPT);
            }
        }else if(type.equals(MIMEType.TEXT_ASP)){
            if(colorizer instanceof ProgrammingColorizer)
            {
                ((ProgrammingColorizer) colorizer).setLanguage(NL_ASP);
            }else{
                ret = new ProgrammingColorizer(this, NL_ASP);
            }    
        }else if(type.equals(MIMEType.TEXT_JSP)){
            if(colorizer instanceof ProgrammingColorizer)
            {
                ((ProgrammingColorizer) colorizer).setLanguage(NL_JSP);
            }else{
                ret = new ProgrammingColorizer(this, NL_JSP);
            }
        }else{
            if(!(colorizer instanceof DefaultColorizer))
            {
                ret = new DefaultColorizer(this);
            }
        }
        setDelimiters(ret);
        return ret;
    }
    
    public void setDelimiters(Colorizer colorizer)
    {
        if(colorizer instanceof XMLColorizer)
        {
            cursor.setDelimiters(nlXMLDelimiters);
        }else{
            cursor.setDelimiters(nlTextDelimiters);
        }
    }
    
    public synchronized File getCurrentFile()
    {
        return currentFile;
    }
    
    /**
     * Asks the helper to update its status display after the writable flag changes.
     */
    public void setCanModifyBuffer(boolean val)
    {
        canModifyBuffer = val;
        helper.updateStatus();
    }
    
    /**
     * Text types re-derive the MIME type, title, writability, timestamp and colorizer from the
     * same file; other types are re-read by the helper from the start.
     */
    public void refreshCurrentFile()
    {
        if(mimeType.isText())
        {
            setCurrentFile(currentFile);
        }else{
            helper.readFile(currentFile, 0 , 0);
        }
    }
    
    /**
     * With a null file, the MIME type comes from the web item if one exists, and otherwise the
     * previous type stays. The colorizer and delimiters are then chosen again and a colorizer
     * thread is started.
     */
    public synchronized void setCurrentFile(File file)
    {
        currentFile = file;
        if(file != null)
        {
            MIMEManager mimeManager = AppFeatureProvider.getAppFeature(MIMEManager.class);
            mimeType = mimeManager.getType(file);
            setTitleName(file);
            if(helper.isInsideMainEditor())
	        {
	        	setCanModifyBuffer(file.exists() && file.canWrite());
	        }else{
	        	setCanModifyBuffer(true);
	        }
            fileLastModified = file.lastModified();
        }else if(webItem != null){
        	mimeType = webItem.getMIMEType();
        }
        colorizer = getColorizer(mimeType);
        setDelimiters(colorizer);
        runColorizerThread();
    }
    
    /**
     * Sums the pixels added by tabs, with each tab reaching the next tab stop measured from all
     * the text and tabs before it. For example, with a tab width of 32 pixels and "ab" measuring
     * 14 pixels, "ab\tc" adds 18 pixels.
     */
    private int totalTabSize(String line)
    {
        int sum = 0;
        int stringSum = 0;
        int idx = 0;
        int i = line.indexOf("\t");
        
        while(i >= 0)
        {
            stringSum += helper.getStringWidth(line.substring(idx, i));
            sum += tabSizeAt(stringSum + sum);
            if(i < line.length() - 1)
            {
                idx = i + 1;
                i = line.indexOf("\t", idx);
            }else{
                i = -1;
            }
        }
        
        return sum;
    }
    
    
    /**
     * Distance from px to the next tab stop; a position exactly on a stop gets a full tab. With a
     * tab width of 32, px 14 gives (int)(32 * (1 - 0.4375)) = 18, and px 64 first gives 0 and then
     * 32.
     */
    private int tabSizeAt(int px)
    {
        int tabPixels = EditorContentHelper.TAB_PIXELS;
        int ret = tabPixels;
        
        float tabs = (float)px / tabPixels;
        int ntabs  = px / tabPixels;

        ret = (int) (tabPixels * (1 - (tabs - ntabs)));
        
        if(ret == 0)
        {
            ret = tabPixels;
        }
        return ret;
    }
    
    /**
     * Maps a pixel x to a 1-based column. It guesses the column in proportion to the line's width,
     * then steps one character at a time toward px and stops when the step direction reverses.
     * Rows outside the text are clamped to the first or last row.
     */
    public final int getColumn(int line, int px)
    {
        int ret = 0;
        
        if(line > size())
        {
            line = size();
        }else if(line < 1){
            line = 1;
        }
        
        int size = 0;
        String str = null;
        StringBuffer buf = (StringBuffer) elementAt(line - 1);
        ret = buf.length();
        
        // On an empty line the width is 0, the float product is NaN and casts to 0, which equals
        // the length, so the result is column 1.
        ret = (int) (ret * ((float) px / (helper.getStringWidth(buf.toString()) + totalTabSize(buf.toString()))));

        int lastOp = 0;

        // A guess at or past the line end returns the column after the last character, and a guess
        // of 0 or less returns column 1.
        if(ret >= buf.length())
        {
            return buf.length() + 1;
        }else if(ret <= 0){
            return 1;
        }
        
        // Example with four 10-pixel characters "abcd" and px 25: the guess is 2, "ab" is 20 wide
        // so it steps right to 3, "abc" is 30 wide after a right step, so it returns 3, placing
        // the cursor before 'c'.
        while(true)
        {
            str = buf.substring(0, ret);
            size = helper.getStringWidth(str) + totalTabSize(str);
            
            if(size < px)
            {
                if(lastOp == 2)
                {
                    lastOp = 1;
                    return ret + 1;
                }else{
                    lastOp = 1;
                    if(ret < buf.length())
                    {
                        ret++;
                    }else{
                        return ret + 1;
                    }
                }
            }else{
                if(lastOp == 1)
                {
                    lastOp = 2;
                    return ret;
                }else{
                    lastOp = 2;
                    ret--;
                }
            }
        }
    }
    
    /**
     * Empty texts are not recorded, but null is. addThisItem true means undo re-inserts the text,
     * because it was removed; false means undo deletes it, because it was inserted. relatedUndo
     * makes undo continue to the next older action. Past MAX_UNDO_SIZE the oldest action is
     * dropped and undoOverflow blocks undo from clearing the dirty flag.
     */
    private void addUndo(int row, int col, boolean addThisItem, String text, boolean relatedUndo)
    {
        if(text == null || text.length() > 0)
        {
            EditorUndoAction action = new EditorUndoAction(row, col, addThisItem, text, relatedUndo);
            undoActions.push(action);
            if(undoActions.size() > MAX_UNDO_SIZE)
            {
                undoActions.removeElementAt(0);
                undoOverflow = true;
            }
        }
    }
    
    public synchronized boolean deleteCharAt(int line, int column)
    {
        return deleteCharAt(line, column, true);
    }
    
    /**
     * A column inside the line removes that 1-based character. A column past the end joins the
     * next line onto this one, recorded as a removed "\n", and only this join returns true; for
     * example, column 3 on "ab" merges the following row into it.
     */
    private synchronized boolean deleteCharAt(int line, int column, boolean canUndo)
    {
        boolean ret = false;
        if(canModifyBuffer())
        {
            if(line > 0 && line < size() + 1)
            {
                StringBuffer buf = (StringBuffer) elementAt(line - 1);
                if(column <= buf.length())
                {
                    String s = buf.substring(column - 1, column);
                    if(canUndo)
                    {
                        addUndo(line, column, true, s, false);
                    }
                    buf.deleteCharAt(column - 1);
                }else if(line < size()){
                    StringBuffer buf2 = (StringBuffer) elementAt(line);
                    buf.append(buf2.toString());
                    // Vector.remove matches by equals, and StringBuffer compares by identity, so
                    // exactly this line object is removed.
                    remove(buf2);
                    if(canUndo)
                    {
                        addUndo(line, column, true, "\n", false);
                    }
                    ret = true;
                }
                resetMaxLineWidth(buf);
            }
            resetSearchCache();
            hasNewData = true;
            setDirty(true);
        }else{
            showCannotModifyDialog();
        }
        
        return ret;
    }
    
    public synchronized boolean deleteTextAt(Cursor cursor)
    {
        return deleteTextAt(cursor.getStartSelectedRow(),
                            cursor.getStartSelectedColumn(),
                            cursor.getEndSelectedRow(),
                            cursor.getEndSelectedColumn(),
                            true);
    }
    
    public synchronized boolean deleteTextAt(int row1, int col1, int row2, int col2)
    {
        return deleteTextAt(row1, col1, row2, col2, true); 
    }
    
    /**
     * Deletes from (row1, col1) up to but not including (row2, col2), with 1-based columns. The
     * removed text is captured for undo before anything changes. Three cases: one row, two
     * adjacent rows, or rows with others between them.
     */
    public synchronized boolean deleteTextAt(int row1, int col1, int row2, int col2, boolean canUndo)
    {
        boolean ret = false;
        
        if(canModifyBuffer())
        {
            if(canUndo)
            {
                addUndo(row1, col1, true, getTextAt(row1, col1, row2, col2), false);
            }
            
            if(size() > 0)
            {
                if(row1 == row2)
                {
                    ((StringBuffer) elementAt(row1 - 1)).delete(col1 - 1, col2 - 1);
                }else if(row1 + 1 != row2){
                    StringBuffer buf1 = (StringBuffer) elementAt(row1 - 1);
                    buf1.delete(col1 - 1, buf1.length());
                    // Removes the rows strictly between the two ends. For rows 2 to 5 this runs
                    // twice, each time removing index row1, so the old row 5 moves to index row1
                    // and is read next as buf2.
                    for(int i = row1; i < row2- 1; i++)
                    {
                        removeElementAt(row1);
                    }
                    StringBuffer buf2 = (StringBuffer) elementAt(row1);
                    buf2.delete(0, col2 - 1);
                    buf1.append(buf2.toString());
                    resetMaxLineWidth(buf1);
                    remove(buf2);
                }else{
                    StringBuffer buf1 = (StringBuffer) elementAt(row1 - 1);
                    buf1.delete(col1 - 1, buf1.length());
                    StringBuffer buf2 = (StringBuffer) elementAt(row2 - 1);
                    buf2.delete(0, col2 - 1);
                    buf1.append(buf2.toString());
                    resetMaxLineWidth(buf1);
                    remove(buf2);
                }
                resetSearchCache();
                hasNewData = true;
                setDirty(true);
                ret = true;
            }
        }else{
            showCannotModifyDialog();
        }
        
        return ret;
    }
    
    /**
     * A read-only buffer never reports dirty, even if isDirty was set before it became read-only.
     */
    public boolean isDirty()
    {
        if(isDirty && canModifyBuffer())
        {
            return true;
        }else{
            return false;
        }
    }
    
    public void setDirty(boolean val)
    {
        isDirty = val;
    }
    
    public boolean isRecentlyColorized()
    {
        return isRecentlyColorized;
    }
    
    public void setRecentlyColorized(boolean val)
    {
        isRecentlyColorized = val;
    }
    
    public boolean canUndo()
    {
        return !undoActions.empty();
    }
    
    public void clearUndo()
    {
        undoActions.clear();
        undoOverflow = false;
    }
    
    /**
     * Pops actions until it reaches one without the related flag, so a group undoes as one step.
     * Each action is replayed with canUndo false so the replay adds no new actions. The colorizer
     * lock is taken before the synchronized edit methods take this object's lock, the same order
     * replace-all uses.
     */
    public void undo()
    {
        EditorUndoAction undo;
        int r1 = 1;
        int c1 = 1;
        synchronized(colorizer)
        {
            while(!undoActions.empty())
            {
                undo = (EditorUndoAction) undoActions.pop();
                r1 = undo.getRow();
                c1 = undo.getColumn();
                if(!undo.addThisItem())
                {
                    int lines = 0;
                    String str = undo.getText();
                    int idx = str.indexOf("\n");
                    
                    while(idx > -1)
                    {
                        lines++;
                        idx = str.indexOf("\n", idx + 1);
                    }
                    
                    // End of inserted text: count its newlines. Text "ab\ncd" inserted at row 3,
                    // column 5 has one newline, so r2 is 4 and c2 = 5 - 2 = 3, the column just
                    // after "cd" on row 4. Single-line text ends at c1 plus its length.
                    int r2 = undo.getRow() + lines;
                    int c2;
                    if(lines == 0)
                    {
                        c2 = c1 + str.length();
                    }else{
                        idx = str.lastIndexOf("\n");
                        c2 = str.length() - idx;
                    }
                    deleteTextAt(r1, 
                                 c1,
                                 r2,
                                 c2,
                                 false);
                    colorizer.deleteMarkers(r1,c1,r2,c2);
                }else{
                    String insertText = undo.getText();
                    insertStringAt(r1, 
                                   c1,
                                   insertText,
                                   false);
                    
                    colorizer.resetMarkersAt(r1,c1,insertText);
                }
                if(!undo.hasRelatedUndo())
                {
                    break;
                }
            }
            
            // The buffer counts as clean again only when every action has been undone and none was
            // dropped by overflow.
            if(undoActions.empty() && !undoOverflow)
            {
                setDirty(false);
                helper.updateStatus();
            }
        }
        // The cursor goes to the position of the last action processed, the oldest in the group.
        cursor.setCursorBegin(r1, c1, true);
        runColorizerThread();
    }
    
    public synchronized String getSelectedText(Cursor cursor)
    {
        return substring(cursor.getStartSelectedRow(),
                         cursor.getStartSelectedColumn(),
                         cursor.getEndSelectedRow(),
                         cursor.getEndSelectedColumn());
    }
    
    /**
     * Uses the same start-inclusive, end-exclusive range as deleteTextAt and joins rows with "\n";
     * it returns null only when there are no lines.
     */
    public synchronized String substring(int row1, int col1, int row2, int col2)
    {
        String ret = null;
        
        if(size() > 0)
        {
            if(row1 == row2)
            {
                ret = ((StringBuffer) elementAt(row1 - 1)).substring(col1 - 1, col2 - 1);
            }else if(row1 + 1 != row2){
                StringBuffer buf = new StringBuffer();
                StringBuffer buf1 = (StringBuffer) elementAt(row1 - 1);
                buf.append(buf1.substring(col1 - 1, buf1.length()));
                buf.append("\n");
                for(int i = row1; i < row2 - 1; i++)
                {
                    buf1 = (StringBuffer) elementAt(i);
                    buf.append(buf1.toString());
                    buf.append("\n");
                }
                buf1 = (StringBuffer) elementAt(row2 - 1);
                buf.append(buf1.substring(0, col2 - 1));
                ret = buf.toString();
            }else{
                StringBuffer buf = new StringBuffer();
                StringBuffer buf1 = (StringBuffer) elementAt(row1 - 1);
                buf.append(buf1.substring(col1 - 1, buf1.length()));
                buf.append("\n");
                buf1 = (StringBuffer) elementAt(row2 - 1);
                buf.append(buf1.substring(0, col2 - 1));
                ret = buf.toString();
            }
        }
        
        return ret;
    }
    
    /**
     * Joins the lines with the helper's return string, then cuts at the last separator, which the
     * loop always appends after the final line. Lines "a", "b" and "" with "\n" give "a\nb\n".
     */
    public synchronized String getText()
    {
        StringBuffer ret = new StringBuffer();
        for(int i = 0; i < size(); i++)
        {
            ret.append(((StringBuffer) elementAt(i)).toString());
            ret.append(helper.getReturnString());
        }
        return ret.substring(0, ret.lastIndexOf(helper.getReturnString()));
    }
    
    public synchronized String getTextAt(int line)
    {
        return ((StringBuffer) elementAt(line - 1)).toString();
    }
    
    /**
     * Same range rules as substring, built by one loop over the rows; deleteTextAt uses it to
     * capture the removed text for undo.
     */
    public synchronized String getTextAt(int row1, int col1, int row2, int col2)
    {
        StringBuffer ret = new StringBuffer();
        for(int i = row1; i < row2 + 1; i++)
        {
            StringBuffer b = (StringBuffer) elementAt(i - 1);
            if(i == row1 && i == row2)
            {
                ret.append(b.substring(col1 - 1, col2 - 1));
            }else if(i == row1){
                ret.append(b.substring(col1 - 1, b.length()) + "\n");
            }else if(i == row2){
                ret.append(b.substring(0, col2 - 1));
            }else{
                ret.append(b.toString() + "\n");
            }
        }
        return ret.toString();
    }
    
    public synchronized boolean insertCharAt(int row, int col, char character)
    {
        return insertStringAt(row, col, String.valueOf(character));
    }
    
    public synchronized boolean insertStringAt(int row, int col, String str)
    {
        return insertStringAt(row, col, str, true);
    }
    
    /**
     * Records the insert for undo before changing the lines. A single non-whitespace character is
     * linked to the action below it, so typing "x y" and undoing once removes "y" together with
     * the space before it. Text with a newline splits the row at col.
     */
    public synchronized boolean insertStringAt(int row, int col, String str, boolean canUndo)
    {
        boolean ret = false;
        if(canModifyBuffer())
        {
            if(canUndo)
            {
                if(str.length() == 1)
                {
                    if(Character.isWhitespace(str.charAt(0)))
                    {
                        addUndo(row, col, false, str, false);
                    }else{
                        addUndo(row, col, false, str, true);
                    }
                }else{
                    addUndo(row, col, false, str, false);
                }
            }
            
            if(row > 0 && row < size() + 1)
            {
                ret = true;
                StringBuffer buf = (StringBuffer) elementAt(row - 1);
                if(col > 0)
                {
                    int startIdx = 0;
                    int newlineIdx = str.indexOf("\n");
                    if(newlineIdx >= 0)
                    {
                        // The row's tail after col is kept aside, the first piece of the text is
                        // appended to the head, middle pieces become new rows, and the last piece
                        // is put before the tail. Inserting "X\nY\nZ" at column 3 of "hello" gives
                        // rows "heX", "Y" and "Zllo".
                        StringBuffer buf2 = new StringBuffer(buf.substring(col - 1, buf.length()));
                        buf.delete(col - 1, buf.length());
                        buf.append(str.substring(startIdx, newlineIdx));
                        resetMaxLineWidth(buf);

                        startIdx = newlineIdx + 1;
                        newlineIdx = str.indexOf('\n', startIdx);
                        
                        StringBuffer buf3;
                        int offset = 0;
                        while(newlineIdx >= 0)
                        {
                            buf3 = new StringBuffer(str.substring(startIdx, newlineIdx));
                            insertElementAt(buf3, row + offset);
                            startIdx = newlineIdx + 1;
                            newlineIdx = str.indexOf('\n', startIdx);
                            resetMaxLineWidth(buf3);
                            offset++;
                        }
                        buf2.insert(0, str.substring(startIdx, str.length()));
                        resetMaxLineWidth(buf2);
                        insertElementAt(buf2, row + offset);
                    }else{
                        // A column past the end appends rather than failing.
                        if(col <= buf.length())
                        {
                            buf.insert(col - 1, str);
                        }else{
                            buf.append(str);
                        }
                        resetMaxLineWidth(buf);
                    }
                    hasNewData = true;
                    setDirty(true);
                }
                resetSearchCache();
            }else if(size() == 0){
                StringBuffer buf = new StringBuffer();
                add(buf);
                insertStringAt(row, col, str);
                hasNewData = true;
                setDirty(true);
            }
        }else{
            showCannotModifyDialog();
        }
        return ret;
    }
    
    /**
     * Rows past the end are clamped to the last row and the column just past its last character;
     * rows below 1 are passed on unchanged.
     */
    public synchronized void setSelection(int row1, int col1, int row2, int col2)
    {
        if(row1 > size())
        {
            row1 = size();
            col1 = getMaxColumn(row1);
        }
        
        if(row2 > size())
        {
            row2 = size();
            col2 = getMaxColumn(row2);
        }
        
        cursor.setCursorBegin(row1, col1, true);
        cursor.setCursorEnd(row2, col2);
    }
    
    /**
     * Turns a character offset into a row and column by subtracting whole line lengths. Newlines
     * are not counted. It stops at the last row. Example with three lines of lengths 5, 7
     * and 4: value 8 gives row 2, column 3.
     */
    public synchronized void setCursorBegin(Cursor cursor, int value, boolean reset)
    {
        int row = 1;
        int lineSize;
        
        while(true)
        {
            lineSize = ((StringBuffer) elementAt(row - 1)).length();
            if((value - lineSize) <= 0)
            {
                break;
            }else{
                value -= lineSize;
                if(row < size())
                {
                    row++;
                }else{
                    break;
                }
            }
        }
        cursor.setCursorBegin(row, value, reset);
    }
    
    /**
     * Maps a character offset to a row and column the same way setCursorBegin does, then moves the
     * selection end there.
     */
    public synchronized void setCursorEnd(Cursor cursor, int value)
    {
        int row = 1;
        int lineSize;
        
        while(true)
        {
            lineSize = ((StringBuffer) elementAt(row - 1)).length();
            if((value - lineSize) <= 0)
            {
                break;
            }else{
                value -= lineSize;
                if(row < size())
                {
                    row++;
                }else{
                    break;
                }
            }
        }
        cursor.setCursorEnd(row, value);
    }
    
    /**
     * Runs a new backward search only when the start row, column, direction or text differ from
     * the cached search, so calling lastRowWith and then lastColumnWith with the same arguments
     * searches once. Every edit clears the cache through resetSearchCache.
     */
    public synchronized int lastRowWith(final String str, int activeRow, int activeColumn, boolean matchCase)
    {
        int ret = -1;
        
        if(size() > 0)
        {
            if(!(recentSearchRow == activeRow &&
               recentSearchColumn == activeColumn &&
               searchDirection == -1 &&
               recentSearchText.equals(str)))
            {
                _lastIndexOf(str, activeRow, activeColumn, matchCase);
            }
            
            ret = recentFoundRow;
        }
        
        return ret;
    }
    
    public synchronized int lastColumnWith(final String str, int activeRow, int activeColumn, boolean matchCase)
    {
        int ret = -1;
        
        if(size() > 0)
        {
            if(!(recentSearchRow == activeRow &&
               recentSearchColumn == activeColumn &&
               searchDirection == -1 &&
               recentSearchText.equals(str)))
            {
                _lastIndexOf(str, activeRow, activeColumn, matchCase);
            }
            
            ret = recentFoundColumn;
        }
        
        return ret;
    }
    
    /**
     * Forward version of the cached lookup: reuses the last forward result for the same start and
     * text; -1 means not found.
     */
    public synchronized int nextRowWith(final String str, int activeRow, int activeColumn, boolean matchCase)
    {
        int ret = -1;
        
        if(size() > 0)
        {
            if(!(recentSearchRow == activeRow &&
               recentSearchColumn == activeColumn &&
               searchDirection == 1 &&
               recentSearchText.equals(str)))
            {
                _indexOf(str, activeRow, activeColumn, matchCase);
            }
            
            ret = recentFoundRow;
        }
        
        return ret;
    }
    
    public synchronized int nextColumnWith(final String str, int activeRow, int activeColumn, boolean matchCase)
    {
        int ret = -1;
        
        if(size() > 0)
        {
            if(!(recentSearchRow == activeRow &&
               recentSearchColumn == activeColumn &&
               searchDirection == 1 &&
               recentSearchText.equals(str)))
            {
                _indexOf(str, activeRow, activeColumn, matchCase);
            }
            
            ret = recentFoundColumn;
        }
        
        return ret;
    }
    
    /**
     * Starts the backward search just before the selection start and returns a detached Cursor
     * spanning the match on its row, or null when nothing is found.
     */
    public synchronized Cursor lastIndexOf(String searchText, Cursor cursor, boolean matchCase)
    {
        Cursor ret = null;
        if(size() > 0)
        {
            int row = cursor.getStartSelectedRow(), col = cursor.getStartSelectedColumn() - 1;

            _lastIndexOf(searchText, row, col, matchCase);
            
            if(recentFoundRow > 0)
            {
                ret = new Cursor(null);
                ret.setCursorBegin(recentFoundRow, recentFoundColumn, false);
                ret.setCursorEnd(recentFoundRow, recentFoundColumn + searchText.length());
            }
        }
        return ret;
    }
    
    /**
     * Searches the start row from col, then each earlier row from its end. If nothing is found
     * down to row 1, the found row and column become -1. The results are left in the cache fields,
     * which the callers read.
     */
    private void _lastIndexOf(String str, int row, int col, boolean matchCase)
    {
        int i;
        recentSearchText = str;
        recentSearchRow = row;
        recentSearchColumn = col;
        
        StringBuffer buf = (StringBuffer) elementAt(row - 1);
        while(true)
        {
            i = StringUtil.lastIndexOf(str, buf.toString(), col - 1, matchCase);
            if(i >= 0)
            {
                col = i + 1;
                break;
            }else{
                if(row > 1)
                {
                    row--;
                    buf = (StringBuffer) elementAt(row - 1);
                    col = buf.length();
                }else{
                    row = -1;
                    break;
                }
            }
        }
        
        searchDirection = -1;
        recentFoundColumn = col;
        if(row < 0)
        {
            recentFoundColumn = -1;
        }
        recentFoundRow = row;
    }
    
    /**
     * Starts the forward search at the selection end so the current match is passed over, and
     * returns a detached Cursor covering the next match, or null.
     */
    public synchronized Cursor indexOf(String searchText, Cursor cursor, boolean matchCase)
    {
        Cursor ret = null;
        if(size() > 0)
        {
            int row = cursor.getEndSelectedRow(), col = cursor.getEndSelectedColumn();
            
            recentSearchRow = row;
            recentSearchColumn = col;
            
            _indexOf(searchText, row, col, matchCase);

            if(recentFoundRow > 0)
            {
                ret = new Cursor(null);
                ret.setCursorBegin(recentFoundRow, recentFoundColumn, false);
                ret.setCursorEnd(recentFoundRow, recentFoundColumn + searchText.length());
            }
        }
        return ret;
    }
    
    /**
     * Searches the start row from col, then each later row from column 1. Past the last row the
     * found row and column become -1.
     */
    private void _indexOf(String str, int row, int col, boolean matchCase)
    {
        int i;
        recentSearchText = str;
        recentSearchRow = row;
        recentSearchColumn = col;
        while(true)
        {
            StringBuffer buf = (StringBuffer) elementAt(row - 1);
            i = StringUtil.indexOf(str, buf.toString(), col - 1, matchCase);
            if(i >= 0)
            {
                col = i + 1;
                break;
            }else{
                if(row < size())
                {
                    row++;
                    col = 1;
                }else{
                    row = -1;
                    break;
                }
            }
        }
        
        searchDirection = 1;
        recentFoundColumn = col;
        if(row < 0)
        {
            recentFoundColumn = -1;
        }
        recentFoundRow = row;
    }
    
    /**
     * Every replacement pushes a re-insert of the match and a delete of the replacement; every
     * action except the very first is linked, so a single undo reverts all of them in reverse
     * order. Searching resumes after the inserted text so the replacement is never matched again.
     * Example: "aaa", replacing "a" with "bb", matches at 0, 2 and 4 and ends as "bbbbbb".
     */
    public boolean replaceAllOccurrences(String matchText, String replaceText, boolean matchCase)
    {
        // The colorizer's lock comes first, as in undo and the colorizer thread.
        synchronized(colorizer)
        {
        synchronized(this)
        {
        boolean hasAtleastOne = false;
        int j, length = matchText.length();
        
        if(canModifyBuffer())
        {
            synchronized(colorizer)
            {
                for(int i = 0; i < size(); i++)
                {
                    StringBuffer buf = (StringBuffer) elementAt(i);
                    for(j = StringUtil.indexOf(matchText, buf.toString(), 0, matchCase);
                        j >= 0;
                        j = StringUtil.indexOf(matchText, buf.toString(), j + replaceText.length(), matchCase))
                    {
                        if(!hasAtleastOne)
                        {
                            addUndo(i + 1, j + 1, true, matchText, false);
                            hasAtleastOne = true;
                        }else{
                            addUndo(i + 1, j + 1, true, matchText, true);
                        }
                        addUndo(i + 1, j + 1, false, replaceText, true);
                        buf.delete(j, j + length);
                        buf.insert(j, replaceText);
                        resetMaxLineWidth(buf);
                        // Stops scanning a line once the replacement reaches its end, since no
                        // match can follow.
                        if(j + replaceText.length() >= buf.length())
                        {
                            break;
                        }
                    }
                }
            }
            resetSearchCache();
            if(hasAtleastOne)
            {
                setDirty(true);
            }
            return hasAtleastOne;
        }else{
            showCannotModifyDialog();
            return false;
        }
        }
        }
    }
    
    /**
     * A different line that is wider becomes the new widest line. If the widest line itself
     * shrank, every line is measured again to find the new maximum; if it grew or stayed equal,
     * only the stored width is updated. Nothing happens before a helper is set.
     */
    protected void resetMaxLineWidth(StringBuffer buf)
    {
        if(helper != null)
        {
            String text = buf.toString();
            int i = helper.getStringWidth(text) + totalTabSize(text);
            if(i > maxLineWidth && buf != maxLineBuffer)
            {
                maxLineWidth = i;
                maxLineBuffer = buf;
            }else if(maxLineBuffer == buf){
                //check previous max
                int len = helper.getStringWidth(text) + totalTabSize(text);
                if(len < maxLineWidth)
                {
                    maxLineWidth = 0;
                    StringBuffer sb;
                    for(int idx = 0; idx < size(); idx++)
                    {
                        sb = (StringBuffer) elementAt(idx);
                        text = sb.toString();
                        len = helper.getStringWidth(text) + totalTabSize(text);
                        if(maxLineWidth < len)
                        {
                            maxLineWidth = len;
                            maxLineBuffer = sb;
                        }
                    }
                }else{
                    maxLineWidth = len;
                }
            }
        }
    }
    
    /**
     * Sets the cached positions to -1 so the next *With call always searches again.
     */
    private void resetSearchCache()
    {
        recentSearchRow = -1;
        recentSearchColumn = -1;
        recentFoundRow = -1;
        recentFoundColumn = -1;
    }
    
    /**
     * No message is shown while the application is locked.
     */
    private void showCannotModifyDialog()
    {
        if(!App.isAppLocked())
        {
            AppLogger.showMessage(CANNOT_MODIFY_BUFFER, 2);
        }
    }
    
    public MIMEType getMIMEType()
    {
        return mimeType;
    }
    
    public void setBinary(boolean binary)
    {
        isBinary = binary;
    }
    
    public boolean isBinary()
    {
        return isBinary;
    }
    
    /**
     * Looks only at the first line; writeBinary writes nothing unless it starts with NL_ZEROS.
     */
    public boolean isTextBinary()
    {
        String text = ((StringBuffer) elementAt(0)).toString();
        return text.startsWith(NL_ZEROS);
    }
    
    public void writeBinary(OutputStream output) throws IOException
    {
        if(isTextBinary())
        {
            BinaryUtil.writeBinary(this, output);
        }
    }
    
    public int getMaxColumns()
    {
        return maxColumn;
    }

    public boolean isBeautifyable()
    {
        if(mimeType.isHTML() || mimeType.isXML() || 
              mimeType.getName().equals(NL_APPLICATION_X_MIME))
        {
            return true;
        }
        return false;
    }

    /**
     * Any type that is neither HTML nor XML goes to the multi-document XML scan, so
     * isBeautifyable's MIME check leads here.
     */
    public void beautify()
    {
        if(mimeType.isHTML())
        {
            //beautify the html
            beautifyHTML();
        }else if(mimeType.isXML()){
            //beautify the xml code
            beautifyXML();
        }else{
        	beautifyMultiXML();
        }
    }
    
    /**
     * Finds each row with an XML prolog, works out the root element name from the text after the
     * prolog on that row or from the next non-blank row, gathers trimmed rows up to the one
     * holding the closing root tag, and replaces those rows with the beautified document. The scan
     * then resumes on the row after the prolog.
     */
    private void beautifyMultiXML()
    {
    	int xmlPrologRow = nextRowWith(NL_XML_PROLOG, 1, 1, true);
    	
    	while(xmlPrologRow > -1)
    	{
    		String firstLine;
    		
    		String xmlPrologLine = getTextAt(xmlPrologRow).trim();
    		int rootCol = xmlPrologLine.indexOf('<', 2);
    		if(rootCol > 0)
    		{
        		firstLine = xmlPrologLine.substring(rootCol);
    		}else{
    			int firstLineIndex = xmlPrologRow + 1;
    			firstLine = getTextAt(firstLineIndex).trim();
    			while(firstLine.length() == 0 && size() > firstLineIndex)
    			{
    				firstLine = getTextAt(firstLineIndex).trim();
    				firstLineIndex++;
    			}
    		}
    		// If neither a space nor a '>' follows the name, rootElemEnd is -1 and this document is
    		// skipped.
    		int rootElemEnd = firstLine.indexOf(' ', 1);
    		// The name ends at the first space or the first '>' after it, whichever comes first.
    		// "<root attr='1'>" gives "root", "<a>b c" gives "a", and a name followed by neither
    		// leaves -1 and skips the document.
    		if(rootElemEnd < 0 || (firstLine.indexOf('>', 1) > -1 && firstLine.indexOf('>', 1) < rootElemEnd))
    		{
    			rootElemEnd = firstLine.indexOf('>', 1);
    		}
    		if(rootElemEnd > 0 && rootElemEnd < firstLine.length() && firstLine.charAt(rootElemEnd) == '/')
    		{
    			rootElemEnd = -1;
    		}
    		
    		if(rootElemEnd > -1)
    		{
    			String rootElemName = firstLine.substring(1, rootElemEnd);
    			StringBuffer sb = new StringBuffer();
    			int i = xmlPrologRow;
    			// Collects trimmed rows without separators until a row holds the closing tag. If
    			// none does, i ends past the last row and the range is left untouched.
    			while(i < size()+1)
    			{
    				String line = getTextAt(i).trim();
    				int rootEnd = line.lastIndexOf("</" + rootElemName + ">");
    				if(rootEnd != -1)
    				{
    					rootEnd += 2; //account for the </
    				}
    				sb.append(line);
    				if(rootEnd != -1 && (rootEnd >= rootElemEnd || i > xmlPrologRow+1))
    				{
    					break;
    				}
    				i++;
    			}
    			if(i <= size())
    			{
    				beautifyXML(sb.toString(), xmlPrologRow, i);
    			}
    		}
    		
    		if(size() > xmlPrologRow + 1)
    		{
    			xmlPrologRow = nextRowWith(NL_XML_PROLOG, xmlPrologRow + 1, 1, true);
    		}else{
    			xmlPrologRow = -1;
    		}
    	}
    }
    
    /**
     * Sends the whole text through HTMLBeautifier at width 60 and loads the result with beautify
     * off, so setText does not reformat again. The selection then collapses to column 1 of its
     * row. On an exception it is only logged and the text stays as it was.
     */
    private void beautifyHTML()
    {
        try
        {
            HTMLBeautifier beautifier = new HTMLBeautifier();
            beautifier.setWidth(60);
            StringWriter writer = new StringWriter();
            beautifier.transform(titleName, new StringReader(getText()), writer);
            setText(writer.toString(), 0, 0, false);
            setSelection(cursor.getStartSelectedRow(), 1, cursor.getStartSelectedRow(), 1);
        }catch(InterruptedException ex){
            AppLogger.logException(ex);
        }catch(IOException ex){
            AppLogger.logException(ex);
        }
    }
    
    private void beautifyXML()
    {
        if(size() > 0)
        {
            String text = getText();
            
            beautifyXML(text, 1, size());
        }
    }
    
    /**
     * Forces the buffer writable so read-only content can be reformatted, empties rows row1 to
     * row2 without undo, and inserts the beautified lines before the emptied row, which stays
     * below them. The change records no undo action.
     */
    private void beautifyXML(String text, int row1, int row2)
    {
        if(text == null || text.trim().length() == 0)
        {
            return;
        }
        boolean modifyable = canModifyBuffer;
        canModifyBuffer = true;
        deleteTextAt(row1, 1, row2, getTextAt(row2).length() + 1, false);
        String prettyXML = XMLUtil.attemptBeautify(text);
        insertTextAt(prettyXML, row1);
        canModifyBuffer = modifyable;
        setSelection(cursor.getStartSelectedRow(), 1, cursor.getStartSelectedRow(), 1);
    }
    
    /**
     * Empties the lines and the width, then reloads synchronously through the StringReader path.
     * maxColumn keeps its old value, and the cursor is reapplied at its current row and column.
     */
    public void setText(String text, int line, int column, boolean beautify)
    {
        clear();
        maxLineWidth = 0;
        createBuffers(new StringReader(text), line, column, beautify);
        cursor.setCursorBegin(cursor.currentRow, cursor.currentColumn, true);
    }
    
    /**
     * Records the whole text as a single re-insert action at row 1, column 1, so undo restores the
     * cleared content into the remaining empty line.
     */
    public void clearText()
    {
        String text = getText();
        if(text != null)
        {
            addUndo(1, 1, true, text, false);
        }
        setText("", 0, 0, false);
    }
    
    /**
     * Converts the 1-based line to an index and inserts each parsed line in order before the row
     * that was there, then forces a new colorizer thread.
     */
    private void insertTextAt(String text, int line)
    {
        line--;
        //read the new text
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new StringReader(text));
            String str;
            while((str = reader.readLine()) != null)
            {
                if(str.length() > maxColumn)
                {
                    maxColumn = str.length();
                }
                StringBuffer buf = new StringBuffer(str);
                insertElementAt(buf, line++);
                
                resetMaxLineWidth(buf);
            }
            runColorizerThread(true);
        }catch(IOException ex){
            AppLogger.showMessage(WebtoolConstants.get("error.reading.compound", getTitleName(), Util.getMessage(ex)));
        }finally{
            try
            {
                if(reader != null)
                {
                    reader.close();
                }
            }catch(IOException ex){
                AppLogger.logException(ex); 
            }
        }
    }

    public String getEncoding()
    {
    	return encoding;
    }
}
