/*
 * Checks that a page fetched over HTTP is unzipped and then decoded with the charset named in its
 * content type. An embedded HttpServer listens on the loopback interface on port 0, so the system
 * picks a free port. It answers every path with the same gzipped ISO-8859-1 body. The test opens
 * the URL through URLUtil, checks the status, charset and extra data on the handle, and reads the
 * text through URLUtil.createReader. The server is stopped in finally so that a failing assertion
 * does not leave it bound.
 */
package com.ellelia.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.ellelia.file.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** A page fetched from a server on 127.0.0.1 that sends it gzipped, in the charset its content type names. */
public class URLConnectionHandleTest {

    @Test
    public void compressedPagesAreUnpackedAndDecoded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(bytes);
                // In ISO-8859-1 the é is one byte, so decoding these bytes with any other charset
                // would not give the same four characters back.
                gz.write("caf\u00e9".getBytes("ISO-8859-1"));
                gz.close();
                ex.getResponseHeaders().add("Content-Type", "text/plain; charset=ISO-8859-1");
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
                ex.getResponseHeaders().add("observer-data", "AQID");
                // The length sent is the compressed size, which is known up front because the
                // whole body is built in memory first.
                ex.sendResponseHeaders(200, bytes.size());
                OutputStream out = ex.getResponseBody();
                out.write(bytes.toByteArray());
                out.close();
            }
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/page.txt");
            URLConnectionHandle handle = URLUtil.openConnection(url);
            assertEquals(200, handle.getResponseCode());
            // The handle's content encoding is the charset taken from Content-Type, not the gzip
            // value of the Content-Encoding header.
            assertEquals("ISO-8859-1", handle.getContentEncoding());
            // The only source of extra data here is the observer-data header, and the handle must
            // turn its value into exactly three bytes.
            assertEquals(3, handle.getExtraBinaryData().length);
            // The reader has to undo the gzip and then apply the charset; reading the exact word
            // back shows that both steps happened.
            Reader reader = URLUtil.createReader(handle);
            assertEquals("caf\u00e9", FileUtil.getContents(reader));
            handle.disconnect();
        } finally {
            server.stop(0);
        }
    }
}
