/*
 * Enumerates the transport protocols, pairing each constant with a numeric type code and a display
 * name. toProtocol maps a code back to its constant.
 */
package webtool.messaging;

import webtool.app.SOAPConstantsInterface;

public enum Protocol implements SOAPConstantsInterface {

    /**
     * Type codes do not follow declaration order: SONICMQ is 9 but listed fourth. Code that needs
     * the numeric code must use getType, not ordinal().
     */
    HTTP10			(0,         "HTTP 1.0"),
    HTTP11			(1,         "HTTP 1.1"),
    JMS				(2,         "JMS"),
    SONICMQ			(9,         "SonicMQ"),
    WEBSPHEREMQ		(3,	        "WebSphere MQ"),
    RMI				(6,         "RMI"),
    SMTP			(4,         "SMTP"),    
    TIBCO			(5,         "TIBCO"),    
    NETWCFHTTP		(8,         ".NET WCF HTTP"),   //$NON-NLS
    NETWCFTCP		(7,         ".NET WCF TCP"),   //$NON-NLS	
    NONETRANSPORT	(10,        "None"),
    CUSTOMTRANSPORT	(100,       "Custom");
   
	private final int _type;
	private final String _typeStr;

	private Protocol (int type, String typeStr)
	{
		_type = type;
		_typeStr = typeStr;
	}
	
    public int getType() {
        return _type;
    }
    
    public String getTypeAsString() {
        return _typeStr;
    }
    
    /**
     * Maps a code to its constant with an explicit switch. Any unknown code, such as 42 or -1,
     * falls back to HTTP10 instead of failing. Each new constant needs a matching case here.
     */
    public static Protocol toProtocol(int protocol){
    	switch(protocol) {
            case 0 :                
                 return Protocol.HTTP10;
                 
            case 1 :
                return Protocol.HTTP11;
            
            case 2 :
                return Protocol.JMS;
                
            case 3 :
                return Protocol.WEBSPHEREMQ;

            case 4 :
                return Protocol.SMTP;

            case 5 :
                return Protocol.TIBCO;
                
            case 6 :
                return Protocol.RMI;
                
        	case 7 :
        		return Protocol.NETWCFTCP;
        		
        	case 8 :
        		return Protocol.NETWCFHTTP;
        		
            case 9 :
                return Protocol.SONICMQ;
                
            case 10 :
                return Protocol.NONETRANSPORT;

            case 100 :
                return Protocol.CUSTOMTRANSPORT;
                
            default :
                return Protocol.HTTP10;
        }
    }

}
