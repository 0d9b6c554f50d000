package webtool.environment.gui;

import com.ellelia.util.BaseLocation;

import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.environment.Environment;
import webtool.environment.EnvironmentErrorHandler;
import webtool.environment.IEnvironmentErrorHandler;
import webtool.environment.file.EnvironmentConfigurationException;
import webtool.environment.file.EnvironmentFileUtil;

/**
 * Loads the environments of environment files, reporting unreadable files to the current error handler.
 */
public class EnvironmentFileHandler
{
   private static IEnvironmentErrorHandler errorHandler = new EnvironmentErrorHandler();

   public static IEnvironmentErrorHandler getErrorHandler()
   {
      return errorHandler;
   }

   public static void setErrorHandler(IEnvironmentErrorHandler handler)
   {
      errorHandler = handler;
   }

   /**
    * Reads every environment of the given locations in turn; a file that fails is reported and skipped.
    */
   public Vector<Environment> loadEnvironments(Vector files)
   {
      Vector<Environment> environments = new Vector<Environment>();
      for (int i = 0; i < files.size(); i++) {
         BaseLocation location = (BaseLocation)files.elementAt(i);
         try {
            environments.addAll(EnvironmentFileUtil.readEnvironments(location));
         } catch (EnvironmentConfigurationException e) {
            if (errorHandler != null) {
               errorHandler.addError(WebtoolConstants.get("unable.to.read.compound", location.getIdentifier()), e);
            }
         }
      }
      return environments;
   }
}
