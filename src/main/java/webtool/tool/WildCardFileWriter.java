/*
 * Writes a tool input to a file whose name and folder come from a target pattern, the input's own
 * name and an optional target directory. All of these settings live in one FileWriterProperties
 * object, and every accessor here delegates to it. In a batch run, createBatchContext supplies the
 * ErrorOutputBatchContext that doApply casts to. doApply then resolves the output file through
 * getOutputFile, may back up an existing file, checks the target directory and picks text,
 * serialized-object or raw byte writing by the input's MIME type. doApply turns on file aliasing
 * and an in-doApply flag before getOutputFile, which leaves aliasing alone while the flag is set,
 * so doApply's finally block resets both.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.file.PathExpander;
import com.ellelia.gui.ToolControl;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchVariableResolver;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationProvider;
import com.ellelia.util.FillwildException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.VariableResolver;
import com.ellelia.xml.XMLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.ParseException;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.mime.MIMEType;
import webtool.site.SourceProvider;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.stream.FileWriterProperties;

/**
 * Write (possibly editted) web items to a file, using the end of the
 * name in the chain.
 */
public class WildCardFileWriter extends WebTool
{
  private final static String STR_WRITE_FILE = WebtoolConstants.get("write.file");

  private final static String STR_UNSUPPORTED_INPUT_WILD_CARD_FILE_WRITER =
    WebtoolConstants.get("unsupported.input.for.wildcardfilewriter");

  private static final int VERSION = 9;

  private static final String NL_FILE_WRITER = "FileWriter";
  public static final String DEFAULT_ICON = NL_FILE_WRITER;

  /**
   * Holds every setting of this writer; all getters and setters below delegate here, and
   * readExternal replaces the whole object when reading version 9 data.
   */
  private FileWriterProperties properties=new FileWriterProperties(this);

  public WildCardFileWriter()
  {
    super(STR_WRITE_FILE,DEFAULT_ICON);
    // New writers start with the pattern "%b.txt" and copy the tool name, set by the superclass
    // constructor, into their properties.
    getFileWriterProperties().setTargetPattern("%b.txt");
    getFileWriterProperties().setName(name);
  }

  public boolean accepts(ToolUsable inputType)
  {

    return WildCardFileWriter.canAccept(inputType);

  }

  
  /**
   * An input is accepted if it is a WebItem, a DataProvider or a BaseLocationProvider, or, failing
   * all three, if getFile resolves it to a file without a context; it is refused only when all
   * four fail.
   */
  public static boolean canAccept(ToolUsable inputType){
    boolean canAccept=true;
    if (!(inputType instanceof WebItem) &&
        !(inputType instanceof DataProvider)
        && !(inputType instanceof BaseLocationProvider)
        && WildCardFileWriter.getFile(inputType,null)==null) // should get the context?
    {canAccept=false;}
    return canAccept;
  }
  
  /**
   * Tries getFile first; when that gives null, falls back to the file behind a
   * BaseLocationProvider's location if that location is a BaseFile, and otherwise returns null.
   */
  protected File getOriginalFile(ToolUsable inputType) throws IOException
  {
    File originalFile = getFile(inputType,null);
    if (originalFile==null && inputType instanceof BaseLocationProvider){
      BaseLocation baseLocation=((BaseLocationProvider)inputType).getBaseLocation();
      if (baseLocation instanceof BaseFile){
        originalFile = ((BaseFile)baseLocation).getFile();
      }
    }
    return originalFile;
  }

  protected BatchContext createBatchContext(
    BatchUsable input,
    boolean last,
    int index,
    Context context,
    Test context2,
    final BatchContext parentContext)
    throws InterruptedException
  {
    // doApply casts its batch context to ErrorOutputBatchContext, so this factory must keep
    // returning that type.
    return new ErrorOutputBatchContext(last,context,context2,parentContext,null,
    		this);
  }
  
