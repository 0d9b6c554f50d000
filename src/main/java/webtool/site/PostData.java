/*
 * Holds the arguments of an HTTP POST request and renders them as a request body, either
 * URL-encoded style or multipart. Argument values can come from a data source row: getValue(row)
 * first copies each parameterized value from the row into its argument. As a DataSourceUser it
 * tracks and renames the data source it names and reports the columns its arguments use. writeOn
 * and readFrom write and read the class name, so the right subclass is built again.
 */
package webtool.site;

import com.ellelia.data.DataRow;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.Set;

import webtool.data.ArgumentVariable;
import webtool.data.ParameterizedTestValue;
import webtool.form.FormBuffer;
import webtool.form.Input;
import webtool.form.InputFile;
import webtool.project.WebProject;

// A data structure for holding the information about an HTTP POST request.

public class PostData  implements Branch, DataSourceUser {
  private static final int VERSION = 1;

  private boolean isMultiPart;
  private ArgumentVariable[] args;
  private String dataSourceName;
  private Branch parent;

  public PostData() {}

  public PostData(String postData) {
    this(postData, null);
  }

  public PostData(String postData, Branch parent) {
    this(DynamicItem.parsePostData(postData, false),
         DynamicItem.isMultiPart(postData),
         null,
         parent);
  }

  public PostData(ArgumentVariable[] args,
                  boolean isMultiPart,
                  String dataSourceName,
                  Branch parent) {
    // Done through the setter, so a null array becomes empty and later loops never see null.
    setPostArgs(args);
    this.isMultiPart = isMultiPart;
    this.dataSourceName = dataSourceName;
    this.parent = parent;
  }

  public ArgumentVariable[] getPostArgs() {
    return args;
  }

  public void setPostArgs(ArgumentVariable[] args) {
    if (args == null) {
      args = new ArgumentVariable[0];
    }
    this.args = args;
  }

  public String getDataSourceName() {
    return dataSourceName;
  }

  public void setDataSourceName(String name) {
    dataSourceName = name;
  }

  public boolean isMultiPart() {
    return isMultiPart;
  }

  /**
   * A data source failure is turned into a null result.
   */
  public byte[] getValue() {
    try {
      return getValue(null);
    } catch (DataSourceException e) {
      return null;
    }
  }

  public byte[] getValue(DataRow row) throws DataSourceException {
    FormBuffer ret = new FormBuffer();
    for (int i = 0; i < args.length; i++) {
      String value = getValue(args[i], row);
      // Plain bodies join name=value pairs with "&", and a null value leaves just the name: args
      // a="1" and b=null give "a=1&b".
      if (!isMultiPart) {
        ret.append(args[i].getName());
        if (value != null) {
          ret.append("=" + value);
        }
        if (i+1 != args.length) {
          ret.append("&");
        }
      } else {
        // File inputs and ordinary inputs are formatted as separate parts by their own form
        // classes.
        if (args[i].isInputFile()) {
          InputFile.postActualFormData(ret, args[i].getName(), value);
        } else {
          Input.postActualFormData(ret, args[i].getName(), value);
        }
      }
    }
    if (isMultiPart) {
      // A fixed closing line follows the last part.
      ret.append("-----------------------------7d1167f40270--\r\n");
    }
    return ret.getBytes();
  }

  /**
   * When the argument has a parameterized test value and a row is given, the row's value is
   * written into the argument itself before being read. The value set this way stays on the
   * argument for later calls that pass no row.
   */
  private String getValue(ArgumentVariable av, DataRow row) throws DataSourceException {
    ParameterizedTestValue value = av.getTestValue();
    if (value != null && row != null) {
      av.setValue(value.getValue(row));
    }
    return av.getValue();
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    out.writeBoolean(isMultiPart, "isMultiPart");
    FileUtil.writeUTF(out, dataSourceName, "dataSourceName");
    // The count comes before the arguments so readExternal can size its array before reading them.
    int size = args.length;
    out.writeInt(size, "argsSize");
    for (int i = 0; i < size; i++) {
      args[i].writeOn(out);
    }
  }

  /**
   * Final, so the header layout (version, then class name) always matches what readFrom expects;
   * subclasses change only writeExternal.
   */
  public final void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version < 1 || version > 1)
      throw new UnsupportedVersion(version);
    switch (version) {
    case 1:
      isMultiPart = in.readBoolean("isMultiPart");
      dataSourceName = FileUtil.readUTF(in, "dataSourceName");
      int size = in.readInt("argsSize");
      args = new ArgumentVariable[size];
      for (int i = 0; i < size; i++) {
        args[i] = ArgumentVariable.readFrom(in, this);
      }
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  public static PostData readFrom(SerializationInput in, Branch parent)
    throws IOException, ClassNotFoundException {
    in.startClass();
    int v = in.readByteVersion();
    if (v != VERSION) {
      throw new UnsupportedVersion(v);
    }
    String className = in.readClassName();
    PostData postData;
    try {
      // Built by reflection through the public no-argument constructor, so the class name written
      // by writeOn may name a subclass.
      postData = (PostData) Class.forName(className).newInstance();
    } catch (InstantiationException e) {
      throw new WrappedIOException(e);
    } catch (IllegalAccessException e) {
      throw new WrappedIOException(e);
    }
    // The parent is set before the body is read, so the arguments read below, which are given this
    // PostData, can already reach the parent chain.
    postData.parent = parent;
    postData.readExternal(in);
    in.endClass();
    return postData;
  }

  public void dataSourceNameChanged(String oldName, String newName) {
    // Renames only when the current name equals the old one, so other data sources' renames leave
    // this one alone.
    if (StringUtil.equals(dataSourceName, oldName)) {
      dataSourceName = newName;
    }
  }

  public void addDataSources(TopBatchContext context) {
    // The project is found from this branch; with no project or no source by that name, nothing is
    // added.
    WebProject project = WebProject.getWebProject(this);
    if (project != null) {
      DataSource source = project.getDataSource(dataSourceName);
      if (source != null) {
        context.addDataSource(source);
      }
    }
  }

  public boolean directlyUsesDataSource(String name) {
    return StringUtil.equals(dataSourceName, name);
  }

  /**
   * Only arguments whose test value names a column add to the set.
   */
  public void addReferencedColumnNames(Set columnNames) {
    for (int i = 0; i < args.length; i++) {
      ParameterizedTestValue testValue = args[i].getTestValue();
      if (testValue != null) {
        String column = testValue.getColumn();
        if (column != null) {
          columnNames.add(column);
        }
      }
    }
  }

  public void acceptVisitor(DataSourceUserVisitor visitor) {
    visitor.visit(this);
  }

  public Branch getParentBranch() {
    return parent;
  }
}
