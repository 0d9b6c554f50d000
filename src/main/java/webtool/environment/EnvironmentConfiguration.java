package webtool.environment;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UniqueNameProvider;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.environment.file.EnvironmentConfigurationException;
import webtool.environment.gui.EnvironmentFileHandler;

/**
 * Configuration class for storing the system environments
 */

public class EnvironmentConfiguration
      implements NamedObjectProvider, RelocatableBranch, VariableResolver
{
   private static final int VERSION = 1;
   private Vector<Environment> environments = new Vector<Environment>();
   
   private transient UniqueNameProvider unp = new UniqueNameProvider(this);
   private transient String _runtimeEnvironmentName;
   private transient Branch parentBranch;

   /**
    * Constructs an empty EnvironmentConfiguration
    */
   public EnvironmentConfiguration()
   {
      //do nothing
   }

   /**
    * Constructs an empty EnvironmentConfiguration
    * @param parentBranch The branch which owns this EnvironmentConfiguration
    */
   public EnvironmentConfiguration(Branch parentBranch)
   {
      this.parentBranch = parentBranch;
   }

   /**
    * Returns the Vector of environments in this file.
    * @return the environments in a file.
    */
   public Vector<Environment> getEnvironments()
   {
      return environments;
   }

   /**
    * Sets the environments in a file.
    * @param environments Vector of environments to set.
    */
   public void setEnvironments(Vector<Environment> environments)
   {
      this.environments = environments;
   }

   /**
    * Add a single environment to this configuration.
    * @param environment the Environment object to add.
    */
   public void add(Environment environment)
   {
      if (environments.size() == 0) {
         // The first environment added to an empty configuration becomes active. Activation
         // happens before the parent is reset, so setActive still sees the environment's previous
         // parent.
         environment.setActive(true);
      }
      environments.add(environment);
      environment.setParentBranch(this);
   }

   /**
    * Remove the given environment from this configuration.
    * @param environment the environment to remove
    */
   public void remove(Environment environment)
   {
      // Removing the active environment does not activate another one.
      environments.remove(environment);
   }

   /**
    * Add the variables in the given provider to all environments in this configuration.
    * @param provider
    */
   public void addToAll(EnvironmentVariableProvider provider)
   {
      if(environments.isEmpty()) {
         // The provider must be non-null when the configuration is empty. The new environment
         // becomes active through add.
         add(new Environment(provider.getEnvironmentName(), this));
      }
      for(Environment environment : environments) {
         environment.addAll(provider);
      }
   }

   /**
    * Get the names of all the variables in all the environments in this configuration
    * @return Vector of Strings containing all the names
    */
   public Vector<String> getAllVariableNames()
   {
      Vector ret = new Vector();
      
      for(Environment env : environments) {
         ret.addAll(env.getVariableNames());
      }
      
      return ret;
   }

   /**
    * Is there an active environment in this configuration.
    * @return true if environment is active, false otherwise.
    */
   public boolean hasActiveEnvironment()
   {
      if(getActiveEnvironment() != null) {
         return true;
      }
      return false;
   }

   /**
    * Get the active environment for this configuration.
    * @return the active environment.
    */
   public Environment getActiveEnvironment()
   {
      Environment ret = null;

      // A runtime name takes precedence. If it matches no environment, the static active one is
      // used instead.
      if(_runtimeEnvironmentName != null) {
         ret = getRuntimeActiveEnvironment();
      }

      if(ret == null) {
         ret = getStaticActiveEnvironment();
      }

      return ret;
   }

   private Environment getRuntimeActiveEnvironment()
   {
      return getMatchingEnvironment(_runtimeEnvironmentName);
   }

   private Environment getMatchingEnvironment(String name)
   {
      Environment ret = null;
      for(Environment environment : environments) {
         // For an EnvironmentReference, lookupName matches names in its referenced file and also
         // records the match as its active environment, so this lookup can change which variables
         // the reference serves.
         if(environment.lookupName(name)) {
            ret = environment;
            break;
         }
      }
      return ret;
   }

   private Environment getStaticActiveEnvironment()
   {
      Environment ret = null;
      for(Environment environment : environments) {
         // There is no break, so if several environments are flagged active, the last one in the
         // list wins.
         if(environment.isActive()) {
            ret = environment;
         }
      }
      return ret;
   }

   /**
    * Set the given environment to be the active environment.
    * @param active
    */
   public void setActiveEnvironment(Environment active)
   {
      // Every flag is cleared first so that only the given environment stays active. The argument
      // must be non-null.
      for(Environment environment : environments) {
         environment.setActive(false);
      }
      active.setActive(true);
      alertObservers(this);
   }

   /**
    * Set the runtime active environment for this configuration.
    * @param runtimeEnvironmentName
    * @throws EnvironmentConfigurationException
    */
   public void setRuntimeEnvironmentName(String runtimeEnvironmentName) throws EnvironmentConfigurationException
   {
      Environment matching = getMatchingEnvironment(runtimeEnvironmentName);
      // A null name clears the runtime override. An unknown name throws and leaves the previous
      // runtime name in place.
      if (matching == null && runtimeEnvironmentName != null)
      {
         throw new EnvironmentConfigurationException(WebtoolConstants.get("no.environment.named.compound", runtimeEnvironmentName));
      }

      _runtimeEnvironmentName = runtimeEnvironmentName;
   }

   /**
    * Get the configuration for the current parent branch.
    * @param branch
    * @return a current EnvironmentConfiguration.
    */
   public static EnvironmentConfiguration getCurrentConfiguration(Branch branch)
   {
      // Falls back to an EnvironmentConfigurationOwner, and returns null when neither is found.
      EnvironmentConfiguration config = (EnvironmentConfiguration) BranchUtil.getBranch(branch,
            EnvironmentConfiguration.class);
      if (config == null) {
         EnvironmentConfigurationOwner owner = (EnvironmentConfigurationOwner)
            BranchUtil.getBranch(branch, EnvironmentConfigurationOwner.class);

         if(owner != null) {
            config = owner.getEnvironmentConfig();
         }
      }
      return config;

   }

   /**
    * Lookup variable value for a given environment property
    * in the active environment.
    * @param name of the environment property.
    * @return value of the property, or null if there is no active environment
    */
   public Object getValue(String name, Branch branch)
   {
      Environment environment = getActiveEnvironment();
      if (environment != null) {
         return environment.getValue(name);
      }
      return null;
   }

   /**
    * Unique Name space for Environment names is the global
    * namespace of the config.
    */
   public String getUniqueName(String name)
   {
      return unp.getUniqueName(name, null);
   }
   
   public String getUniqueName(String name, NamedObject namedObj) {
      return unp.getUniqueName(name, namedObj);
   }

   public Iterator<Environment> getNamedObjects()
   {
      Vector<Environment> ret = new Vector<Environment>();
      
      ret.addAll(environments);
      
      // Environments loaded from referenced files are included so that unique names are checked
      // against them too. getReferencedEnvironments(false) may read the file on first use.
      for(Environment environment : environments) {
         if(environment instanceof EnvironmentReference) {
            Vector<Environment> environments =
               ((EnvironmentReference)environment).getReferencedEnvironments(false);
            
            if(environments != null && environments.size() > 0) {
               ret.addAll(environments);
            }
         }
      }
      return ret.iterator();
   }
   
   public Branch getParentBranch()
   {
      return parentBranch;
   }
   
   public void setParentBranch(Branch parent)
   {
      this.parentBranch = parent;
   }

   public static EnvironmentConfiguration readFrom(SerializationInput in, Branch parent)
      throws IOException, ClassNotFoundException
   {
      EnvironmentConfiguration config = null;
      in.startClass();
      String className = in.readClassName();
      try {
         config = (EnvironmentConfiguration)Class.forName(className).newInstance();
      } catch (Exception e) {
         throw new IOException(e.getMessage());
      }
      config.setParentBranch(parent);
      config.readExternal(in);
      in.endClass();
      return config;
   }
   
   public void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      int version = in.readIntVersion();
      switch (version)
      {
         case 1:
            int size = in.readInt("environmentsSize");
            EnvironmentConfigurationErrorHandler handler = new
               EnvironmentConfigurationErrorHandler();
            IEnvironmentErrorHandler oldHandler =
               EnvironmentFileHandler.getErrorHandler();
            // Errors reported through EnvironmentFileHandler while the environments are read are
            // collected and shown together at the end. The previous handler is restored
            // afterwards.
            EnvironmentFileHandler.setErrorHandler(handler);
            
            try {
               for (int i = 0; i < size; i++)
               {
                  Environment environment = Environment.readFrom(in, this);
                  // Environment.readFrom already sets this configuration as the parent. Entries are
                  // appended to any existing list.
                  environments.add(environment);
               }
               
               handler.showErrors();
            } finally {
               EnvironmentFileHandler.setErrorHandler(oldHandler);
            }
            break;

         default:
            throw new UnsupportedVersion(version);
      }
   }
   
   public void writeOn(SerializationOutput out)
      throws IOException
   {
      out.startClass(this);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }

   public void writeExternal(SerializationOutput out)
      throws IOException
   {
      out.writeIntVersion(VERSION);
      // The write order matches readExternal: version, count, then each environment with its class
      // name.
      out.writeInt(environments.size(), "environmentsSize");
      for(Environment environment : environments)
      {
         environment.writeOn(out);
      }
   }

   public static void alertObservers(Branch branch)
   {
      // Only the observer returned by getLastBranch is notified.
      EnvironmentObserver observer = (EnvironmentObserver) BranchUtil.getLastBranch(branch,
            EnvironmentObserver.class);

      if (observer != null) {
         observer.environmentUpdated();
      }
   }

   private class EnvironmentConfigurationErrorHandler implements
         IEnvironmentErrorHandler
   {
      private HashMap<Throwable, String> _errors = new HashMap<Throwable, String>();
      
      public void addError(String errorMessage, Throwable t)
      {
         // Errors are keyed by Throwable, so reporting the same throwable twice keeps only the
         // last message, and HashMap gives no display order.
         _errors.put(t, errorMessage);
      }
      
      public void showErrors()
      {
         for (String message : _errors.values()) {
            AppLogger.showMessage(message, 0);
         }
      }
   }
}
