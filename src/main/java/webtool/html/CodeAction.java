/*
 * Reports applet class links found by TagAction, joining the code value to a codebase attribute
 * from the same tag when one exists. check() saves the text and index being scanned, and
 * rawAction() reuses them to search that tag for the codebase. The slave flag tells a codebase
 * value apart from a code value.
 */
package webtool.html;

import com.ellelia.html.HTMLUtil;

import webtool.applet.BrowserApplet;
import webtool.link.LinkConsumer;
import webtool.link.LinkType;

class CodeAction extends TagAction
{
   private static final String CODEBASE = "codebase";

   LinkConsumer consumer;
   String codebase;
   boolean slave;

   private int i;
   private StringBuffer sb;
   private String str;

   CodeAction(LinkConsumer consumer)
   {
      this.consumer = consumer;
   }

   protected void action(String url, LinkType type)
   throws InterruptedException
   {
      consumer.useLink(url,type);
   }

   protected boolean completeURL(String url)
   {
      if ( url.length() > 0 &&
           (url.charAt(0) == '/' || url.charAt(0) == '\\') ) {
         return true;
      }

      int i = url.indexOf(':');

      if ( i > 0 ) {
         for ( --i ; i >= 0; i-- ) {
            if ( !Character.isLetter(url.charAt(i)) ) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   protected void rawAction(String url, LinkType type)
   throws InterruptedException
   {
      if ( slave ) {
         codebase = HTMLUtil.processCharacterEntities(url).trim();

         if ( codebase.length() == 0 ) {
            codebase = null;
         }
      } else {
         codebase = null;
         // While slave is true, a rawAction call reached through this nested search is taken as
         // the codebase value rather than as a link.
         slave = true;

         if ( sb != null ) {
            super.check(sb,i,CODEBASE,type);
         } else {
            super.check(str,i,CODEBASE,type);
         }

         slave = false;
         url = BrowserApplet.formatAppletClassName(url);

         if ( codebase == null ) {
            super.rawAction(url,type);
         } else {
            url = HTMLUtil.processCharacterEntities(url);

            // A complete code URL is reported both as it stands and joined to the codebase.
            if ( completeURL(url) ) {
               super.rawAction(url,type);
            }

            // The codebase is non-empty here, so its last character exists. For a code value X,
            // both "lib/" and "lib" give "lib/X".
            if ( codebase.charAt(codebase.length() - 1) == '/' ) {
               super.rawAction(codebase + url,type);
            } else {
               super.rawAction(codebase + "/" + url,type);
            }
         }
      }
   }

   protected void check(StringBuffer sb,int i,String match,LinkType type)
   throws InterruptedException
   {
      slave    = false;
      this.sb  = sb;
      this.str = null;
      this.i   = i;
      super.check(sb,i,match,type);
      this.sb  = null;
   }

   protected void check(String str,int i,String match,LinkType type)
   throws InterruptedException
   {
      slave   = false;
      this.sb = null;
      this.str = str;
      this.i   = i;
      super.check(str,i,match,type);
      this.str = null;
   }
}
