/*
 * Holds per-session transport state: a cookie store, separate HTTP/1.0 and HTTP/1.1 transports, an
 * SSL socket factory and the collected request/response performance data, most of them with a
 * getter and a setter.
 */
package webtool.messaging;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public interface SessionContext {
  
  CookiePot getCookies();
  
  HTTPTransport getHTTPTransport10();
  
  HTTPTransport getHTTPTransport11();

  SSLSocketFactory getSSLSocketFactory();
  void putSSLSocketFactory(SSLSocketFactory sslSocketFactory);

  void putHTTPTransport10(HTTPTransport transport);

  void putHTTPTransport11(HTTPTransport transport);
    
  List<? extends RequestResponsePerformanceData> getPerformanceDataSet();
  void setPerformanceDataSet(List<? extends RequestResponsePerformanceData> performanceDataSet);
}
