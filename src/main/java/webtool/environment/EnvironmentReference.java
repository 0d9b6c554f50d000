package webtool.environment;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.environment.gui.EnvironmentFileHandler;
import webtool.environment.gui.EnvironmentReferenceEditorPanel;

/**
 * An EnvironmentReference refers to environments which are located in an
 * external file.  To use an EnvironmentReference, first set the location
 * of the external file to be pointed to.  Running the
 * getReferencedEnvironments() method will load all environments from that
 * file.  Variables are looked up in the active environment of that file.
 */
public class EnvironmentReference extends Environment
{
   private static final int VERSION = 1;

   private RelativeLocation location;
   private String activeEnvironmentName;
   private transient Vector<Environment> environments;
   
   public EnvironmentReference()
   {
      this("");
   }
   
   public EnvironmentReference(String name)
   {
      super(name, null);
   }

   /**
    * Extends Environment.isActive to return true if any of its environments are active.
    * @return true if any of its environments are active, false otherwise.
    */
   public boolean isActive()
   {
      // The reference's own active flag is never consulted, so before the file is loaded this
      // always returns false.
      if (environments != null)
      {
         for (Environment environment : environments)
         {
            if (environment.isActive()) return true;
         }
      }
      return false;
   }

   /**
    * Extends Environment.setActive to set the first environment in the referenced configuration active.
    * @param active
    */
   public void setActive(boolean active)
   {
      // Activating selects the first referenced environment. If the environments were never
      // loaded, nothing changes, whether active is true or false.
      if (active && environments != null && !environments.isEmpty())
      {
         Environment environment = environments.get(0);
         environment.setActive(true);
         setActiveEnvironment(environment);
      }
      else if (environments != null)
      {
         for (Environment environment : environments)
         {
            environment.setActive(false);
         }
         setActiveEnvironment(null);
      }
   }

   /**
    * Extends Environment.lookupName to return true if the given name exists
    * in referenced Configuration.
    * @param name to check
    * @return true if name exists in referenced configuration, false otherwise.
    */
   public boolean lookupName(String name)
   {
      boolean found = false;
      if (environments != null)
      {
         for (Environment environment : environments)
         {
            found = environment.lookupName(name);
            if (found)
            {
               // Side effect: a successful lookup also makes the matched environment the one whose
               // variables this reference serves.
               activeEnvironmentName = environment.getName();
               break;
            }
         }
      }
      return found;
   }

   public void setActiveEnvironment(Environment environment) {
      this.activeEnvironmentName = environment == null ? null : environment.getName();
   }

   /**
    * Extends Environment.getVariables to return the variables from
    * the active environment in the referenced configuration.
    */
   public Vector getVariables() {
      // Returns the live list of the active referenced environment, or an empty Vector if nothing
      // is loaded or no name matches.
      Vector ret = new Vector();
      if(environments != null) {
         for (Iterator iter = environments.iterator(); iter.hasNext(); ) {
            Environment environment = (Environment)iter.next();
            if (environment.getName().equals(activeEnvironmentName)) {
               ret = environment.getVariables();
            }
         }
      }
      return ret;
   }

