package webtool.environment;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UniqueNameProvider;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolver;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import webtool.environment.file.EnvironmentConfigurationException;
import webtool.environment.file.EnvironmentFileUtil;
import webtool.environment.gui.EnvironmentEditorPanel;

/**
 * Environment contains a list of environment variables and their values.
 */
public class Environment implements NamedObject, NamedObjectProvider,
      ApplyableConfiguration, ParasoftExternalizable, RelocatableBranch, VariableResolver
{
   private static final int VERSION = 1;
   private String name;
   private Vector<EnvironmentVariable> variables;
   private boolean active;
   
   private transient UniqueNameProvider unp;
   private transient Branch parentBranch;

   public Environment()
   {
      this("", null);
   }
   
   public Environment(String name, Branch parentBranch)
   {
      this.name = name;
      this.variables = new Vector<EnvironmentVariable>();
      // Each environment has its own name provider, so variable names are made unique within this
      // environment only.
      this.unp = new UniqueNameProvider(this);
      this.parentBranch = parentBranch;
   }

   /**
    * Gets the name of this environment's configuration.
    * @return the environment's configuration name
    */
   public String getName()
   {
      return name;
   }

   /**
    * Sets the name of this environment's configuration
    * @param name the environment's configuration name.
    */
   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Returns the Vector of variables in this environment.
    * @return the variables in an environment.
    */
   public Vector<EnvironmentVariable> getVariables()
   {
      // This is the live list, so changes made by callers alter the environment.
      return variables;
   }

   /**
    * Sets the variables in an environment.
    * @param variables Vector of variables to set.
    */
   public void setVariables(Vector<EnvironmentVariable> variables)
   {
      this.variables = variables;
   }

   /**
    * Add a single environment variable to this environment.
    * @param variable the EnvironmentVariable object to add.
    */
   public void addVariable(EnvironmentVariable variable)
   {
      variables.add(variable);
   }

   /**
    * Add the variables in the given provider to this environment.
    * @param provider
    */
   public void addAll(EnvironmentVariableProvider provider)
   {
      if (provider != null) {
         for (Iterator<Map.Entry<String, String>> it = provider.getVariables(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            EnvironmentVariable variable = new EnvironmentVariable(entry.getKey(), entry.getValue());
            // Entries are appended without checking for existing names. With duplicates, getValue
            // keeps returning the earlier variable.
            addVariable(variable);
         }
      }
   }

   /**
    * Is this environment active.
    * @return true if active, false otherwise.
    */
   public boolean isActive()
   {
      return active;
   }

   /**
    * Set whether or not this environment is active.
    * @param active
    */
   public void setActive(boolean active)
   {
      // When this environment sits inside a reference, activating it also records it as that
      // reference's active environment, so the reference serves this environment's values.
      // Deactivation is not passed on.
      if (this.isReferenced() && active) {
         if (getParentBranch() instanceof EnvironmentReference) {
            EnvironmentReference ref = (EnvironmentReference)getParentBranch();
            ref.setActiveEnvironment(this);
         } else {
            AppLogger.firewall("Referenced Environment's parent was not EnvironmentReference!");
         }
      }
      this.active = active;
   }

   /**
    * Returns true if this environment's name matches the given value.
    * @param name the name to compare the Environment's name to
    * @return true or false
    */
   public boolean lookupName(String name)
   {
      return getName().equals(name);
   }

   /**
    * Returns true if this Environment has a reference as its parentBranch.
    * @return true or false
    */
   public boolean isReferenced()
   {
      return this.parentBranch instanceof EnvironmentReference;
   }

   public boolean isReady()
   {
      return true;
   }

   public Object getValue(String name, Branch branch)
   {
      return getValue(name);
   }

   /**
    * Return value for environment property.
    * @param name the property name to lookup.
    * @return the value of the property.
    */
   public Object getValue(String name)
   {
      // The first variable with an equal name wins, and null means no variable has that name.
      for(EnvironmentVariable variable : variables) {
         if(variable.getName().equals(name)) {
            return variable.getValue();
         }
      }
      return null;
   }
   
   /**
    * Get the variable name for the passed in value.  This would be done if
    * someone wanted to turn a value into its variable reference version.
    * 
    * @param value the value to lookup the name of
    * @return the name for the value (same as a call getNameForValue(value, null))
    */
   public String getNameForValue(String value) {
      return getNameForValue(value, null);
   }
   
   /**
    * Get the variable name for the passed in value.  This would be done if
    * someone wanted to turn a value into its variable reference version.
    * 
    * @param value the value to lookup the name of
    * @param matchName name prefix to filter on, or null for no filtering
    * @return the name for the value
    */
   public String getNameForValue(String value, String matchName) {
      // Returns the first variable in list order whose value equals the given one and whose name
      // starts with matchName, or null if none does.
      for(EnvironmentVariable variable : variables) {
         if(StringUtil.equals(value, variable.getValue())) {
            if(matchName == null || variable.getName().startsWith(matchName)) {
               return variable.getName();
            }
         }
      }
      return null;
   }

   public Component createControl(Branch parent)
   {
      return new EnvironmentEditorPanel(this, parent);
   }

   public Vector<ApplyableConfiguration> getApplyableConfigurations()
   {
      // A plain environment has no nested configurations.
      return null;
   }

   public Object getKey()
   {
      return this;
   }

   public Branch getParentBranch()
   {
      return parentBranch;
   }

   public void setParentBranch(Branch parentBranch)
   {
      this.parentBranch = parentBranch;
   }

   public Iterator<EnvironmentVariable> getNamedObjects()
   {
      return variables.iterator();
   }

   public String getUniqueName(String name, NamedObject obj)
   {
      return unp.getUniqueName(name, obj, "");
   }
   
   /**
    * Get the names of the variables in this environment
    * 
    * @return Vector of Strings containing the variable names
    */
   public Vector<String> getVariableNames()
   {
      Vector ret = new Vector();
      
      for(EnvironmentVariable var : variables) {
         ret.add(var.getName());
      }
      
      return ret;
   }
   
   public String toString()
   {
      return getName();
   }

   public static Environment readFrom(SerializationInput in, Branch parentBranch)
         throws IOException, ClassNotFoundException
   {
      Environment environment = null;
      in.startClass();             //environment
      String className = in.readClassName();
      try {
         // The concrete class name comes from the stream and needs a public no-argument
         // constructor, so an EnvironmentReference is restored as itself.
         environment = (Environment)Class.forName(className).newInstance();
      } catch (Exception e) {
         throw new IOException(e.getMessage());
      }
      // The parent must be set before readExternal, because EnvironmentReference loads its file
      // while reading and finds the current configuration through its parent.
      environment.setParentBranch(parentBranch);
      environment.readExternal(in);
      in.endClass();             //environment
      return environment;
   }

   public void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      int version = in.readIntVersion();
      switch (version)
      {
         case 1:
            name = in.readUTF("name");
            active = in.readBoolean("active");
            int size = in.readInt("variablesSize");
            for (int i = 0; i < size; i++)
            {
               EnvironmentVariable variable = EnvironmentVariable.readFrom(in);
               // Appends to the existing list, so variables already present are kept.
               variables.add(variable);
            }
            break;

         default:
            throw new UnsupportedVersion(version);
      }
   }

   public void writeOn(SerializationOutput out)
      throws IOException
   {
      out.startClass(this);        //environment
      out.writeClassName();
      writeExternal(out);
      out.endClass();             //environment
   }

   public void writeExternal(SerializationOutput out)
      throws IOException
   {
      // This write order must match readExternal exactly: version, name, active flag, count, then
      // each variable.
      out.writeIntVersion(VERSION);
      out.writeUTF(name, "name");
      out.writeBoolean(active, "active");
      out.writeInt(variables.size(), "variablesSize");
      for(EnvironmentVariable variable : variables)
      {
         variable.writeOn(out);
      }
   }
   
   /**
    * Open and return an environment reading from the given location.
    */
   public static Environment open(BaseLocation location)
         throws EnvironmentConfigurationException
   {
      return EnvironmentFileUtil.readEnvironment(location);
   }
   
   /**
    * Write out this environment to the given file.
    */
   public void writeFile(File file) throws EnvironmentConfigurationException {
      EnvironmentFileUtil.writeFile(this, file);
   }
   
   public List<ParasoftExternalizable> getExternalizables()
   {
      // Only this environment is returned; its variables are written as part of it.
      List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
      list.add(this);
      return list;
   }
}
