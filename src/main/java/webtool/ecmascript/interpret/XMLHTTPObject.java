/*
 * Emulates an XMLHttpRequest for scripts. open records the method, URL and async flag,
 * setRequestHeader collects headers, and send fetches the response through the project's HTTP
 * loader. Progress is published as readyState: 0 at construction, 1 on open, 2 at the start of
 * send, 3 once the status is stored and 4 after responseText is stored. Each change calls any
 * script function stored as onreadystatechange. Only GET and POST, in any letter case, are sent,
 * and failures during the request are reported through the interpreter rather than thrown to the
 * script.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.ObjectPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;
import FESI.Interpreter.Evaluator;

import com.ellelia.file.FileUtil;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.DefaultHttpLoader;
import webtool.site.SiteUtil;
import webtool.util.WebtoolCommonUtil;

/**
 * The XMLHTTPRequest javascript object.
 */
class XMLHTTPObject extends ESObject implements ECMAConstants {

   private static final String NL_READYSTATE = "readyState";
   private static final String NL_RESPONSETEXT = "responseText";
   private static final String NL_GET = "get";
   private static final String NL_POST = "post";
   private static final String NL_STATUS = "status";
   
   /**
    * Set by open. send reads method and url, and async holds open's third argument.
    */
   String method;
   String url;
   boolean async = true;
   /**
    * Maps header name to value. It is created by the first setRequestHeader and stays null if no
    * header was set.
    */
   Hashtable requestProperties;

   XMLHTTPObject(ESObject objectPrototype, Evaluator evaluator) throws EcmaScriptException {
      super(objectPrototype, evaluator);
      // Publishes readyState 0 so that the property exists before open is called.
      updateReadyState(0);
   }

   static public XMLHTTPObject makeXMLHTTPObject(Evaluator evaluator)
         throws EcmaScriptException {
      ObjectPrototype objectProto = (ObjectPrototype) evaluator
            .getObjectPrototype();
      XMLHTTPObject obj = new XMLHTTPObject(objectProto, evaluator);
     
      obj.putHiddenProperty("open", new XMLHTTPObjectOpen(evaluator)); //$NON-NLS-1$ 
      obj.putHiddenProperty("send", new XMLHTTPObjectSend(evaluator)); //$NON-NLS-1$ 
      obj.putHiddenProperty("setRequestHeader", new XMLHTTPObjectSetRequestHeader(evaluator)); //$NON-NLS-1$ 
       
      return obj;
   }
   
   protected void open(ESValue[] args) throws EcmaScriptException {
      // With fewer than three arguments, method, url and async keep their previous values, but
      // readyState still moves to 1.
      if (args.length > 2)
      {
          method = args[0].toString();
          url = args[1].toString();
          // The flag must be a real script boolean. A truthy number or string is rejected.
          if (!(args[2] instanceof ESBoolean)) {
             throw new EcmaScriptException(WebtoolConstants.get("third.arg.must.be.boolean")); //$NON-NLS-1$
          }
          async = ((ESBoolean) args[2]).booleanValue();
      }
      updateReadyState(1);
      
   }
   
   protected void send(ESValue[] args) throws EcmaScriptException {
      ECMAInterpreter interpreter = (ECMAInterpreter) getEvaluator();
      try {
         updateReadyState(2);
         // The url recorded by open is turned into a URL here, and a malformed one surfaces as a
         // script exception from send.
         final URL targetUrl = interpreter.createURL(url);
         byte[] data = null;
         // Only a string body is encoded and sent. Any other argument, or none, leaves the POST
         // body null.
         if (args.length > 0 && args[0] instanceof ESString) {
            data = WebtoolCommonUtil.getEncodedBytes(args[0].toString());
         }
         final byte[] post = data;
         Runnable task = new Runnable() {
            public void run() {
               EcmaScriptException failure = null;
               try {
                  URLConnectionHandle handle = null;
                  DefaultHttpLoader loader = new DefaultHttpLoader(WebtoolApp.getWebtoolApp().getProject());
                  // The comparison ignores case, so open("Get", ...) matches, while "PUT" falls to
                  // the error branch.
                  if (StringUtil.equalsIgnoreCase(method, NL_GET)) {
                     handle = SiteUtil.openConnection(loader, loader, targetUrl, requestProperties);
                  } else if (StringUtil.equalsIgnoreCase(method, NL_POST)){
                     handle = SiteUtil.openPostConnection(loader, loader, targetUrl, post, requestProperties);
                  } else {
                     throw new EcmaScriptException(WebtoolConstants.get("unsupported.method.for.send") //$NON-NLS-1$ 
                           + " " + method); //$NON-NLS-1$
                  }
                     
                  // status is stored before readyState 3, so a handler called for state 3 can
                  // already read it.
                  int responseCode = handle.getResponseCode();
                  putProperty(NL_STATUS, new ESNumber(responseCode), NL_STATUS.hashCode());
                  updateReadyState(3);
                  Reader reader = URLUtil.createReader(handle);
                  String str = FileUtil.getContents(reader);
                  // responseText is stored before readyState 4, so a handler that sees 4 finds the
                  // body.
                  putProperty(NL_RESPONSETEXT, new ESString(str), NL_RESPONSETEXT.hashCode());
                  updateReadyState(4);
               } catch (IOException e) {
                  // The report carries the message of the root I/O exception. The script sees no
                  // exception, and readyState stays at the last value reached.
                  failure = new EcmaScriptException(Util.getMessage(ExceptionUtil.getRootIOException(e)));
               } catch (InterruptedException e) {
                  failure = new EcmaScriptInterruptedException(e);
               } catch (EcmaScriptException e) {
                  failure = e;
               }
               if (failure != null) {
                  try {
                     interpreter.report(failure);
                  } catch (InterruptedException e) {
                     // The interrupt flag is restored so that code after send can still notice the
                     // interruption.
                     Thread.currentThread().interrupt();
                  }
               }
            }
         };
         // run() executes on the calling thread, so send returns only after readyState reaches 4
         // or a failure has been reported.
         task.run();
      } catch (MalformedURLException e) {
         throw new EcmaScriptException(Util.getMessage(e));
      }
   }

   protected void setRequestHeader(ESValue[] args) throws EcmaScriptException {
      // Exactly two string arguments are required. Setting the same header name again replaces the
      // earlier value, since the table keeps one value per key.
      if (args.length == 2 && (args[0] instanceof ESString) && (args[1] instanceof ESString)) {
         if (requestProperties == null) {
            requestProperties = new Hashtable();
         }
         requestProperties.put(args[0].toString(), args[1].toString());
      } else {
         throw new EcmaScriptException(WebtoolConstants.get("setrequestheader.expects.two.string.args")); //$NON-NLS-1$ 
      }
   }

   private void updateReadyState(int newState) throws EcmaScriptException
   {
      putProperty(NL_READYSTATE, new ESNumber(newState), NL_READYSTATE.hashCode());
      ESValue v = getProperty("onreadystatechange", "onreadystatechange".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
      // Only script-defined functions are called, and any other value is ignored. The handler gets
      // null as its receiver and no arguments.
      if (v instanceof ConstructedFunctionObject) {
         ConstructedFunctionObject f = (ConstructedFunctionObject)v;
         f.callFunction(null, new ESValue[]{});
      }

   }
    


}