  /**
   * Returns true when the file was written, or when the target pattern is empty and nothing is to
   * be written; failures are reported to the batch context and yield false.
   */
  public boolean doApply(
    ToolUsable input,
    BatchContext batchContextObj,
    Context context)
    throws InterruptedException
  {
    // This check runs before the try block, so a missing context returns before any flag or
    // aliasing is set and the finally block does not run.
    if (batchContextObj==null)
    {
      AppLogger.firewall("Could not get BatchContext!");
      return false;
    }

    ErrorOutputBatchContext bc=(ErrorOutputBatchContext)batchContextObj;

    File outFile=null;
    try
    {
      // set flag indicating current activity
      this.getFileWriterProperties().setInDoApply(true);

      // Aliasing stays on through getOutputFile and writeFile, because getOutputFile sees the
      // in-doApply flag and leaves it on; the finally block here turns it off.
      input.setFileAliasing(true);
      
      String index=null;
      // The current batch row's file string is passed to the path expansion as the index, so each
      // row can produce its own output name.
      index=bc.getDataRetrievedRow().getFileString();

      outFile=getOutputFile(input,true,index,new BatchVariableResolver(bc));
      // A null output file from an empty pattern counts as success here, and nothing is written.
      // A null output file from a failed expansion is reported as an error.
      if (outFile==null)
      {
        // getOutputFile returns null both for an empty pattern and when expansion fails, so the
        // pattern is checked again here to tell the two cases apart.
        String pattern=getFileWriterProperties().getTargetPattern();
        if (pattern==null || pattern.length()==0)
        {
          return true;
        }
        String message=WebtoolConstants.get("error.writing.from.compound",input.toString());
        bc.report(new MiscError(null,-1,message,null,null),true);
        return false;
      }

      if (this.getFileWriterProperties().getBackup() && 
          outFile.exists() && 
          !PathExpander.requiresUnique(this.getFileWriterProperties().getTargetPattern()))
      {
        // create backup if necessary
        try
        {
          createBackup(outFile);
        }
        catch(IOException ex)
        {
          String message=WebtoolConstants.get("error.copying.file.compound",
            outFile.getAbsoluteFile());
          bc.report(new MiscError(null,-1,message,null,null),true);
          // Returning here, before writeFile, means an existing file is not overwritten when its
          // backup copy could not be made.
          return false;
        }
      }

      // checkTargetDir reports its own fatal error, so a false result falls through to the final
      // return false without a second report.
      if (WildCardFileWriterUtil.checkTargetDir(new BatchVariableResolver(
        bc), bc, this.getFileWriterProperties(), outFile))
      {
        writeFile(input,bc,outFile);
        App.logFile(outFile);
        return true;
      }
    }
    catch(NotSerializableException ex)
    {
      // This catch must stay ahead of the IOException one, since NotSerializableException is a
      // subclass of it; its message is put into the error text.
      String message=WebtoolConstants.get("java.object.is.not.serializable",
        ex.getMessage());
      bc.report(new MiscError(null,-1,message,null,null),true);
      return false;
    }
    catch(IOException ex)
    {
      String message;

      // outFile is still null if the failure came before or during name resolution, so the message
      // without a file name is used.
      if (outFile==null)
      {
        message=WebtoolConstants.get("error.writing.from.compound",input.toString());
      }
      else
      {
        message=WebtoolConstants.get("error.writing.from.compound2",
          input.toString(),outFile.getName());
      }
      {
        // Example: an exception message "Access denied" adds ":\n    Access denied." to the text,
        // while a null or empty message adds only the final period.
        String from=ex.getMessage();
        if (from!=null && !from.equals(""))
        {
          message+=":\n"+"    "+from;
        }
        message+=".";
      }
      bc.report(new MiscError(null,-1,message,null,null),true);
      return false;
    }
    finally
    {
      // reset status
      input.setFileAliasing(false);

      // reset flag
      this.getFileWriterProperties().setInDoApply(false);
    }
    return false;
  }

  /**
   * Copy file to "<name>.bak"
   */
  private void createBackup(File outFile) throws IOException
  {
    // The backup sits beside the target as "<name>.bak", for example out.txt.bak for out.txt, and
    // an existing backup is deleted before the copy.
    File bakFile=new File(outFile.getParentFile(),outFile.getName()+".bak");
    if (bakFile.exists())
    {
      bakFile.delete();
    }

    // do a copy of the contents of the file
    FileUtil.copy(outFile,bakFile);
  }

  private void writeFile(ToolUsable input,
    ErrorOutputBatchContext batchContext,File outFile)
    throws IOException,InterruptedException
  {
    OutputStream os=null;
    try
    {
      // The append property decides whether the stream continues an existing file or truncates it.
      os=new FileOutputStream(outFile,this.getFileWriterProperties().getAppend());
      // Text types are checked first; only non-text inputs typed as serialized Java go through
      // object serialization, which requires the input to be an ObjectUsable, and anything else is
      // copied byte for byte.
      if (getType(input).isText())
      {
        writeText(input,os,batchContext);
      }
      else if (getType(input).equals(MIMEType.APPLICATION_SERIALIZED_JAVA))
      {
        writeJavaSerializable((ObjectUsable)input,os);
      }
      else
      {
        writeBytes(input,os);
      }
    }
    finally
    {
      if (os!=null)
      {
        os.close();
      }
    }
  }

