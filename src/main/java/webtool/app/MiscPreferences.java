/*
 * Holds miscellaneous application settings as a Branch node and MiscPreferenceProvider, with
 * getters and setters over plain fields. apply pushes four of the values into static fields of
 * other classes, so changes to those take effect only when it is called. writeOn and readFrom wrap
 * the fields in an envelope that records envelope version 1 and the concrete class name.
 * writeExternal always writes the newest layout, while readExternal accepts any layout from 1 to
 * VERSION and leaves fields an older stream lacks at their current values.
 */
package webtool.app;

import com.ellelia.html.HTMLDataReader;
import com.ellelia.preferences.MiscPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.List;

import webtool.path.PathWalker;
import webtool.site.WebSitePublisher;
import webtool.tool.OrphanFinder;

public class MiscPreferences
    implements Branch, MiscPreferenceProvider
{
  /*
   * version 1 - original version
   * version 2 - added relativeLocation
   * version 4 - created to write new Beautify Preferences
   * version 7 - added defaultPagesAreAnchors
   * version 8 - added repair
   * version 9 - added showDialogPreferences
   * version 10 - added runStaticAnalysis
   * version 11 - added showToolDescriptions
   * version 12 - added recordAllTraffic
   * version 13 - added reportDuplicateErrors
   * version 14 - added xmlPreferences
   * version 15 - added _maxFileSize
   */
  private static final int VERSION = 15;
  /**
   * These defaults are shared by the field initializers and by the matching readInt and writeInt
   * calls, so the initial, read and written defaults agree.
   */
  private static final int DEFAULT_DEFAULT_MAX_DEPTH = 3;
  private static final int DEFAULT_PROCESS_INCLUDES = 0;
  private static final int DEFAULT_SCRIPT_ITEMS_LIMIT = 100;
  private static final int DEFAULT_SIMULATE_JS_EVENTS  = 2;
  /**
   * Not written by writeExternal; readFrom sets it from its parent argument before reading the
   * body.
   */
  private transient Branch parentBranch;
  /**
   * Default 20. setMaxFileSize ignores values of zero or below, so setMaxFileSize(0) keeps the old
   * size.
   */
  private int _maxFileSize = 20;
  private XMLPreferences xmlPreferences = new XMLPreferences();
  private boolean reportDuplicateErrors = false;
  private boolean recordAllTraffic = true;
  private boolean showToolDescriptions = true;
  private boolean runStaticAnalysis = true;
  /**
   * Built with this instance as its owner. readExternal replaces it with an object read from the
   * stream for versions 9 and up.
   */
  private ShowDialogPreferences showDialogPreferences=
         new ShowDialogPreferences(this);
  private boolean repair = false;
  private boolean defaultPagesAreAnchors = false;
  private boolean showBrowserExtensionWarning = true;
  /**
   * Final, so readExternal reads into this existing object instead of replacing it.
   */
  private final BeautifyPreferences beautifyPrefs;
  private RelativeLocation jsTestLocation;
  private boolean sendURLAsUTF8 = false;
  private String characterEncoding = null;
  private boolean defaultEncoding = true;
  private boolean defaultFileBackup;
  private boolean defaultTomcatOn = false;
  /**
   * -1 is also the default passed when reading and writing loadingDepth.
   */
  private int loadingDepth = -1;
  private boolean loadJavaScript = true;
  private int simulateJavaScriptEvents = DEFAULT_SIMULATE_JS_EVENTS;
  private int processIncludes = DEFAULT_PROCESS_INCLUDES;
  private boolean flagNoScriptItemsLimit = false;
  private int totalScriptItemsLimit = DEFAULT_SCRIPT_ITEMS_LIMIT;
  private int defaultMaxDepth = DEFAULT_DEFAULT_MAX_DEPTH;
  private boolean oneFTPLog = true;
  private boolean debugFTP = true;

  public MiscPreferences()
  {
    beautifyPrefs = new BeautifyPreferences();
  }

  @Override
  public Branch getParentBranch()
  {
    return parentBranch;
  }

  public void setParentBranch(Branch parent)
  {
    parentBranch = parent;
  }

  @Override
  public boolean useSendURLAsUTF8()
  {
    return sendURLAsUTF8;
  }

  @Override
  public void setSendURLAsUTF8(boolean utf8)
  {
    sendURLAsUTF8 = utf8;
  }

  public String getCharacterEncoding()
  {
    return characterEncoding;
  }

  public void setCharacterEncoding(String encoding)
  {
    characterEncoding = encoding;
  }

  public boolean useDefaultEncoding()
  {
    return defaultEncoding;
  }

  public void setDefaultEncoding(boolean defaultEncoding)
  {
    this.defaultEncoding = defaultEncoding;
  }

  @Override
  public int getLoadingDepth()
  {
    return loadingDepth;
  }

  @Override
  public void setLoadingDepth(int depth)
  {
    loadingDepth = depth;
  }

  public void setSimulateJavaScriptEvents(int sim)
  {
    simulateJavaScriptEvents = sim;
  }

  public int getSimulateJavaScriptEvents()
  {
    // Disabling JavaScript loading masks the stored setting without changing it. With
    // simulateJavaScriptEvents 2 and loadJavaScript false this returns 0, and it returns 2 again
    // once loading is re-enabled.
    if(!loadJavaScript)
      return 0;

    return simulateJavaScriptEvents;
  }

  public void setLoadJavaScript(boolean b)
  {
    loadJavaScript = b;
  }

  public boolean getLoadJavaScript()
  {
    return loadJavaScript;
  }

  public boolean getFlagNoScriptItemsLimit()
  {
    return flagNoScriptItemsLimit;
  }

  public void setFlagNoScriptItemsLimit(boolean b)
  {
    flagNoScriptItemsLimit = b;
  }

  public int getTotalScriptItemsLimit()
  {
    return totalScriptItemsLimit;
  }

  public void setTotalScriptItemsLimit(int limit)
  {
    totalScriptItemsLimit = limit;
  }

  public void setDefaultMaxDepth(int depth)
  {
    defaultMaxDepth = depth;
  }

  public void setProcessIncludes(int value)
  {
    processIncludes = value;
  }

  public boolean getDebugFTP()
  {
    return debugFTP;
  }

  public boolean getOneFTPLog()
  {
    return oneFTPLog;
  }

  public void setDebugFTP(boolean b)
  {
    debugFTP = b;
  }

  public void setOneFTPLog(boolean b)
  {
    oneFTPLog = b;
  }

  public int getFTPLogState()
  {
    // Folds two flags into one state: 0 when FTP debugging is off whatever oneFTPLog holds, 1 when
    // oneFTPLog is also true, and 2 otherwise. For example, debugFTP true with oneFTPLog false
    // gives 2.
    if(!getDebugFTP())
      return 0;
    else if(getOneFTPLog())
      return 1;
    else
      return 2;
  }

  public boolean getDefaultTomcatOn()
  {
    return defaultTomcatOn;
  }

  public void setDefaultTomcatOn(boolean aBool)
  {
    defaultTomcatOn = aBool;
  }

  public void setJsTestLocation(RelativeLocation loc)
  {
    jsTestLocation = loc;
  }

  @Override
  public RelativeLocation getJsTestLocation()
  {
    return jsTestLocation;
  }

  public ShowDialogPreferences getShowDialogPreferences()
  {
    return showDialogPreferences;
  }

  public XMLPreferences getXMLPreferences()
  {
    return xmlPreferences;
  }

  public BeautifyPreferences getBeautifyPreferences()
  {
    return beautifyPrefs;
  }

  public boolean getShowBrowserExtensionWarning()
  {
    return showBrowserExtensionWarning;
  }

  public void setShowBrowserExtensionWarning(boolean b)
  {
    showBrowserExtensionWarning = b;
  }

  public void setDefaultPagesAreAnchors(boolean b)
  {
    defaultPagesAreAnchors = b;
  }

  public void setRepair(boolean b)
  {
    repair = b;
  }

  @Override
  public void setRunStaticAnalysis(boolean b)
  {
    runStaticAnalysis = b;
  }

  @Override
  public boolean getRunStaticAnalysis()
  {
    return runStaticAnalysis;
  }

  @Override
  public void setShowToolDescriptions(boolean b)
  {
    showToolDescriptions = b;
  }

  public boolean getShowToolDescriptions()
  {
    // Returns true only when WebtoolApp.isSOAtest() is also true, so setShowToolDescriptions(true)
    // alone does not make this true.
    if(WebtoolApp.isSOAtest() && showToolDescriptions)
      return true;
    else
      return false;
  }

  @Override
  public boolean getRecordAllTraffic()
  {
    return recordAllTraffic;
  }

  public void setRecordAllTraffic(boolean rst)
  {
    recordAllTraffic = rst;
  }

  @Override
  public boolean getReportDuplicateErrors()
  {
    return reportDuplicateErrors;
  }

  public void setReportDuplicateErrors(boolean reportDuplicateErrors)
  {
    this.reportDuplicateErrors = reportDuplicateErrors;
  }

  public void apply()
  {
    // Copies values into static fields of other classes, so they reach the whole process. The
    // setters for these four values have no effect there until apply runs.
    PathWalker.DefaultMaxDepth = defaultMaxDepth;
    HTMLDataReader.processIncludes = processIncludes;
    OrphanFinder.defaultPagesAreAnchors = defaultPagesAreAnchors;
    WebSitePublisher.repair = repair;
  }

  public static MiscPreferences readFrom(SerializationInput in, Branch parent)
         throws IOException, ClassNotFoundException
  {
    in.startClass();

    // This envelope version is separate from the byte body version. writeOn always writes 1, and
    // any other value is rejected.
    int tver = in.readIntVersion();

    if(tver != 1)
      throw new UnsupportedVersion(tver);

    String name = in.readClassName();
    MiscPreferences miscPreferences;

    try
    {
      // The stored class name is loaded and built through its accessible no-argument constructor,
      // so a subclass written by writeOn comes back as that subclass. An unknown name raises
      // ClassNotFoundException, and a class that is not a MiscPreferences fails the cast.
      Class miscPreferencesClass = Class.forName(name);
      miscPreferences = (MiscPreferences)miscPreferencesClass.newInstance();
    }
    catch(InstantiationException e)
    {
      // Instantiation and access failures are rethrown as IOException carrying only the message.
      throw new IOException(e.getMessage());
    }
    catch(IllegalAccessException e)
    {
      throw new IOException(e.getMessage());
    }

    // Set before readExternal, which hands this instance to nested readers.
    miscPreferences.setParentBranch(parent);
    miscPreferences.readExternal(in);
    in.endClass();

    return miscPreferences;
  }

  protected void readExternal(SerializationInput in)
         throws IOException, ClassNotFoundException
  {
    byte version = in.readByteVersion();

    // Anything outside 1 to VERSION is rejected before any field is read.
    if(version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);

    // Cases fall through from newest to oldest with no break, so a stream starts at the case for
    // its version and reads every older field below it. Version 9, for instance, reads
    // showDialogPreferences, repair, defaultPagesAreAnchors, showBrowserExtensionWarning, the
    // beautify settings and the jsTestLocation flag, then the shared tail. Fields added after the
    // stream's version keep their current values.
    switch (version)
    {
      default:
        throw new UnsupportedVersion(version);

      // The order here must mirror writeExternal exactly. A new field goes first in writeExternal
      // and in a new top case, with VERSION raised.
      case 15:
        _maxFileSize = in.readInt("maxFileSize", 20);
      case 14:
        xmlPreferences = XMLPreferences.readFrom(in);
      case 13:
        reportDuplicateErrors = in.readBoolean("reportDuplicateErrors");
      case 12:
        recordAllTraffic = in.readBoolean("recordAllTraffic", true);
      case 11:
        showToolDescriptions = in.readBoolean("showToolDescriptions", true);
      case 10:
        runStaticAnalysis = in.readBoolean("runStaticAnalysis", true);
      case 9:
        showDialogPreferences = ShowDialogPreferences.readFrom(in, this);
      case 8:
        repair = in.readBoolean("repair");
      case 7:
        defaultPagesAreAnchors = in.readBoolean("defaultPagesAreAnchors");
      // Versions 5 and 6 share this entry point, as do versions 2 and 3 below; version 1 reads
      // only the tail.
      case 5:
      case 6:
        showBrowserExtensionWarning = in.readBoolean("showBrowserExtensionWarning", true);
      case 4:
        beautifyPrefs.readExternal(in);
      case 2:
      case 3:
        // A presence flag precedes the location. When the flag is false, jsTestLocation keeps its
        // current value.
        if(in.readBoolean("jsTestLocation"))
          jsTestLocation = RelativeLocation.readFrom(in, this);
      case 1:
        break;
    }
    // The tail after the switch is read for every version.
    sendURLAsUTF8 = in.readBoolean("sendURLAsUTF8");
    characterEncoding = in.readString("characterEncoding");
    defaultEncoding = in.readBoolean("defaultEncoding", true);

    // Streams older than version 3 carry an extra boolean here, which is read and discarded to
    // keep later reads aligned.
    if(version < 3)
      in.readBoolean("defaultKeepAlive");

    defaultFileBackup = in.readBoolean("defaultFileBackup");
    defaultTomcatOn = in.readBoolean("defaultTomcatOn");
    loadingDepth = in.readInt("loadingDepth", -1);
    processIncludes = in.readInt("processIncludes", DEFAULT_PROCESS_INCLUDES);
    simulateJavaScriptEvents = in.readInt("simulateJavaScriptEvents", DEFAULT_SIMULATE_JS_EVENTS);
    loadJavaScript = in.readBoolean("loadJavaScript", true);
    flagNoScriptItemsLimit = in.readBoolean("flagNoScriptItemsLimit");
    totalScriptItemsLimit = in.readInt(
         "totalScriptItemsLimit", DEFAULT_SCRIPT_ITEMS_LIMIT);
    defaultMaxDepth = in.readInt(
         "defaultMaxDepth", DEFAULT_DEFAULT_MAX_DEPTH);

    // Before version 6, three unnamed booleans surround oneFTPLog and debugFTP. They are read and
    // dropped so the later reads line up; writeExternal never writes them.
    if(version < 6)
      in.readBoolean("");

    oneFTPLog = in.readBoolean("oneFTPLog", true);

    if(version < 6)
      in.readBoolean("");

    debugFTP = in.readBoolean("debugFTP", true);

    if(version < 6)
      in.readBoolean("");
  }

  public void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    // This envelope version is checked by readFrom and is distinct from the VERSION byte written
    // by writeExternal.
    out.writeIntVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out) throws IOException
  {
    // Always writes the newest layout, in the order that readExternal's version 15 path reads it.
    out.writeByteVersion(VERSION);
    out.writeInt(_maxFileSize, "maxFileSize", 20);
    xmlPreferences.writeOn(out);
    out.writeBoolean(reportDuplicateErrors, "reportDuplicateErrors");
    out.writeBoolean(recordAllTraffic, "recordAllTraffic", true);
    out.writeBoolean(showToolDescriptions, "showToolDescriptions", true);
    out.writeBoolean(runStaticAnalysis, "runStaticAnalysis", true);
    showDialogPreferences.writeOn(out);
    out.writeBoolean(repair, "repair");
    out.writeBoolean(defaultPagesAreAnchors, "defaultPagesAreAnchors");
    out.writeBoolean(showBrowserExtensionWarning, "showBrowserExtensionWarning", true);
    beautifyPrefs.writeExternal(out);

    // null is stored as a false presence flag with no object, so readExternal leaves the field
    // untouched when reading it back.
    if(jsTestLocation == null)
      out.writeBoolean(false, "jsTestLocation");
    else
    {
      out.writeBoolean(true, "jsTestLocation");
      jsTestLocation.writeOn(out);
    }

    out.writeBoolean(sendURLAsUTF8, "sendURLAsUTF8");
    out.writeString(characterEncoding, "characterEncoding");
    out.writeBoolean(defaultEncoding, "defaultEncoding", true);
    out.writeBoolean(defaultFileBackup, "defaultFileBackup");
    out.writeBoolean(defaultTomcatOn, "defaultTomcatOn");
    out.writeInt(loadingDepth, "loadingDepth", -1);
    out.writeInt(processIncludes, "processIncludes", DEFAULT_PROCESS_INCLUDES);
    out.writeInt(simulateJavaScriptEvents, "simulateJavaScriptEvents", DEFAULT_SIMULATE_JS_EVENTS);
    out.writeBoolean(loadJavaScript, "loadJavaScript", true);
    out.writeBoolean(flagNoScriptItemsLimit, "flagNoScriptItemsLimit");
    out.writeInt(totalScriptItemsLimit, "totalScriptItemsLimit", DEFAULT_SCRIPT_ITEMS_LIMIT);
    out.writeInt(defaultMaxDepth, "defaultMaxDepth", DEFAULT_DEFAULT_MAX_DEPTH);
    out.writeBoolean(oneFTPLog, "oneFTPLog", true);
    out.writeBoolean(debugFTP, "debugFTP", true);
  }

  /**
   * The provider methods below return constant answers, and their matching setters store nothing.
   * The expanded folder names come back as null rather than an empty list.
   */
  public int getNewTestWizardComboIndex()
  {
    return 0;
  }

  public List getNewTestWizardExpandedFolderNames()
  {
    return null;
  }

  public void setNewTestWizardComboIndex(int index)
  {
  }

  public void setNewTestWizardExpandedFolderNames(List names)
  {
  }

  public long getTimeout()
  {
    return 0L;
  }

  public void setTimeout(long timeout)
  {
  }

  @Override
  public int getTestFileFormat()
  {
    return 0;
  }

  public void setTestFileFormat(int format)
  {
  }

  @Override
  public int getMaxFileSize()
  {
    return _maxFileSize;
  }

  public void setMaxFileSize(int size)
  {
    if(size > 0)
      _maxFileSize = size;
  }

  @Override
  public boolean getDefaultFileBackup()
  {
    return defaultFileBackup;
  }

  public void setDefaultFileBackup(boolean backup)
  {
    defaultFileBackup = backup;
  }
}
