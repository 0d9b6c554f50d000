/*
 * Measures how long it takes to connect to web servers and keeps a running average per host and
 * port. getTime answers from the shared table if it can; otherwise it pings at once, which also
 * adds the server to the table. One background thread, got or restarted through getPinger, pings
 * every known server again after each pingDelay. Each ping runs in its own daemon thread that is
 * bounded by timeout and that stores the average after each attempt.
 */
package webtool.site;

import com.ellelia.net.TelnetConnection;
import com.ellelia.proxy.ProxyUtil;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import webtool.app.WebtoolConstants;

/** Maintains a list of servers and periodically pings them to monitor
  * latency of network.
  */
public class Pinger extends Thread {
    private static final String NL_HTTP = "http";
    private static final String NL_HTTPS = "https";
    private static final String NL_TRUE = "true";
    private static final String NL_PROXY_SET = "proxySet";
    private static final String NL_TRACE = "TRACE";

    /**
     * Ping settings read by every ping: the number of attempts, the pause between rounds in
     * milliseconds, and the wait for one ping in milliseconds (a negative value waits without
     * limit).
     */
    public static int attempts = 5;
    public static long pingDelay = 5000L;
    public static long timeout = TelnetConnection.defaultTimeout;

    private Hashtable<ServerHost, Long> networkTimes = new Hashtable<ServerHost, Long>();
    private static Pinger thePinger = null;
    private static boolean enabled = true;

    public static void setEnabled(boolean state) { enabled = state; }

    public static synchronized Pinger getPinger() {
        // A new thread is made if there is none, if it has died or if its interrupt flag is set;
        // the method is synchronized, so two callers can't each start one.
        if ((thePinger == null) || (!thePinger.isAlive()) || thePinger.isInterrupted()) {
            thePinger = new Pinger();
            thePinger.start();
        }
        return thePinger;
    }

    public static void interruptPinger() {
        if ((thePinger != null) && thePinger.isAlive()) {
            thePinger.interrupt();
// let go of pinger instance. This might improve garbage collection
// worst thing that can happen is that we restart a thread when needed.
            thePinger = null;
        }
    }

    /** Returns the average time in milliseconds that it takes to connect
      * to the URL's server, pinging it now if it is not yet known.
      * Returns -1 if the ping fails, or 0 if pinging is disabled.
      */
    public static synchronized long getTime(URL url) {
        if (enabled) {
            Pinger pinger = getPinger();

            String host = url.getHost();
            int port = getPort(url);

            // Cached entries are matched on host name and port alone, so two URLs that differ only
            // in path share one entry.
            Iterator iterator = pinger.networkTimes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ServerHost, Long> entry = (Map.Entry<ServerHost, Long>)iterator.next();
                ServerHost sh = entry.getKey();
                if (sh.host.equals(host) && (sh.port == port)) return entry.getValue().longValue();
            }

            try {
                // The new ServerHost is stored by the ping thread, so the next getTime for this
                // host and port finds it in the table.
                return pinger.ping(new ServerHost(url));
            } catch (InterruptedIOException ex) {
                return -1;
            } catch (SocketException ex) {
                return -1;
            } catch (IOException ex) {
				AppLogger.logException(ex);
				return -1;
			}
        } else return 0;
    }

    private Pinger() {}

    public void run() {
        networkTimes.clear();
        while (true) {
            try {
                if (interrupted()) break;
                // The keys are copied first because getTime and the ping threads can add entries
                // while this round runs.
                for (Iterator<ServerHost> iterator = new ArrayList<ServerHost>(networkTimes.keySet()).iterator(); iterator.hasNext(); ) {
                    ServerHost sh = iterator.next();
                    try {
                        ping(sh);
                    } catch (InterruptedIOException ex) {
                        // A failed connection only skips that server, unless the pinger itself was
                        // interrupted.
                        if (isInterrupted()) return;
                    } catch (SocketException ex) {
                        if (isInterrupted()) return;
                    }
                }
                // An interrupt during the sleep ends the thread through the InterruptedException
                // handler below.
                Thread.sleep(pingDelay);
            } catch (InterruptedException ex) {
                return;
            } catch (InterruptedIOException ex) { // we were interrupted
                return;
            } catch (SocketException ex) { // we were interrupted
                return;
            } catch (IOException ex) {
				AppLogger.logException(ex);
                return;
            }
        }
    }

    static int getPort(URL url) {
        int port = url.getPort();
        if (port < 0) {
            if (url.getProtocol().equals(NL_HTTP)) port = 80;
            else if (url.getProtocol().equals(NL_HTTPS)) port = 443;
        }
        return port;
    }

    private long ping(final ServerHost sh) throws IOException {
        // A server whose address did not resolve is never contacted and scores -1.
        if (sh.address == null) return -1L;

        class PingThread extends Thread {
            long t = 0L;
            IOException exception = null;

            public void run() {
                try {
                    for (int i = 1; i <= attempts; i++) {
                        long t0, t1;
                        // When the proxySet system property is "true", the time is taken over an
                        // HTTP TRACE request through the proxy, because a direct socket would
                        // bypass it. Otherwise only the time to open a TCP connection is measured.
                        if (NL_TRUE.equals(System.getProperties().get(NL_PROXY_SET))) {
                            URL url = sh.url;
                            boolean b = com.ellelia.proxy.ProxyUtil.setProxy(url);
                            try {
                                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                                if (conn == null) {
                                    t = -1L;
                                    return;
                                }
                                conn.setRequestMethod(NL_TRACE);
                                t0 = System.currentTimeMillis();
                                // Asking for the status line forces the request to be sent and its
                                // reply read, so this call is what gets timed.
                                conn.getHeaderField(0);
                                t1 = System.currentTimeMillis();
                                conn.disconnect();
                            } finally {
                                // The proxy is reset only if setProxy reported that it set one.
                                if (b) com.ellelia.proxy.ProxyUtil.resetProxy();
                            }
                        } else {
                            t0 = System.currentTimeMillis();
                            Socket sock = new Socket(sh.address, sh.port);
                            t1 = System.currentTimeMillis();
                            sock.close();
                        }
                        // t sums the attempts and the average is stored each time: for times 40 ms
                        // and 60 ms, 50 is stored after the second attempt.
                        t += t1 - t0;
                        // record the running average after every attempt
                        networkTimes.put(sh, new Long(t/i));
                        // If interrupted partway, the average over the attempts done so far is
                        // returned.
                        if (interrupted()) {
                            t /= i;
                            return;
                        }
                    }
                    t /= attempts;
                } catch (IOException ex) {
                    exception = ex;
                }
            }
        }

        PingThread th = new PingThread();
        // As a daemon, a connect that hangs can't keep the JVM alive after its caller gives up.
        th.setDaemon(true);
        th.start();
        try {
            if (timeout < 0) th.join();
            else th.join(timeout);
        } catch (InterruptedException ex) {
            // We were interrupted, let the caller know this.
			Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
        // A thread still running after the timeout is interrupted and the ping fails with a
        // timeout message; any averages it already stored stay in the table.
        if (th.isAlive()) {
            th.interrupt();
            throw new InterruptedIOException(WebtoolConstants.get("timeout.opening.url.compound", sh.url));
        } else if (th.exception != null) throw th.exception;
        else return th.t;
    }
}