  /**
   * Copies the bytes of the given input to the given output stream
   * without any encoding.
   */
  private void writeBytes(ToolUsable input,OutputStream os)
    throws IOException,InterruptedException
  {
    int c;
    BufferedInputStream in=null;
    BufferedOutputStream out=new BufferedOutputStream(os);
    try
    {
      in=new BufferedInputStream(getInputStreamConnection(input).getStream());
      out=new BufferedOutputStream(os);
      // Bytes are copied one at a time until read returns -1, with both streams buffered.
      while((c=in.read())!=-1)
      {
        out.write(c);
      }
    }
    finally
    {
      // Closing the buffered output flushes it and also closes the FileOutputStream opened in
      // writeFile.
      if (out!=null)
      {
        out.close();
      }
      if (in!=null)
      {
        in.close();
      }
    }
  }

  /**
   * Reads the given input as text and writes it to the given output
   * stream, using UTF-8 if requested, otherwise the input's encoding or
   * the preferences encoding.
   *
   * @param os stream to write out to.
   */
  private void writeText(ToolUsable input, OutputStream os,
    ErrorOutputBatchContext batchContext)
    throws IOException,InterruptedException
  {
    Reader reader=null;
    Writer writer=null;
    OutputStreamWriter osw=null;
    try
    {
      reader=getReader(input,batchContext);
      // Beautifying wraps the reader before the encoding is detected, so the encoding is taken
      // from the wrapped reader.
      if (autoBeautify())
      {
        reader=XMLUtil.attemptBeautify(reader);
      }

      String encoding;
      if (getFileWriterProperties().getEncodeUTF8()){
        encoding="UTF-8";
      }else{
         encoding=URLUtil.getEncoding(reader);
      }
      // Example: with UTF-8 off and no encoding found on the reader, the preferences encoding is
      // used.
      if (encoding==null)
      {
        encoding=PreferencesDependentUtil.getPreferencesEncoding();
      }

      osw=URLUtil.createOutputStreamWriter(os,encoding);
      writer=new BufferedWriter(osw);
      write(reader,writer);
    }
    finally
    {
      // The reader closes first, then the buffered writer, whose close flushes pending text into
      // the output stream writer.
      if (reader!=null)
      {
        reader.close();
      }
      if (writer!=null)
      {
        writer.close();
      }
      if (osw!=null)
      {
        osw.close();
      }
    }
  }

  /**
   * Writes the given specific object, using Java serialization,
   * to the given output stream.
   */
  private void writeJavaSerializable(ObjectUsable objUsable,OutputStream os)
    throws IOException
  {
    ObjectOutputStream out=null;
    try
    {
      // getSpecific supplies the object to write; a non-serializable object raises
      // NotSerializableException, which doApply reports using its message.
      Object object=objUsable.getSpecific();
      // use Java's own ObjectOutputStream to write the file contents
      out=new ObjectOutputStream(os);
      out.writeObject(object);
      // reset state so we release objects
      out.reset();
    }
    finally
    {
      if (out!=null)
      {
        out.close();
      }
    }
  }

