/*
 * Swing panel that edits the service configuration file held by a WcfConfigurationFileProperties.
 * It offers a file chooser limited to .config files and, when an editor executable is found on
 * disk, a link that launches that editor. The constructor fills the input control from the stored
 * file. It adds the link only if the static search over SVCCONFIGEDITOR_LOCATIONS finds an
 * existing file. Nothing is written back until apply() turns the typed text into a
 * RelativeLocation or clears it, and setEnabled passes the enabled state to the border, the input
 * control and the link.
 */
package webtool.messaging;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.FileInputControl;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.swing.JPanel;

import webtool.gui.RunnableLinkLabel;

public class WcfConfigurationFilePropertiesControl extends JPanel implements Applyable
{
  /**
   * System property name for the SvcConfigEditor binary. This property is
   * checked before the other entries of <code>SVCCONFIGEDITOR_LOCATIONS</code>.
   *
   * @see #SVCCONFIGEDITOR_LOCATIONS
   */
  private static final String NL_SVCCONFIGEDITOR = "SvcConfigEditor";

  /**
   * Platform SDK v6.1 SvcConfigEditor location.
   */
  private static final String NL_SVCCONFIGEDITOR_PSDK61 =
      "\\Microsoft SDKs\\Windows\\v6.1\\bin\\SvcConfigEditor.exe";

  /**
   * Platform SDK v6.0A SvcConfigEditor location.
   */
  private static final String NL_SVCCONFIGEDITOR_PSDK6A =
      "\\Microsoft SDKs\\Windows\\v6.0A\\bin\\SvcConfigEditor.exe";

  /**
   * Visual Studio 9 SvcConfigEditor location.
   */
  private static final String NL_SVCCONFIGEDITOR_VS9 =
      "\\Microsoft Visual Studio 9\\Common7\\IDE\\svcconfigeditor.exe";

  /**
   * Platform SDK v6.0 SvcConfigEditor location.
   */
  private static final String NL_SVCCONFIGEDITOR_PSDK6 =
      "\\Microsoft SDKs\\Windows\\v6.0\\Bin\\SvcConfigEditor.exe";

  /**
   * Visual Studio 8 SvcConfigEditor location.
   */
  private static final String NL_SVCCONFIGEDITOR_VS8 =
      "\\Microsoft Visual Studio 8\\Common7\\IDE\\svcconfigeditor.exe";

  /**
   * Locations (full path+filename) to search for SvcConfigEditor file.
   */
  private static final String[] SVCCONFIGEDITOR_LOCATIONS =
  {
    System.getProperty(NL_SVCCONFIGEDITOR),
    getProgramFiles() + NL_SVCCONFIGEDITOR_PSDK61,
    getProgramFiles() + NL_SVCCONFIGEDITOR_PSDK6A,
    getProgramFiles() + NL_SVCCONFIGEDITOR_VS9,
    getProgramFiles() + NL_SVCCONFIGEDITOR_PSDK6,
    getProgramFiles() + NL_SVCCONFIGEDITOR_VS8,
  };

  private static final String NL_WCF_CONFIGURATION_FILE =
      "WCF Client Configuration File";

  private static final String NL_OPEN_SERVICE_CONFIGURATION_EDITOR =
      "Open Service Configuration Editor";

  /**
   * Extension given to ExtensionFileFilter, paired with the NL_WCF_SERVICE_CONFIGURATION
   * description, so the chooser lists files with this extension.
   */
  private static final String NL_CONFIG = "config";

  private static final String NL_WCF_SERVICE_CONFIGURATION =
      "WCF Configuration File";

  /**
   * Model that is read once at construction for the starting file and written only by apply().
   */
  private WcfConfigurationFileProperties configFileProperties;

  private Branch parentBranch;

  private DisableableTitledBorder ficBorder;

  private FileInputControl fic;

  /**
   * Null when no editor executable was found, so every use of this field checks for null first.
   */
  private RunnableLinkLabel serviceConfigEditorLinkLabel;

  public WcfConfigurationFilePropertiesControl(
      WcfConfigurationFileProperties config,
      Branch parentBranch)
  {
    super(new GridBagLayout());
    this.configFileProperties = config;
    this.parentBranch = parentBranch;
    fic = createFileInputControl();
    serviceConfigEditorLinkLabel = createServiceConfigEditorLinkLabel();
    // The border is kept in a field so setEnabled can change its state along with the input
    // control.
    ficBorder = new DisableableTitledBorder(NL_WCF_CONFIGURATION_FILE);
    fic.setBorder(ficBorder);

    // One constraints object is reused for both components; REMAINDER gives each component its own
    // row, and weightx 1 lets the file input stretch across the width.
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0D;
    c.gridwidth = GridBagConstraints.REMAINDER;
    add(fic, c);
    if (serviceConfigEditorLinkLabel != null)
    {
      // The link keeps its natural size and is centred on the row below the file input.
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      add(serviceConfigEditorLinkLabel, c);
    }

  }