   /**
    * An EnvironmentReference is ready if environments have been loaded
    * from the referenced file.
    * @return true if at least one environment is loaded, false otherwise
    */
   public boolean isReady()
   {
      if(environments != null && environments.size() > 0 )
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Get the location of the external file to read from.
    * @return RelativeLocation where the file is located
    */
   public RelativeLocation getLocation()
   {
      return location;
   }
   
   /**
    * Set the location to read environments file from.
    * @param location
    */
   public void setLocation(RelativeLocation location)
   {
      this.location = location;
   }
   
   /**
    * Discard the loaded environments and reload the given panel
    * after the location has changed.
    * @param configView the panel to reload
    */
   public void locationChanged(ApplyableConfigurationPanel configView)
   {
      // Reload all Environments from the new file
      environments = null;
      // Clearing the loaded list makes the next getReferencedEnvironments call read the new file.
      configView.reload(this);
   }
   
   /**
    * Return value for environment property.
    * @param name the property name to lookup.
    * @return the value of the property.
    */
   public Object getValue(String name)
   {
      if (environments != null) {
         for (Iterator iter = environments.iterator(); iter.hasNext(); ) {
            Environment environment = (Environment)iter.next();
            if (environment.getName().equals(activeEnvironmentName)) {
               return environment.getValue(name);
            }
         }
      }
      return null;
   }
   
   public Component createControl(Branch parent)
   {
      return new EnvironmentReferenceEditorPanel(this, parent);
   }

   public Vector<ApplyableConfiguration> getApplyableConfigurations()
   {
      return getReferencedEnvironments(false);
   }
   
   /**
    * Returns the Vector of environments referenced by this reference.
    * @param forceRefresh whether to reload the environments if they've already been loaded.
    * @return the environments referenced by this Reference.
    */
   public Vector getReferencedEnvironments(boolean forceRefresh)
   {
      // Loads lazily. forceRefresh rereads the file and reapplies the stored active name.
      if(environments == null || forceRefresh)
      {
         loadEnvironments();
      }
      return environments;
   }

   private void loadEnvironments()
   {
      if(this.location != null)
      {
         Vector file = new Vector();
         file.add(this.location.getFile());
         EnvironmentFileHandler fileHandler = new EnvironmentFileHandler();
         environments = fileHandler.loadEnvironments(file);
         for (Environment environment : environments) {
            // The parent is set before setActive so that each loaded environment sees a reference
            // as its parent and reports its activation back to this reference.
            environment.setParentBranch(this);
            if (environment.getName().equals(activeEnvironmentName)) {
               // Deactivate the original active environment
               EnvironmentConfiguration current = EnvironmentConfiguration.getCurrentConfiguration(this);
               // The configuration's active environment is switched off only when this reference
               // sits directly in the current configuration, so that one environment stays active.
               if (current != null && current == getParentBranch()) {
                  if (current.getActiveEnvironment() != null) {
                     current.getActiveEnvironment().setActive(false);
                  }
               }
               environment.setActive(true);
            } else {
               environment.setActive(false);
            }
         }
         EnvironmentConfiguration current = EnvironmentConfiguration.getCurrentConfiguration(this);
         // When nothing is active anywhere and no name is stored, the first loaded environment
         // becomes the default.
         if (current != null && current.getActiveEnvironment() == null
               && activeEnvironmentName == null) {
            if (!environments.isEmpty()) {
               environments.get(0).setActive(true);
            }
         }
      } else {
         // Without a location the reference holds no environments and forgets its active name.
         environments = null;
         this.activeEnvironmentName = null;
      }
   }
   
   public void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      // Base fields (name, flag, variables) come first, then this class's own version, and
      // writeExternal keeps the same order.
      super.readExternal(in);
      int version = in.readIntVersion();
      switch (version)
      {
         case 1:
            boolean hasLocation = in.readBoolean("location");
            if(hasLocation)
            {
               location = RelativeLocation.readFrom(in, this);
               this.activeEnvironmentName = FileUtil.readUTF(in,
                  "activeEnvironmentName");
               // The referenced file is read during deserialization, so the parent branch must
               // already be set. The active name is stored only when a location exists.
               loadEnvironments();
            }
            break;
            
         default:
            throw new UnsupportedVersion(version);
      }
   }

   public void writeExternal(SerializationOutput out)
      throws IOException
   {
      out.startBufferingWrites();
      super.writeExternal(out);
      out.stopBufferingWrites();
      out.writeIntVersion(VERSION);
      boolean hasLocation = this.location != null;
      out.writeBoolean(hasLocation, "location");
      if(hasLocation)
      {
         location.writeOn(out);
         // Written only when a location exists, matching readExternal.
         FileUtil.writeUTF(out, this.activeEnvironmentName,
               "activeEnvironmentName");
      }
   }
   
}
