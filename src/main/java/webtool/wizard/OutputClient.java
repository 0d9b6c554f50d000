/*
 * Produces a rule's output either by running a user method or by expanding a text template against
 * the node, then passes the message to report, which subclasses supply. In the template, $$ stands
 * for the node or a set's hits, and $name for a value from resolve or the set client. The expanded
 * text goes through the set-reference resolver when one was made, then through preprocess, and is
 * cut to its first line.
 */
package webtool.wizard;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.SingleObjectUserCodeArguments;
import com.ellelia.scripting.UserMethod;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.util.Iterator;

import webtool.app.WebtoolConstants;

import wizard.rule.OutputComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.SetReferenceReader;

public abstract class OutputClient extends EnforcerClient {
  /**
   * OutputClient
   */
  private final static String NL_OUTPUT_CLIENT =
    "OutputClient";
  /**
   * asnumber
   */
  private final static String NL_AS_NUMBER = "asnumber";

  protected String text;
  protected SetReferenceResolver resolver;
  protected RuleContext context;
  protected UserMethod method;

  public OutputClient(OutputComponent oc, RuleCreator creator) {
    super(oc, creator);
    this.context = creator.getContext();
    // A target of Method uses the user method and leaves text null, so the template path is
    // skipped; the resolver is made only for text with set references.
    if (Util.equals(oc.getTarget(), "Method")) {
      method = oc.getMethod();
    }
    else {
      text = oc.getBody();
    }
    resolver = null;
    if (text != null && SetReferenceReader.hasSetReferences(text)) {
      resolver = new SetReferenceResolver("", this);
    }
  }

  public void print() {
    System.out.println(NL_OUTPUT_CLIENT);
  }
  
  protected boolean isResolvable(char c) {
    if ( c != '.' && !Character.isLetterOrDigit(c)) {
      return false;
    }
    return true;
  }
  
  /**
   * Scans text from i to each $. A backslash before it emits a literal $, a $ at the very end is
   * copied as is, and $$ emits the node or the set's hits joined by commas. Otherwise the tag is
   * the run of letters, digits and dots after the $; trailing dots are cut off and re-added after
   * the value. With the base resolve and node "5", "Price: $asnumber." becomes "Price: 5.0.".
   */
  private String process(Object node)
    throws SetReferenceException, InterruptedException {
    StringBuffer sb = new StringBuffer();
    int i = 0;
    boolean isSetClient = node instanceof SetClient;
    while (i < text.length()) {
      int j = text.indexOf('$', i);
      if (j < 0 || j == text.length() - 1) {
        sb.append(text.substring(i)); break;
      }
      if (j > 0 && text.charAt(j - 1) == '\\') {
        //skip over the backslash
        sb.append(text.substring(i, j-1) + "$");
        i = j + 1;  continue;
      }
      // $$ inserts the node itself, or the hits of a set
      else if (text.charAt(j + 1) == '$') {
        sb.append(text.substring(i, j));
        if (isSetClient) {
          Iterator hits = ((SetClient)node).getHits();
          int count = 0;
          while (hits.hasNext()) {
            if (++count > 1) {
              sb.append(", ");
            }
            sb.append(hits.next().toString());
          }
        }
        else {
          sb.append(node.toString());
        }
        i = j + 2;  continue;
      }
      sb.append(text.substring(i, j));
      int k;
      for (k = j + 1; k != text.length(); ++k) {
          final char ch = text.charAt(k);
          if ( !isResolvable(ch) ) {
            break;
          }
      }
      String tag = text.substring(j + 1, k);
      String toAppend = "";
      while (tag.endsWith(".")) {
        // records if token has a '.' on the end
        toAppend += ".";
        if (tag.length() > 1) {
          tag = tag.substring(0, tag.length() - 1);
        }
        else if (tag.length() == 1) {
          tag = "";
        }
      }
      try {
        String resolved = null;
        if (tag.length() > 0) {
          if (isSetClient) {
            SetClient sc = (SetClient)node;
            resolved = sc.resolve(tag);
          }
          else {
            resolved = resolve(node, tag);
          }
        }
        if (resolved != null) {
          sb.append(resolved);
        }
        else {
          // When a tag has no value, or is empty as in a lone $ before a space, the whole output
          // so far is replaced by a no-value message built from it, and scanning goes on.
          String s =
            WebtoolConstants.get("no.value.compound", sb.toString());
          sb = new StringBuffer(s);
        }
      }
      catch (NoValueException ex) {
        AppLogger.logException(ex);
        String s =
            WebtoolConstants.get("no.value.compound", sb.toString());
        sb = new StringBuffer(s);
      }
      sb.append(toAppend);
      // to reflect that the first character of
      // the next string isn't necessarily text[k]
      i = k;
    }
    String ret = sb.toString();
    // Set references are resolved on the expanded text, after the $ tags.
    if (resolver != null) {
      resolver.reInit(sb.toString());
      ret = resolver.resolve();
    }
    return ret;
  }

  /**
   * This removes leading and trailing whitespace and returns the first 
   * line of the result.
   */
  protected String truncateMessage(String message)
  {
    message = message.trim();
    int i = message.indexOf('\n');
    // After trim the text cannot start with a newline, so i > 0 whenever there is one; "  ok\n
    // done " becomes "ok".
    if (i > 0) {
      return message.substring(0, i);
    }
    else {
      return message;
    }
  }

  public boolean acceptIgnoringTriggers(Object node)
      throws InterruptedException {
    // perform reporting
    boolean ret = true;
    if (this.method != null) {
      Object arg = null;
      // The user method gets a provider's value, such as a NumberNodeProvider's number, while the
      // context holds the provider itself.
      if (node instanceof NodeProvider) {
       arg = ((NodeProvider)node).getValue();
      }
      else {
        arg = node;
      }
      try {
        this.context.pushNode(node);
        Object methodResult = this.method.invoke(
            new SingleObjectUserCodeArguments(arg),
            ExpectedArgs.UNSPECIFIED,
            (ScriptingContext)this.context);
        // A null result keeps ret true. An interrupt wrapped in a UserMethodException is rethrown
        // so it reaches the caller; other failures are shown and leave ret true.
        if (methodResult != null) {
          ret = this.method.isTrue(methodResult);
        }
      }
      catch (UserMethodException e) {
        Throwable t = e.getCause();
        if (t instanceof InterruptedException) {
          throw ( (InterruptedException) t);
        }
        e.showMessage();
      }
      finally {
          this.context.popNode();
      }
    }
    else if (this.text != null) {
      String message = null;
      try {
        // On this path ret is always true; a SetReferenceException becomes the reported message
        // instead.
        message = preprocess(process(node));
        message = truncateMessage(message);
      }
      catch (SetReferenceException e) {
        message =
            WebtoolConstants.get("unable.to.output.compound", e.getMessage());
      }
      report(node, message);
    }
    return ret;
  }

  protected String resolve(Object node, String s)
    throws NoValueException, InterruptedException {
    // asNumber
    if (node instanceof String  && s.equalsIgnoreCase(NL_AS_NUMBER)) {
      try {
        return new Double(Double.parseDouble(node.toString())).toString();
      }
      catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  abstract public void report(Object node, String message)
    throws InterruptedException;
}