  private FileInputControl createFileInputControl()
  {
    // Anonymous subclass that starts from the stored file, limits the chooser to the configuration
    // file filter and returns null from getTCMPath.
    return new FileInputControl(configFileProperties.getServiceConfigFile(),
        parentBranch, "")
        {
          protected void configureChooser(BaseLocationChooser chooser)
          {
            chooser.setFileFilter(new ExtensionFileFilter(NL_CONFIG,
                NL_WCF_SERVICE_CONFIGURATION));
          }

          protected String getTCMPath()
          {
            return null;
          }
        };
  }

  private RunnableLinkLabel createServiceConfigEditorLinkLabel()
  {
    RunnableLinkLabel ret = null;
    // The editor path is looked up once per panel; when no candidate exists, no link is built and
    // null is returned.
    String editorFileName = getServiceConfigEditorFileName();
    if (editorFileName != null)
    {
      ret = new RunnableLinkLabel(NL_OPEN_SERVICE_CONFIGURATION_EDITOR,
          new Runnable()
          {
            @Override
            public void run()
            {
              Process process = null;
              try
              {
                // With text in the input, the editor gets the absolute path wrapped in quotes so a
                // path with spaces stays one argument, e.g. editor "C:\a b\x.config". A selection
                // that is not a BaseFile yields a quoted empty string; with no text, the editor
                // starts with no file.
                if (StringUtil.hasContent(fic.getText()))
                {
                  process =
                      Runtime.getRuntime().exec(editorFileName + " \""
                          + getSelectedFile() + "\"");
                }
                else
                {
                  process = Runtime.getRuntime().exec(editorFileName);
                }
              }
              catch (IOException ioe)
              {
                // A failed launch is only logged, so the click has no further effect.
                Logger.getLogger().warn(ioe);
              }
              finally
              {
                // The child's three streams are closed at once because nothing here reads them;
                // the process is not waited on.
                if (process != null)
                {
                  close(process.getInputStream());
                  close(process.getOutputStream());
                  close(process.getErrorStream());
                }
              }
            } // run

            // Separate input and output overloads log each close failure on its own, so one
            // failing stream does not stop the others from being closed.
            void close(InputStream stream)
            {
              try
              {
                stream.close();
              }
              catch (IOException e)
              {
                Logger.getLogger().warn(e);
              }
            }

            void close(OutputStream stream)
            {
              try
              {
                stream.close();
              }
              catch (IOException e)
              {
                Logger.getLogger().warn(e);
              }
            }

          });
    }
    return ret;
  }

  private static String getServiceConfigEditorFileName()
  {
    // Entries are tried in array order: the system property first, then each install path. A null
    // entry, such as an unset property, is skipped, and the first path that exists is returned.
    for (int i = 0; i < SVCCONFIGEDITOR_LOCATIONS.length; i++)
    {
      if (SVCCONFIGEDITOR_LOCATIONS[i] != null)
      {
        if (new File(SVCCONFIGEDITOR_LOCATIONS[i]).exists())
        {
          return SVCCONFIGEDITOR_LOCATIONS[i];
        }
      }
    }
    return null;
  }

  /**
   * @return the value of the "ProgramFiles" environment variable. If it is not
   *         available, a default of "C:\\Program Files" will be used.
   */
  private static String getProgramFiles()
  {
    String ret = null;
    try
    {
      // System.getenv(String) is looked up by reflection and invoked statically with a null
      // target; any exception is logged and the default below is used.
      Method getenvMethod =
          System.class.getDeclaredMethod("getenv", new Class[]
          { String.class });
      ret = (String)getenvMethod.invoke(null, new Object[]
      { "ProgramFiles" });
    }
    catch (Exception e)
    {
      Logger.getLogger().warn(e);
    }
    // Falls back when the variable is unset or the lookup failed, so each candidate becomes
    // "C:\Program Files" followed by its relative path.
    return (ret != null) ? ret : "C:\\Program Files";
  }

  private String getSelectedFile()
  {
    // Only a BaseFile selection yields a path; null or any other location kind gives the empty
    // string.
    BaseLocation loc = fic.getSelectedFile();

    String ret = "";

    if ((loc != null) && (loc instanceof BaseFile))
    {
      ret = ((BaseFile)loc).getFile().getAbsolutePath();
    }
    return ret;
  }

  @Override
  public void apply()
  {
    // Blank text stores null, which clears the file, rather than an empty location.
    RelativeLocation loc =
    		StringUtil.hasContent(fic.getText()) ? fic.createRelativeLocation()
        : null;
    configFileProperties.setServiceConfigFile(loc);
  }

  /**
   * Enable/disable this panel
   * 
   * @param enable
   *          If <code>true</code> then this component will be enabled;
   *          otherwise it will be disabled.
   */
  @Override
  public void setEnabled(boolean enable)
  {
    super.setEnabled(enable);
    ficBorder.setEnabled(this, enable);
    fic.setEnabled(enable);
    if (serviceConfigEditorLinkLabel != null)
    {
      serviceConfigEditorLinkLabel.setEnabled(enable);
    }
  }

}
