/*
 * Shared integer codes and display strings for SOAP client settings such as transport, attachment
 * format and SOAP version, along with a few fixed string keys. SOAPRPCToolOptions and its options
 * panel implement this interface so that they can use the names unqualified.
 */
package webtool.app;

public interface SOAPConstantsInterface
{
  /**
   * The transport codes run from 0 to 10 with no gaps, so the meaning of a value depends on it
   * being read as a transport code.
   */
  public static final int HTTP1_0 = 0;
  public static final int HTTP1_1 = 1;
  public static final int JMS = 2;
  public static final int MQ = 3;
  public static final int SMTP = 4;
  public static final int TIBCO = 5;
  public static final int RMI = 6;
  public static final int NET_WCF_TCP = 7;
  public static final int NET_WCF_HTTP = 8;
  public static final int SONICMQ = 9;
  public static final int NONE_TRANSPORT = 10;

  /**
   * The custom transport sits far outside the 0 to 10 range, so any check on that range leaves it
   * out.
   */
  public static final int CUSTOM_TRANSPORT = 100;

  /**
   * The attachment format codes reuse 0 and 1, the same values as the first two transport codes,
   * so a bare int only has meaning together with the setting it belongs to.
   */
  public static final int MIME = 0;
  public static final int DIME = 1;

  public static final int MTOM_ALWAYS = 2;
  public static final int MTOM_OPTIONAL = 3;
  /**
   * Each *_INT name is an alias that holds the same value as the constant it copies.
   */
  public static final int MIME_INT = MIME;
  public static final int DIME_INT = DIME;
  public static final int MTOM_ALWAYS_INT = MTOM_ALWAYS;
  public static final int MTOM_OPTIONAL_INT = MTOM_OPTIONAL;

  /**
   * SOAP version codes also start at 0; SOAP_VERSION_1_1 and SOAP_VERSION_1_2 equal these values.
   */
  public static final int SOAP_1_1 = 0;
  public static final int SOAP_1_2 = 1;
  public static final int SOAP_VERSION_1_1 = SOAP_1_1;
  public static final int SOAP_VERSION_1_2 = SOAP_1_2;


  /**
   * Human-readable labels that pair with the numeric transport codes above; the transport with
   * code 9 has its label declared further down.
   */
  public static final String NL_HTTP_1_0 = "HTTP 1.0";
  public static final String NL_HTTP_1_1 = "HTTP 1.1";
  public static final String NL_JMS = "JMS";
  public static final String NL_MQ = "WebSphere MQ";
  public static final String NL_RMI = "RMI";
  public static final String NL_SMTP = "SMTP";
  public static final String NL_TIBCO = "TIBCO";
  public static final String NL_NET_WCF_TCP = ".NET WCF TCP";
  public static final String NL_NET_WCF_HTTP = ".NET WCF HTTP";
  public static final String NL_CUSTOM_TRANSPORT = "Custom";
  public static final String NL_NONE_TRANSPORT = "None";

  public static final String NL_DATA_SOURCE_MAP = "DataSourceMap";
  public static final String NL_VIRTUAL_OBJECTS_MAP = "VirtualObjectsMap";

  public static final String NL_SOAP_SENT_TIME = "SoapSentTime";
  public static final String NL_SOAP_RECEIVE_TIME= "SoapReceiveTime";

  public static final String NL_MIME = "MIME";
  public static final String NL_DIME = "DIME";
  public static final String NL_MTOM_ALWAYS = "MTOM Always";
  public static final String NL_MTOM_OPTIONAL = "MTOM Optional";


  public static final String NL_SOAP_1_1 = "SOAP 1.1";
  public static final String NL_SOAP_1_2 = "SOAP 1.2";

  public static final String NL_WSDL_URL = "wsdlUrl";
  public static final String NL_OPERATION = "operation";
  public static final String NL_SOAP_ACTION = "SOAPAction";

  public static final String NL_SONICMQ = "SonicMQ";

  /**
   * From here the strings are fixed key names rather than display labels.
   */
  public static final String NL_COOKIES = "COOKIE_POT_KEY";

  public static final String NL_SSL_SOCKET_FACTORY = "SSL_SOCKET_FACTORY_KEY";
  public static final String NL_HTTP_TRANSPORT_10 = "HTTP_TRANSPORT_10_KEY";
  public static final String NL_HTTP_TRANSPORT_11 = "HTTP_TRANSPORT_11_KEY";
  public static final String NL_PERFORMANCE_DATA = "PERFORMANCE_DATA_KEY";
}
