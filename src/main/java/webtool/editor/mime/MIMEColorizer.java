package webtool.editor.mime;

import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import webtool.app.WebtoolConstants;
import webtool.editor.Colorizer;
import webtool.editor.EditorTextContent;
import webtool.editor.Marker;
import webtool.editor.MarkerBasedColorizer;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/**
 * A MIMEColorizer object is used for MIME colorization. More specifically, an objects 
 * only job in life is to provide the colors to use when displaying text in a JComponent
 * based on the types of markers in its MarkerSet. This colorizer provides color styles
 * for a MIME file. The markers being colorized are those for a MIME header 
 * line.
 * 
 */


public class MIMEColorizer extends MarkerBasedColorizer {
   private static final String CONTENT_TYPE = WebtoolConstants.get("content.type");
   private static final String UNEXPECTED_MARKER = WebtoolConstants.get("unexpected.marker");
   private final static String NL_HTTP = "HTTP";
   private final static String NL_POST = "POST";
   private final static String NL_GET = "GET";
   
   /**
    * Colors are static, so these setters affect every MIMEColorizer.
    */
   private static Color headerColor = Color.blue.darker();
   private static Color valueColor = Color.green.darker().darker();
   private static Color bodyColor = Color.black;
   /**
    * Body colorizers keyed by the index of the marker just before each BODY_END; getColorizer
    * looks them up by the HEADER_END index for a line.
    */
   private final Map bodyColorizers = new HashMap();
   
   private final MIMEManager mimeManager = AppFeatureProvider.getAppFeature(MIMEManager.class);
   
   public MIMEColorizer(EditorTextContent textContent) {
      super(textContent);
      markers = new MIMEMarkerSet(textContent);
   }
   
   /**
    * Set the color for headers.
    */
   static public void setHeader(Color headerColor){
       MIMEColorizer.headerColor = headerColor;
   }
   
   /**
    * Set the color for header values.
    */
   static public void setHeaderValue(Color valueColor){
       MIMEColorizer.valueColor = valueColor;
   }
   
   /**
    * Set the color for body.
    */
   static public void setBody(Color bodyColor){
       MIMEColorizer.bodyColor = bodyColor;
   }

   private void colorizerValue(String line, int lineNumber) {
      // For "Host: x", endOfKey is 4, so KEY_END is at column 6 and VALUE_END at 8 (length 7 plus
      // 1); at least one character must precede ": ".
      int endOfKey = line.indexOf( ": " );
      if( endOfKey > 0 ) {
         markers.addMarker(MIMEMarker.KEY_END, lineNumber, endOfKey+2);
         markers.addMarker(MIMEMarker.VALUE_END, lineNumber, line.length()+1);
      }

   }
   
   protected Colorizer getColorizer(int line){
      int index = markers.getMarkerIndex(line, MIMEMarker.HEADER_END);
      Colorizer returnValue;
      // Null when no body colorizer is stored for this index; the line is then drawn with this
      // colorizer's own markers.
      returnValue = ( Colorizer )bodyColorizers.get( new Integer( index ));
      return returnValue;
   }
   
   public void drawOneLineOfText(int line, Graphics g, int beginCol, int endCol){
      Colorizer colorizer = getColorizer(line);
      if(colorizer == null){
         super.drawOneLineOfText(line, g, beginCol, endCol);
      }else{
         // The body colorizer's delimiters apply only while it draws, then this colorizer's are
         // restored.
         textContent.setDelimiters(colorizer);
         colorizer.drawOneLineOfText(line, g, beginCol, endCol);
         textContent.setDelimiters(this);
      }
   }

   protected MIMEType updateMIMEType(String line, MIMEType type){
      if( mimeManager != null && line.startsWith(CONTENT_TYPE + " " )) {
         // The fixed 14 must equal the length of CONTENT_TYPE plus the space.
         String mimeString = line.substring( 14 ).trim();
         MIMEType tempType = mimeManager.getType( mimeString );
         // An unknown type leaves the previous type in place.
         if( tempType != MIMEType.CONTENT_UNKNOWN ) {
               type = tempType;
         }

      }
      return type;
   }
   
