/*
 * String client that matches its pattern against the file part of a URL node. Print writes a
 * localized label before the pattern.
 */
package webtool.wizard;

import com.ellelia.net.PartialURL;

import webtool.app.WebtoolConstants;

import wizard.rule.StringComponent;

public final class URLFilenameClient extends StringClient {
   private static final String STR_URL_FILENAME = WebtoolConstants.get("url.filename");

   public URLFilenameClient(StringComponent c, RuleCreator creator) {
      super(c, creator);
   }

   public String getString(Object node) {
      return ((PartialURL)node).getFile();
   }

   public void print() { 
      System.out.print(STR_URL_FILENAME + " ");
      super.printPattern();
   }
}
