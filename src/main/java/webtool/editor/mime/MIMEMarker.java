/*
 * Marker subtype for MIME text whose type codes mark where a header block, a body, a header key or
 * a header value ends. The static factories build header and body boundary markers fixed at column
 * 1. getTypeString maps a code back to its name, and any code not listed, including UNKNOWN,
 * yields "UNKNOWN".
 */
package webtool.editor.mime;

import webtool.editor.Marker;

/**
 * A MIMEMarker is used to show where words should be colored in a 
 * MIME header text document and to perform operations on those marked 
 * areas.
 * 
 */

public class MIMEMarker extends Marker {
   private final static String NL_HEADER_END = "HEADER_END";
   private final static String NL_BODY_END = "BODY_END";
   private final static String NL_KEY_END = "KEY_END";
   private final static String NL_VALUE_END = "VALUE_END";
   private final static String NL_UNKNOWN = "UNKNOWN";

   /**
    * Not produced by any factory here; getTypeString reports it through its fallback.
    */
   public static final int UNKNOWN = -1;
   public static final int HEADER_END = 1;
   public static final int BODY_END = 2;
   public static final int KEY_END = 3;
   public static final int VALUE_END = 4;

   /**
    * Constructor method for the MIMEMarker.
    **/
   protected MIMEMarker(int thisType, int atRow, int atCol) {
      this(thisType, atRow, atCol, null);
   }

   /**
    * Constructor method for the MIMEMarker.
    **/
   protected MIMEMarker(int thisType, int atRow, int atCol, Marker previous){
      super(thisType, atRow, atCol, previous);
   }

   /**
    * Boundary markers sit at column 1, so they cover an entire row.
    */
   protected static MIMEMarker createHeaderMarker(int atRow){
      return createHeaderMarker(atRow, null);
   }

   protected static MIMEMarker createHeaderMarker(int atRow, Marker previous){
      return new MIMEMarker(HEADER_END, atRow, 1, previous);
   }

   protected static MIMEMarker createBodyMarker(int atRow){
      return createBodyMarker(atRow, null);
   }

   protected static MIMEMarker createBodyMarker(int atRow, Marker previous){
      return new MIMEMarker(BODY_END, atRow, 1, previous);
   }

   public String getTypeString(){
      // Switches on the type field inherited from Marker.
      switch(type){
         case HEADER_END:
            return NL_HEADER_END;

         case BODY_END:
            return NL_BODY_END;

         case KEY_END:
            return NL_KEY_END;

         case VALUE_END:
            return NL_VALUE_END;
      }
      return NL_UNKNOWN;
   }

}