   protected void bodyColorize(MIMEType type, int lineNumber) throws InterruptedException{
      MIMEType returnType = type;
      // BODY_END sits at column 1 of lineNumber, the header line after the body or the last line.
      int index = markers.addMarker(MIMEMarker.BODY_END, lineNumber, 1);
      Colorizer currentBodyColorizer = textContent.getColorizer(returnType);

      int firstLine = 1;
      // The marker before BODY_END gives the row where the body starts; with none, the body starts
      // at line 1.
      index--;
      if(index >= 0){
         firstLine = ((Marker) markers.get(index)).getAbsoluteRow();
      }
      StringBuffer tempBuf;
      
      // Skip leading empty lines of the body.
      while((tempBuf =(StringBuffer) textContent.get(firstLine - 1)).length() == 0){
         firstLine++;
         if(firstLine >= lineNumber){
            break;
         }
      }
      textContent.setDelimiters(currentBodyColorizer);
      currentBodyColorizer.colorize(firstLine, lineNumber);
      textContent.setDelimiters(this);
      bodyColorizers.put(new Integer(index), currentBodyColorizer);
   }

   public synchronized void colorize(int firstLine, int lastLine) throws InterruptedException {
      // Every call rebuilds all markers and body colorizers from scratch.
      markers.clear();
      bodyColorizers.clear();
      boolean headerLine = true;
      String line;
      MIMEType bodyType = MIMEType.TEXT_PLAIN;
      int lineNumber;

      for(lineNumber = firstLine; lineNumber <= lastLine; lineNumber++){
         line = textContent.getTextAt(lineNumber);
         if(headerLine){
            // A blank line ends the header; HEADER_END goes on the next line unless this is the
            // last line.
            if(line.length() == 0){
               int tempLine = lineNumber;
               if(tempLine < textContent.size()){
                  tempLine++;
               }
               markers.addMarker(MIMEMarker.HEADER_END, tempLine, 1);
               headerLine = false;
            }else{
               colorizerValue(line, lineNumber);
               bodyType = updateMIMEType(line, bodyType);
            }
         }else{
            // In a body, only a line that passes isValidHeaderLine starts a new part; the body
            // before it is colorized first.
            if(isValidHeaderLine(line)){
               bodyColorize(bodyType, lineNumber);
               headerLine = true;
               colorizerValue(line, lineNumber);
               bodyType = updateMIMEType(line, bodyType);
            }
         }
      }
      // Closes whichever section is still open at the last line of the content.
      if(headerLine){
         markers.addMarker(MIMEMarker.HEADER_END, textContent.size(), 1);
      }else{
         bodyColorize(bodyType, textContent.size());
      }
   }

   /**
    * Sets the color to use depending on which marker is passed in to it.
    */
   protected Graphics setColor(Graphics g, Marker marker) {
      Color c = bodyColor;
      
      if (marker != null) {
         int type = marker.getType();
         switch (type) {
            case MIMEMarker.HEADER_END:
            case MIMEMarker.KEY_END:
               c = headerColor;
               break;
            case MIMEMarker.BODY_END:
               c = bodyColor;
               break;
            case MIMEMarker.VALUE_END:
               c = valueColor;
               break;
            default:
               // Unexpected types are logged and drawn in the body color.
               AppLogger.firewall(UNEXPECTED_MARKER + " " + marker);
               break;
         }
      }

      g.setColor(c);
      return g;
   }
   
   /*package*/ boolean isValidHeaderLine(String line){
      // The "HTTP" check is a special case. Assuming that an HTTP header will be formatted
      //    like an HTTP response line:
      //       HTTP_Version Status_Code Reason_Phrase CRLF
      //    An example would be:
      //       HTTP/1.1 200 OK
      //    Also, the HTTP could be accompanied by a POST or GET.
      //
      // There is no way to predict the status code or reason phrase that 
      //    would show up, so the above check does not attempt to.
      if(line.startsWith(NL_HTTP) ||
            line.startsWith(NL_POST) ||
            line.startsWith(NL_GET)){
         return true;
      }else{
         int index = line.indexOf( ": " );
         // Index 0 means ": " starts the line, with no field name.
         if( index < 1 ) {
            // We need to have gotten at least one character before we find
            // ": ".
            return false;
         }

         // "Content Type: x" fails here: the first space is at 7, not at index + 1.
         if( line.indexOf( ' ' ) == index+1) {
            // The field title contains no space.
            return true;
         }
      }
      return false;
   }

}
