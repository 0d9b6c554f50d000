package webtool.stream;

import com.ellelia.file.FileUtil;
import com.ellelia.tool.ToolProvider;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.NamedObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolver;
import com.ellelia.util.VariableResolverUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import webtool.tool.WildCardFileWriter;

/**
 * Where and how a file writer writes: the target name pattern, the target directory and the write options.
 */
public class FileWriterProperties
{
  private static final int VERSION = 1;
  private static final String NL_HOME = "~";

  private transient WildCardFileWriter tool;
  private transient boolean inDoApply = false;

  private String name;
  private String targetPattern;
  private String targetDirectory;
  private boolean overrideInputDir = false;
  private boolean relativePath = true;
  private boolean createDirectories = false;
  private boolean backup = false;
  private boolean append = false;
  private boolean encodeUTF8 = false;
  private boolean autoBeautify = false;

  public FileWriterProperties()
  {
  }

  public FileWriterProperties(WildCardFileWriter tool)
  {
    this.tool = tool;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getTargetPattern()
  {
    return targetPattern;
  }

  public void setTargetPattern(String pattern)
  {
    targetPattern = pattern;
  }

  /**
   * The target pattern with its variables resolved.
   */
  public String getAbsoluteTargetPattern(VariableResolver resolver) throws ParseException
  {
    return VariableResolverUtil.resolve(targetPattern, resolver, tool);
  }

  /**
   * @param dir the target directory, null when files go beside their input.
   */
  public void setTargetDirectory(String dir)
  {
    targetDirectory = dir;
  }

  /**
   * The target directory as set, relative or not; null when files go beside their input.
   */
  public String getTargetDirectory()
  {
    return targetDirectory;
  }

  /**
   * The target directory; a relative one, kept relative to the test file, is made absolute
   * against the directory of that file.
   */
  public String getAbsoluteTargetDirectory()
  {
    return toAbsolute(targetDirectory);
  }

  /**
   * The target directory with its variables and a leading "~" resolved, made absolute.
   */
  public String getAbsoluteTargetDirectory(VariableResolver resolver) throws ParseException
  {
    if (targetDirectory == null) {
      return null;
    }
    return toAbsolute(resolveHomeDir(VariableResolverUtil.resolve(targetDirectory, resolver, tool)));
  }

  private String toAbsolute(String dir)
  {
    if (dir == null || !relativePath || new File(dir).isAbsolute()) {
      return dir;
    }
    File base = tool == null ? null : FileUtil.getBaseFile(tool);
    if (base == null) {
      return dir;
    }
    if (!base.isDirectory()) {
      base = base.getAbsoluteFile().getParentFile();
    }
    return FileUtil.getAbsolutePathFromRelative(base, dir);
  }

  /**
   * True when no target directory is set, or it is a directory, or it could be created when
   * creating directories is on.
   */
  public boolean checkTargetDir(VariableResolver resolver) throws ParseException
  {
    String dir = getAbsoluteTargetDirectory(resolver);
    if (!StringUtil.hasContent(dir)) {
      return true;
    }
    File file = new File(resolveHomeDir(dir));
    if (file.isDirectory()) {
      return true;
    }
    return createDirectories && file.mkdirs();
  }

  /**
   * Replaces a leading "~" with the user's home directory.
   */
  public String resolveHomeDir(String dir)
  {
    if (dir != null && (dir.equals(NL_HOME) || dir.startsWith(NL_HOME + File.separator) || dir.startsWith(NL_HOME + "/"))) {
      return System.getProperty("user.home") + dir.substring(NL_HOME.length());
    }
    return dir;
  }

  /**
   * The name of the test that holds the writer, for the %t of the target pattern.
   */
  public String getParentTestName()
  {
    Object test = BranchUtil.getBranch(tool, ToolProvider.class);
    return test instanceof NamedObject ? ((NamedObject)test).getName() : null;
  }

  public boolean getOverrideInputDir()
  {
    return overrideInputDir;
  }

  public void setOverrideInputDir(boolean value)
  {
    overrideInputDir = value;
  }

  public boolean getRelativePath()
  {
    return relativePath;
  }

  public void setRelativePath(boolean value)
  {
    relativePath = value;
  }

  public boolean getCreateDirectories()
  {
    return createDirectories;
  }

  public void setCreateDirectories(boolean value)
  {
    createDirectories = value;
  }

  public boolean getBackup()
  {
    return backup;
  }

  public void setBackup(boolean value)
  {
    backup = value;
  }

  public boolean getAppend()
  {
    return append;
  }

  public void setAppend(boolean value)
  {
    append = value;
  }

  public boolean getEncodeUTF8()
  {
    return encodeUTF8;
  }

  public void setEncodeUTF8(boolean value)
  {
    encodeUTF8 = value;
  }

  public boolean getAutoBeautify()
  {
    return autoBeautify;
  }

  public void setAutoBeautify(boolean value)
  {
    autoBeautify = value;
  }

  /**
   * True while the writer runs, so file aliasing is left on until it is done.
   */
  public boolean getInDoApply()
  {
    return inDoApply;
  }

  public void setInDoApply(boolean value)
  {
    inDoApply = value;
  }

  public static FileWriterProperties readFrom(SerializationInput in, WildCardFileWriter tool)
    throws IOException, ClassNotFoundException
  {
    in.startClass();
    String className = in.readClassName();
    FileWriterProperties properties;
    try {
      properties = (FileWriterProperties)Class.forName(className).newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    properties.tool = tool;
    properties.readExternal(in);
    in.endClass();
    return properties;
  }

  public final void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);
    FileUtil.writeUTF(out, name, "name");
    FileUtil.writeUTF(out, targetPattern, "targetPattern");
    FileUtil.writeUTF(out, targetDirectory, "targetDirectory");
    out.writeBoolean(overrideInputDir, "overrideInputDir");
    out.writeBoolean(relativePath, "relativePath");
    out.writeBoolean(createDirectories, "createDirectories");
    out.writeBoolean(backup, "backup");
    out.writeBoolean(append, "append");
    out.writeBoolean(encodeUTF8, "encodeUTF8");
    out.writeBoolean(autoBeautify, "autoBeautify");
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    name = FileUtil.readUTF(in, "name");
    targetPattern = FileUtil.readUTF(in, "targetPattern");
    targetDirectory = FileUtil.readUTF(in, "targetDirectory");
    overrideInputDir = in.readBoolean("overrideInputDir");
    relativePath = in.readBoolean("relativePath");
    createDirectories = in.readBoolean("createDirectories");
    backup = in.readBoolean("backup");
    append = in.readBoolean("append");
    encodeUTF8 = in.readBoolean("encodeUTF8");
    autoBeautify = in.readBoolean("autoBeautify");
  }
}
