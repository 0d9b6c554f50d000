/*
 * Holds a URL's host, its port from Pinger.getPort and the host's address, looked up once at
 * construction; the address is null when the lookup fails.
 */
package webtool.site;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

class ServerHost
{
    String host;
    int port;
    InetAddress address;
    URL url;

    ServerHost(URL url)
    {
        this.url = url;
        host = url.getHost();
        port = Pinger.getPort(url);
        try
        {
            address = InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
            address = null;
        }
    }
}
