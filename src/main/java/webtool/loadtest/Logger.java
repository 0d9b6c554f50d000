/*
 * Holds one logger created for this class and hands it to code in the package.
 */
package webtool.loadtest;

import com.ellelia.ptest.logging.api.ParasoftLogger;

final class Logger
{

   static ParasoftLogger getLogger()
   {
      return _LOGGER;
   }

   private Logger()
   {
      super();
   }

   private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger( Logger.class );

}
