/*
 * Static accessors for per-session transport state: cookies, the SSL socket factory, the HTTP 1.0
 * and 1.1 transports, and performance data. Each one climbs to the top batch context. Getters
 * return null and setters do nothing when the context is null or the top is not a SessionContext.
 * getSSLSocketFactory builds and caches a factory on first use, and removeSSLSocketFactory clears
 * the cache so the next call rebuilds it.
 */
package webtool.messaging;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import webtool.security.KeyStoreData;
import webtool.security.SSLUtil;

public class HTTPTransportUtil {


	/**
	 * Cookies are stored on the top-level session, so every nested batch context shares the same
	 * CookiePot.
	 */
	public static CookiePot getCookies(BatchContext cxt) {
		
		CookiePot cookies = null;
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				cookies = ((SessionContext) bc).getCookies();
			}
		}
		return cookies;
		
	}

	/**
	 * Returns the session's cached SSL socket factory, creating and caching one if none is set yet.
	 */
	public static SSLSocketFactory getSSLSocketFactory(BatchContext cxt, KeyStoreData keyStoreData) {
		
		SSLSocketFactory factory = null;
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				SessionContext sc = (SessionContext) bc;
				factory = sc.getSSLSocketFactory();
				if (factory == null) {
					// A factory built from the key store is tried first. An IOException is logged
					// and the code falls through to SSLUtil's default factory.
					if (keyStoreData != null) {
						try {
							factory = SSLUtil.getSocketFactory(keyStoreData, cxt);
						} catch (IOException e) {
							AppLogger.logException(e);
						}
					}
					if (factory == null) {
						factory = SSLUtil.getSocketFactory();
					}
					// Only a non-null factory is cached, so a failed build is retried on the next
					// call.
					if (factory != null) {
						sc.putSSLSocketFactory(factory);
					}
				}
			}
		}
		return factory;
		
	}

	/**
	 * Storing null makes the next getSSLSocketFactory call build a new factory, for example after
	 * key-store settings change.
	 */
	public static void removeSSLSocketFactory(BatchContext cxt) {
		
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				SessionContext sc = (SessionContext) bc;
				sc.putSSLSocketFactory(null);
			}
		}
		
	}

	/**
	 * HTTP 1.0 and 1.1 transports are kept in separate session slots, so setting one leaves the
	 * other in place.
	 */
	public static HTTPTransport getHTTPTransport10(BatchContext cxt) {
		HTTPTransport transport = null;
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				transport = ((SessionContext) bc).getHTTPTransport10();
			}
		}
		return transport;		
	}

	public static void setHTTPTransport10(BatchContext cxt, HTTPTransport httpTransport) {
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				((SessionContext) bc).putHTTPTransport10(httpTransport);
			}
		}		
	}

	public static HTTPTransport getHTTPTransport11(BatchContext cxt) {
		HTTPTransport transport = null;
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				transport = ((SessionContext) bc).getHTTPTransport11();
			}
		}
		return transport;		
	}

	public static void setHTTPTransport11(BatchContext cxt, HTTPTransport httpTransport) {
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				((SessionContext) bc).putHTTPTransport11(httpTransport);
			}
		}		
	}

	// *** Result Performance Data Set ***

	/**
	 * Gets performance data set from a batch context.
	 * @param cxt batch context
	 * @return performance data set
	 */
	public static List<? extends RequestResponsePerformanceData> getPerformanceDataSet(BatchContext cxt) {
		
		List<? extends RequestResponsePerformanceData> perfData = null;
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				perfData = ((SessionContext) bc).getPerformanceDataSet();
			}
		}
		return perfData;
		
	}

	/**
	 * Ignored when there is no session at the top of the context chain.
	 */
	public static void setPerformanceDataSet(List<? extends RequestResponsePerformanceData> perfData, BatchContext cxt) {
		if (cxt != null) {
			BatchContext bc = cxt.getTopBatchContext();
			if (bc instanceof SessionContext) {
				((SessionContext) bc).setPerformanceDataSet(perfData);
			}
		}
	}
	
}
