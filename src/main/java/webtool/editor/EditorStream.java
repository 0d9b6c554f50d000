/*
 * Collects bytes written to an output stream into a read-only EditorTextContent, one StringBuffer
 * per line, so program output shows up in an editor result window. When the application console is
 * shown, setContent builds a real EditorComponent and the first written byte opens its result
 * window; otherwise the text goes to content backed by EditorContentHelperStub. A shared daemon
 * Timer runs a ColorizingTask for each stream every 500 ms, and colorizeStream recolors only after
 * new data arrives. Serialization stores a version byte, the name and the MIME type name, and
 * reading rebuilds the content when the console is shown.
 */
package webtool.editor;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.EditorInputObject;
import com.ellelia.gui.IconFullNameProvider;
import com.ellelia.gui.IconProvider;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.stream.UpstreamNameHoldingSerializedOutputStream;

/**
 * Used instead of a FileOutputStream - simply appends to the editor's end. 
 */
public class EditorStream extends UpstreamNameHoldingSerializedOutputStream
    implements ResultWindowUser, IconProvider, EditorInputObject, IconFullNameProvider {
    /* ======== Resources ======== */
    private static final String RESULTS = WebtoolConstants.get("results");
    private static final String NL_ICON_NAME = "HttpStream.gif"; /* NOI18N */

    /* ======== Constants ======== */
  	public static final String ICON_FULL_NAME = "HttpStream.gif"; /* NOI18N */
    /**
     * Written first by writeExternal; readExternal accepts versions 1 and 2, where 2 adds the
     * stored name.
     */
    private static final int VERSION = 2;

    /* ======== Members ======== */
    private transient EditorTextContent content = null;
    /**
     * The line currently receiving characters; write replaces it at each newline, so earlier
     * buffers stay in the content as finished lines.
     */
    private transient StringBuffer line = null;
    /**
     * Set only when a console is shown and cleared after its first use, so the result window is
     * requested once per setContent.
     */
    private transient Runnable windowCreator = null;
    private String name;
    /**
     * Static and created by the first constructor call, so all streams share one daemon thread
     * that does not keep the JVM running.
     */
    private static Timer timer;
    private TimerTask colorTask;
    
  /**
   *  Creates an EditorStream instance. The default mime type will be
   *  MIMEType.CONTENT_UNKNOWN.
   */ 
  public EditorStream() {
      this(MIMEType.CONTENT_UNKNOWN);
  }

    /**
     * Creates an EditorStream instance.
     * 
     * @param type
     *            the MIME type of the EditorStream.
     */
  public EditorStream(MIMEType type) {
      this(type, ""); /* NOI18N */
  }

    /**
     * Creates an EditorStream instance.
     * 
     * @param type
     *            the MIME type of the EditorStream.
     * @param title
     *            the title of the EditorStream.
     */
  public EditorStream(MIMEType type, String title) {
    setContent(type, title);
    
    if (timer == null) {
      timer = new Timer(true);
    }
    colorTask = new ColorizingTask(this);
    // The task runs at once and then every 500 ms until finalize cancels it.
    timer.schedule(colorTask, 0, 500);
    name = title;
  }
  
    protected void colorizeStream()
    {
        // Skips work when a colorize just happened or nothing arrived since the last pass; write
        // sets both flags to request another run.
        if(
            (content != null) 
            && (content.isRecentlyColorized() == false 
            && content.hasNewData()))
        {
            content.runColorizerThread();
            // Cleared after starting the colorizer, so the next tick does nothing unless write
            // adds more text.
            content.setHasNewData(false);
        }
    }
  
    /**
     * @see Object#finalize()
     */
    public void finalize() throws Throwable
    {
        try
        {
            if(colorTask != null)
            {
                colorTask.cancel();
            }
        }
        finally
        {
            super.finalize();
        }
    }
  
    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj)
    {
        if((obj instanceof EditorStream) == false)
        {
            return false;
        }
        else
        {
            EditorStream es = (EditorStream) obj;
            // Two streams are equal when their current line buffers compare equal through
            // Util.equals.
            return Util.equals(line, es.line);
        }
    }
  
    /**
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        return (line == null) ? EditorStream.class.hashCode() : line.hashCode();
    }
  
  public String getStreamTypeName() {
    return RESULTS;
  }

  private final void setContent(MIMEType type, final String title) {
    if (App.showAppConsole()) {
      // If there's an AppConsole, open a real EditorComponent
        EditorComponent edComponent = new EditorComponent(
            App.getAppConsole(), null, type, true, upstreamOutputName);
      edComponent.editorViewer = new EditorViewer(edComponent) {
          // Closing the viewer builds a fresh content and window creator, so later output opens a
          // new window instead of going to the closed one.
          public void close() {
              super.close();
              setContent(type, title);
          }
        };
      content = edComponent.getEditorTextContent();
      
      Edit.configCursorStatusLabel(edComponent);

      windowCreator = new Runnable() {
          public void run() {
            App.getAppConsole().getResultWindow(EditorStream.this, true);
          }
        };
    } else {
      // If there is no AppConsole, just make a stubbed version:
      EditorContentHelper stub = new EditorContentHelperStub();
      String n = upstreamOutputName;
      content = new EditorTextContent(null, stub, n, type, 0, 0, false);
    }
    // The user cannot edit the buffer; text enters only through write.
    content.setCanModifyBuffer(false);
    if (title != null && title.length() > 0) {
      content.setTitleName(title);
    }

    line = new StringBuffer();
    // The first line buffer is inserted at index 0 of the new content.
    content.add(0, line);
  }
  
  public void write(int b) throws IOException {
    // Carriage returns are dropped, so both CR LF and LF end a line; bytes written while there is
    // no content are ignored.
    if (b != '\r' && content != null) {
      char c = (char) b;
      if (c == '\n') {
            // An empty line is skipped while the content holds two or fewer entries, so leading
            // blank lines do not appear; such a newline also does not mark new data.
            if (content.size() <= 2 && line.length() == 0) {
          return;
            }

        content.resetMaxLineWidth(line);

        line = new StringBuffer();
        // Each new line goes in at index size() - 1, ahead of the content's last entry.
        content.add(content.size() - 1, line);
      }
      else {
          line.append(c);
      }

        content.setHasNewData(true);
        content.setRecentlyColorized(false);

      if (windowCreator != null) {
        // Opening the window is handed to the Swing thread, and nulling the creator means only the
        // first byte after setContent triggers it.
        SwingUtil.invokeSoonest(windowCreator);
        windowCreator = null;
      }
    }
  }

  public void flush() throws IOException {
    super.flush();
    if (content != null) {
        // Updates the content's maximum width for a partial line that has no newline yet.
        content.resetMaxLineWidth(line);
    }
  }

  public EditorContentHelper getContentHelper() {
    return content.getContentHelper();
  }

  public Object getResultWindowID() {
    return content.getContentHelper().getResultWindowID();
  }

  public ResultWindow createResultWindow(Console pc) {
    return content.getContentHelper().createResultWindow(pc);
  }

  public void setUpstreamOutputName(String newName) {
    super.setUpstreamOutputName(newName);

    if (content != null) {
      // The title change is posted to the Swing thread rather than applied on the calling thread.
      SwingUtil.invokeSoonest(new Runnable() {
          public void run() {
            content.setTitleName(upstreamOutputName);
          }
        });
    }
  }

  protected void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // Out-of-range versions are rejected before super.readExternal reads anything more.
        if (version > VERSION || version < 1) {
      throw new UnsupportedVersion(version);
    }

    super.readExternal(in);

        switch (version)
        {
            default:
            {
                throw new UnsupportedVersion(version);
            }
            case 2:
            {
                name = FileUtil.readUTF(in, "name");
            }
            // Fall Through ...
            case 1:
            {
            }
        }
        
        // Older versions take the name from the tool.
        if (version < 2)
        {
            // Version 1 data stored no name, so it is taken from the enclosing Tool.
            Tool tool = (Tool) BranchUtil.getBranch(this, Tool.class);
            name = tool.getName();
        }
    String typeName = FileUtil.readUTF(in, "typeName"); /* NOI18N */
    MIMEManager manager =
        AppFeatureProvider.getAppFeature(MIMEManager.class);
    // Stays CONTENT_UNKNOWN when no MIME manager is registered.
    MIMEType type = MIMEType.CONTENT_UNKNOWN;
    if (manager != null) {
      type = manager.getType(typeName);
    }
    
    // Content is rebuilt with the name and type just read only when the console is shown.
    if (App.showAppConsole()) {
      setContent(type, name);
    }
  }

    /**
     * @see com.ellelia.util.SerializationOutput
     */
  public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
    super.writeExternal(out);
        FileUtil.writeUTF(out, name, "name");
    // A stream without content is saved as CONTENT_UNKNOWN, the same type readExternal falls back
    // to when no MIME manager is found.
    MIMEType type = (content == null)
        ? MIMEType.CONTENT_UNKNOWN
        : content.getMIMEType();
    FileUtil.writeUTF(out, type.getName(), "typeName"); /* NOI18N */
  }
  
    /**
     * @see IconProvider#getIcon()
     */
  public Icon getIcon() {
    MIMEManager manager =
        AppFeatureProvider.getAppFeature(MIMEManager.class);
    // The manager is only checked for null; the icon itself comes from the static
    // MIMEManager.getIcon.
    if (manager != null && content != null) {
      return MIMEManager.getIcon(content.getMIMEType());
    }
    return null;
  }
  
  public EditorTextContent getContent() {
      return content;
  }
	/**
	 *  Return the full icon name (path etc). The path is relative to Class.getResource(). <p>
	 *
	 *  For instance, if all your icons are in the package foo.bar.icons, <br>
	 *      Class.getResource("foo/bar/icons") should return the directory.<br>
	 *
	 *  like 'icons/tree.gif' which will automatically be prefixed by package name.
     * @see com.ellelia.gui.IconFullNameProvider#getIconFullName()
	 */
	public String getIconFullName() {
		return NL_ICON_NAME;
	}
}