  /**
   * Only the target directory, the override-input-directory flag, the target pattern and
   * toolEquals are compared; backup, append, encoding and the other settings do not affect
   * equality.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof WildCardFileWriter))
    {
      return false;
    }

    WildCardFileWriter other=(WildCardFileWriter)obj;
    if (Util.equals(getFileWriterProperties().getAbsoluteTargetDirectory(),other.getFileWriterProperties().getAbsoluteTargetDirectory()) &&
        getFileWriterProperties().getOverrideInputDir()==other.getFileWriterProperties().getOverrideInputDir() &&
        Util.equals(getFileWriterProperties().getTargetPattern(),other.getFileWriterProperties().getTargetPattern()) &&
        toolEquals(obj))
    {
      return true;
    }

    return false;
  }

  public int hashCode()
  {
    return this.getName().hashCode();
  }

  public String getTargetPattern(){
    return this.getFileWriterProperties().getTargetPattern();
  }

  public ToolControl getNewControl()
  {
    return new WildCardFileControl(this, this.getFileWriterProperties());
  }

  protected void readExternal(SerializationInput in)
    throws IOException,ClassNotFoundException
  {
    // Versions 1 to 9 are accepted; the superclass state is read next because writeExternal writes
    // it right after the version.
    int version=in.readIntVersion();
    if (version<1 || version>VERSION)
    {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);

    // Cases without a break fall through, so each older version reads its own field and then every
    // field of the versions below it, while version 9 reads the whole properties object at once.
    // Example: version 6 data reads createDirectories, relativePath, backup, target directory,
    // override flag and pattern, in that order.
    switch (version)
    {
      case 9:
      	properties = FileWriterProperties.readFrom(in, this);
      	break;
      case 8:
        this.getFileWriterProperties().setAppend(in.readBoolean("append"));
      case 7:
        this.getFileWriterProperties().setEncodeUTF8(in.readBoolean("encodeUTF8"));
      case 6:
        this.getFileWriterProperties().setCreateDirectories(in.readBoolean("createDirectories"));
      case 5:
        this.getFileWriterProperties().setRelativePath(in.readBoolean("relativePath"));
      case 4:
      // Version 4 data holds the same fields here as version 3.
      case 3:
        this.getFileWriterProperties().setBackup(in.readBoolean("backup"));
      case 2:
        this.getFileWriterProperties().setTargetDirectory(FileUtil.readUTF(in,"targetDirectory"));
        /* an empty ("") target directory read from older data is
           treated as not set
        */
        if (this.getFileWriterProperties().getAbsoluteTargetDirectory()!=null && !StringUtil.
          hasContent(this.getFileWriterProperties().getAbsoluteTargetDirectory()))
        {
          this.getFileWriterProperties().setTargetDirectory(null);
        }
        this.getFileWriterProperties().setOverrideInputDir(in.readBoolean("overrideInputDir"));
      case 1:
        this.setTargetPattern(FileUtil.readUTF(in,"targetPattern"));
        break;
      default:
        throw new UnsupportedVersion(version);
    }
    // Data below version 4 gets the file writer icon set explicitly after reading.
    if (version<4)
    {
      setIconName(NL_FILE_WRITER);
    }
  }

 

  /**
   * Sets the pattern used to derive the output file name.
   */
  public void setTargetPattern(String targetName)
  {
	  this.getFileWriterProperties().setTargetPattern(targetName);
  }

  /** Absolute target directory, or null if not set.
   */
  public final String getTargetDirectory()
  {
    return this.getFileWriterProperties().getAbsoluteTargetDirectory();
  }

  public final void setTargetDirectory(String value)
  {
    // A blank or whitespace-only directory is stored as null, matching how readExternal treats an
    // empty one.
    if (value!=null && value.trim().length()==0){
      value=null;
    }
    this.getFileWriterProperties().setTargetDirectory(value);
  }


  public final boolean overrideInputDir()
  {
    return this.getFileWriterProperties().getOverrideInputDir();
  }

  public final void setOverrideInputDir(boolean value)
  {
    this.getFileWriterProperties().setOverrideInputDir(value);
  }

  public final boolean getBackup()
  {
    return this.getFileWriterProperties().getBackup();
  }

  public final void setBackup(boolean value)
  {
    this.getFileWriterProperties().setBackup(value);
  }

  public final boolean useEncodeUTF8()
  {
    return this.getFileWriterProperties().getEncodeUTF8();
  }

  public final void setEncodeUTF8(boolean value)
  {
    this.getFileWriterProperties().setEncodeUTF8(value);
  }

  public final void setRelativePath(boolean value)
  {
    this.getFileWriterProperties().setRelativePath(value);
  }

  public final boolean getRelativePath()
  {
    return this.getFileWriterProperties().getRelativePath();
  }

  public final void setCreateDirectories(boolean value)
  {
    this.getFileWriterProperties().setCreateDirectories(value);
  }

  public final boolean getCreateDirectories()
  {
    return this.getFileWriterProperties().getCreateDirectories();
  }

  public final void setAppend(boolean value)
  {
    this.getFileWriterProperties().setAppend(value);
  }

  public final boolean append()
  {
    return this.getFileWriterProperties().getAppend();
  }
  
  public final boolean autoBeautify()
  {
    return this.getFileWriterProperties().getAutoBeautify();
  }

  
  protected void write(Reader reader,Writer writer)
  throws IOException
{
  int c;
  // Characters are copied one by one until read returns -1; writeText supplies a BufferedWriter
  // here.
  while((c=reader.read())!=-1)
  {
    writer.write(c);
  }
}

