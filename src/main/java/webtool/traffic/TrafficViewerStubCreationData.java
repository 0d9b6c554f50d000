/*
 * Collects per-invocation data for stub creation: a control key, the request and response bodies,
 * and the query string of the request line. Each is kept in a parallel vector so that index i
 * always refers to the same invocation. Once all invocations are added, processUrlParameters turns
 * each query string into a set of decoded name/value pairs, optionally removing pairs that every
 * invocation shares; getUrlParams then reads those sets. Index getters return null, or an empty
 * set, past the end.
 */
package webtool.traffic;

import com.ellelia.data.ControlKey;
import com.ellelia.net.URLUtil;
import com.ellelia.stub.UrlNameValuePair;
import com.ellelia.util.StringUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Data for stub creation.
 */
public class TrafficViewerStubCreationData {
    
   /**
    * Marks the start of the HTTP version in a request line, so it can be cut off the query string.
    */
   private static final String NL_HTTP_HEADER_PART = " HTTP/1.";
   
   private Vector<ControlKey> controlKeys = new Vector<ControlKey>();
   private Vector<String> requests = new Vector<String>();
   private Vector<String> responses = new Vector<String>();
   private Vector<String> urlArgumentsParts = new Vector<String>();
   private Vector<Set<UrlNameValuePair>> urlParams = new Vector<Set<UrlNameValuePair>>();    

   /**
    * Adds one entry to each list, keeping the indices aligned. A missing request or response is
    * stored as null.
    */
   public void addInvocation(ControlKey key, Invocation invocation) {
      controlKeys.add(key);
      requests.add(TrafficViewerStubCreationData.getRequest(invocation));
      responses.add(TrafficViewerStubCreationData.getResponse(invocation));
      addUrlArgumentPart(getParamsString(invocation));
   }
   
   public int getSize(){
      return controlKeys.size();
   }
   
   public ControlKey getControlKey(int i) {
      ControlKey key = null;
      // Only the upper bound is checked; a negative index still throws.
      if (i < controlKeys.size()){
      	key = controlKeys.elementAt(i);
      }
      return key; 
   }

   public String getRequest(int i) {
      String ret = null;
      if (i < requests.size()){
      	ret = requests.elementAt(i);
      }
      return ret; 
   }

   /**
    * Returns a new empty set when i is out of range, which is also the case for every index before
    * processUrlParameters has run.
    */
   public Set<UrlNameValuePair> getUrlParams(int i) {
      if (i < urlParams.size()){
         return urlParams.get(i);
      }
      return new TreeSet<UrlNameValuePair>();
   }

   public String getResponse(int i) {
      String ret = null;
      if (i < responses.size()){
      	ret = responses.elementAt(i);
      }
      return ret; 
   }
   
   public String getOperationName() {
      return TrafficViewerStubCreationUtil.getOperationName(this);
   }    
   
   public void processUrlParameters(boolean eliminateCommonParams) {
      // The sets are rebuilt from scratch on each call, so it can be called again after more
      // invocations are added.
      urlParams.clear();
      Iterator iterator = urlArgumentsParts.iterator();
      while (iterator.hasNext()) {
         String urlArgumentsPart = (String)iterator.next();
         // A part with no content gets an empty set, so urlParams indices stay invocation indices.
         Set<UrlNameValuePair> pairs = new TreeSet<UrlNameValuePair>();
         if (StringUtil.hasContent(urlArgumentsPart)) {
         String[] nameValuePairs = urlArgumentsPart.split("&");
            for (String nameValuePair : nameValuePairs) {
            	// "a" gives a null value. "a=b=c" gives value "b=c".
            	String[] nameValueArr = nameValuePair.split("=", 2);
            	String name = nameValueArr[0];
            	String value = null;
               if (nameValueArr.length > 1) {
               	value = nameValueArr[1];
               }
               // Name and value are URL-decoded; a value may stay null when the pair had no '='.
               UrlNameValuePair pair = new UrlNameValuePair(URLUtil.decode(name, null), URLUtil.decode(value, null));
               pairs.add(pair);
            }
         }
         urlParams.add(pairs);
      }
      
      // For example, sets {a=1,b=2} and {a=1,b=3} share a=1, so they become {b=2} and {b=3}. With
      // one invocation nothing is removed.
      if (eliminateCommonParams && urlParams.size() > 1 ) {
         Set<UrlNameValuePair> commonParamsToRemove = new TreeSet<UrlNameValuePair>();
         Set<UrlNameValuePair> paramSet = urlParams.get(0);
         for (UrlNameValuePair urlNameValuePair : paramSet) {
            boolean common = false;
            // A pair from the first set counts as common only if every later set contains it; the
            // first miss stops the check.
            for (int i = 1; i < urlParams.size(); i++) {
               if (urlParams.get(i).contains(urlNameValuePair)) {
                  common = true;
               } else {
                  common = false;
                  break;
               }
            }
            if (common) {
               commonParamsToRemove.add(urlNameValuePair);
            }
         }
         // Removal waits until the scan of the first set is done, so that set is not changed while
         // it is being iterated.
         for (UrlNameValuePair urlNameValuePairToRemove : commonParamsToRemove) {
        	 for (Set<UrlNameValuePair> urlNameValueSet : urlParams) {
        		 urlNameValueSet.remove(urlNameValuePairToRemove);
        	 }
         }
      }
   }

   public void addUrlArgumentPart(String args) {
      urlArgumentsParts.add(args);
   }     

   private static String getRequest( Invocation invocation )
   {
	  String ret = null;
      Message message = invocation.getRequest();
      if( message != null )
      {
		ret = message.getContent();
      }
      return ret;
   }

   private static String getResponse( Invocation invocation )
   {
	  String ret = null;
      Message message = invocation.getResponse();
      if( message != null )
      {
         ret = message.getContent();
      }
      return ret;
   }

   /**
    * @return the part of the header URL containing the query parameters, e.g. "key1=value1&key2=value2". If the header did not contain
    * any query parameters, null is returned.    
    */
   private static String getParamsString(Invocation invocation) {
      String ret = null;
      Message message = invocation.getRequest();
      if (message != null) {
         String header = message.getHeader();
         if (header != null) {
            // Only the request line counts: "GET /p?x=1&y=2 HTTP/1.1" gives "x=1&y=2". Returns
            // null when it has no '?' or nothing follows it.
            int end = header.indexOf('\n');
            if (end > -1) {
               header = header.substring(0, end).trim();
            }
            int i = header.indexOf('?');
            if (i > -1 && header.length() > i+1) {
               ret = header.substring(i+1);
               // The last occurrence is used, and the cut happens only if at least one character
               // comes before the marker.
               int spaceBeforeHttpVersion = ret.lastIndexOf(NL_HTTP_HEADER_PART);
               if (spaceBeforeHttpVersion > 0 && spaceBeforeHttpVersion < ret.length()) {
                  ret = ret.substring(0, spaceBeforeHttpVersion);
               }
            }
         }
      }
      return ret;
   }    
}
