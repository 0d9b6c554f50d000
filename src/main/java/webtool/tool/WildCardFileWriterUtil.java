/*
 * Checks, before a file is written, whether the writer's target directory is usable, using
 * FileWriterProperties.checkTargetDir with the given resolver. On failure it reports a fatal error
 * naming the output file and returns false. A parse error in the directory's variables is shown to
 * the user and counts as failure.
 */
package webtool.tool;

import com.ellelia.util.AppLogger;
import com.ellelia.util.VariableResolver;

import java.io.File;
import java.text.ParseException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutput;
import webtool.errview.MiscError;
import webtool.stream.FileWriterProperties;

public class WildCardFileWriterUtil
{
  
  public static boolean checkTargetDir(VariableResolver resolver,ErrorOutput errorOut,FileWriterProperties properties,File outFile){
      if (!isValidDir(resolver,properties))
      {
        String message=WebtoolConstants.get(
          "cannot.create.output.compound2",outFile.getAbsolutePath());
        MiscError error=new MiscError(null,-1,message,null,null);
        error.setFatal(true);
        errorOut.report(error);
        return false;
      }
      return true;
  }
  
  private static boolean isValidDir(VariableResolver resolver,FileWriterProperties properties){
    boolean ret=false;
    try
    {
      ret = properties.checkTargetDir(resolver);
    }
    catch(ParseException e)
    {
      AppLogger.showMessage(e.getMessage());
      ret=false;
    }
    return ret;
  }

}