protected void writeExternal(SerializationOutput out)
  throws IOException
{
  // Always writes the version 9 layout: the version, then the superclass state, then the
  // properties object; the older layouts in readExternal are only ever read.
  out.writeIntVersion(VERSION);
  super.writeExternal(out);

  this.getFileWriterProperties().writeOn(out);
}

  public File getOutputFile(ToolUsable input,boolean complain)
  {
    return getOutputFile(input,complain,null,null);
  }

  public File getOutputFile(ToolUsable input,boolean complain,String index,VariableResolver resolver)
  {
    try
    {
      input.setFileAliasing(true);

      File originalFile=getOriginalFile(input);
      String fileName=null;

      // The base name comes from the first of these that is available: the source reference's
      // name, the original file's name, the URL's text, or the DataProvider's identifier. If none
      // applies, a firewall message is logged and the name stays null.
      if (input instanceof SourceProvider)
      {
        WebItemReference ref=((SourceProvider)input).getSourceReference();
        if (ref!=null)
        {
          fileName=ref.getName();
        }
      }

      if (fileName==null)
      {
        if (originalFile!=null)
        {
          fileName=originalFile.getName();
        }
        else if (input instanceof URLUsable)
        {
          fileName=((URLUsable)input).toString();
        }
        else if (input instanceof DataProvider)
        {
          fileName=((DataProvider)input).getIdentifier();
        }
        else
        {
          AppLogger.firewall(
            STR_UNSUPPORTED_INPUT_WILD_CARD_FILE_WRITER);
        }
      }

      // doApply treats the null returned for an empty pattern as success; complain adds an error
      // dialog for interactive callers.
      if (getFileWriterProperties().getTargetPattern()==null||
        getFileWriterProperties().getTargetPattern().length()==0)
      {
        if (complain)
        {
          JOptionPane.showMessageDialog(App.getAppConsole(),
            WebtoolConstants.get("requires.non.empty.compound",getName()),
            App.getAppName(),JOptionPane.ERROR_MESSAGE);
        }
        return null;
      }
      // The expanded path is built from the base name, the resolved target pattern, the resolved
      // target directory and the batch index, and deriveFileName then reduces it to the file name
      // used below.
      PathExpander pathExpander=new PathExpander(fileName,getFileWriterProperties().getParentTestName());
      fileName=FileUtil.deriveFileName(pathExpander.getExpandedPath(
        getFileWriterProperties().getAbsoluteTargetPattern(resolver),getTargetAbsolutePath(resolver),index));

      String parentDir=getTargetAbsolutePath(resolver);
      // The target directory is used when overriding is on or the input has no file with a parent;
      // otherwise the output goes beside the original file and the target directory is ignored.
      // Without a target directory, the folder of getBaseFile's result is used, or the home
      // directory when that is null. Example: an input from /data/in/a.html with overriding off
      // lands in /data/in.
      if (getFileWriterProperties().getOverrideInputDir() || originalFile==null ||
          originalFile.getParent()==null)
      {
        if (parentDir==null)
        {
          File base=FileUtil.getBaseFile(this);
          if (base==null)
          {
            File home=FileSystemView.getFileSystemView().getHomeDirectory();
            parentDir=home.getPath();
          }
          else
          {
            // A base that is a file rather than a directory is replaced by its absolute parent
            // folder.
            if (!base.isDirectory())base=base.getAbsoluteFile().getParentFile();
            parentDir=base.getPath();
          }
        }
      }
      else
      {
        parentDir=originalFile.getParent();
      }
      // resolveHomeDir is applied last, to whichever parent directory was chosen.
      return new File(getFileWriterProperties().resolveHomeDir(parentDir),fileName);
    }
    catch(FillwildException e)
    {
      // Expansion, I/O and parse failures are only logged as warnings; callers just see null.
      Logger.getLogger().warn(e);
      return null;
    }
    catch(IOException e)
    {
      Logger.getLogger().warn(e);
      return null;
    }catch(ParseException e){
      Logger.getLogger().warn(e);
      return null;
    }
    finally
    {
      // Inside doApply aliasing must stay on for writeFile, so only calls from outside doApply
      // reset it here.
      if (!getFileWriterProperties().getInDoApply())
      {
        input.setFileAliasing(false);
      }
    }
  }
  
  /**
   * Resolves the target directory through the resolver; on a parse error the message is shown and
   * the unresolved absolute directory is used instead, so the lookup still yields a value.
   */
  private String getTargetAbsolutePath(VariableResolver resolver){
    String ret=null;
    try
    {
      ret = getFileWriterProperties().getAbsoluteTargetDirectory(resolver);
    }
    catch(ParseException e)
    {
      AppLogger.showMessage(e.getMessage());
      ret = getFileWriterProperties().getAbsoluteTargetDirectory();
    }
    return ret;
  }

  /**
   * This writer declares no outputs of its own and is not a success indicator.
   */
  public int hasErrorOutput()
  {
    return 0;
  }

  public boolean hasNonErrorOutput()
  {
    return false;
  }

public FileWriterProperties getFileWriterProperties()
{
	return properties;
}

public boolean isSuccessIndicator(){
  return false;
}

}
