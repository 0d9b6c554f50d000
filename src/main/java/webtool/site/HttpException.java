/*
 * An IOException that carries a MalformedURLException, so URL errors can pass through
 * IOException-only signatures and still be read back.
 */
package webtool.site;

import java.io.IOException;
import java.net.MalformedURLException;

public class HttpException extends IOException
  {
   MalformedURLException mue;

   HttpException(final MalformedURLException mue) 
     { 
      super(mue.getMessage()); 
      this.mue = mue; 
     }

   public MalformedURLException getException() 
     { 
      return mue; 
     }
  }
