package webtool.link;

import java.io.IOException;
import java.io.InputStream;

import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tool.DataProvider;

/**
 * Look for links in text files.
 */
public class TextLinkFinder implements LinkReader {
    private static final String NL_TEXT_PLAIN = "text/plain";
    
    LinkConsumer consumer;

    public void action(String link) throws InterruptedException {
        consumer.useLink(link, OtherLink.type);
    }    

    public void findLinks(InputStream in) throws IOException, InterruptedException {
        try {
        StringBuffer s = new StringBuffer();
        // count is how many prefix characters have matched so far. States 0-7 check h, t, t, p, an
        // optional s, a colon and two slashes. Any mismatch resets both count and s to empty.
        int count = 0;
        int c;
        while ((c = in.read()) != -1) {
            switch (count) {
                case 0:
                    if ((char)c == 'h' || (char)c == 'H') {
                        ++count;
                        s.append((char)c);
                    } else {
                        count = 0;
                        s.setLength(0);
                    }
                    break;
                case 1:
                case 2:
                    if ((char)c == 't' || (char)c == 'T') {
                        ++count;
                        s.append((char)c);
                    } else {
                        count = 0;
                        s.setLength(0);
                    }
                    break;
                case 3:
                    if ((char)c == 'p' || (char)c == 'P') {
                        ++count;
                        s.append((char)c);
                    } else {
                        count = 0;
                        s.setLength(0);
                    }
                    break;
                // Case 4 increments before it tests for s. After http, a colon therefore falls
                // through to the colon test in case 5; for example, http: steps through states 4,
                // 5 and 6.
                case 4:
                    ++count;
                    if ((char)c == 's' || (char)c == 'S') {
                        s.append((char)c);
                        break;
                    }
                    // Fall through.
                case 5:
                    if ((char)c == ':') {
                        ++count;
                        s.append((char)c);
                    } else {
                        count = 0;
                        s.setLength(0);
                    }
                    break;
                case 6:
                case 7:
                    if ((char)c == '/') {
                        ++count;
                        s.append((char)c);
                    } else {
                        count = 0;
                        s.setLength(0);
                    }
                    break;
                // State 8 takes the first character after // without any test. It then reads on
                // until whitespace, a quote or the end of the stream, and the terminating
                // character is dropped.
                case 8:
                    s.append((char) c);
                    while ((c = in.read()) != -1) {
                        if (Character.isWhitespace((char)c) || (char)c == '\"' || (char)c == '\'') {
                            if (s.length() > 0) {
                                action(s.toString());
                            }
                            break;
                        } else {
                            s.append((char)c);
                        }
                    }
                    // Reports a URL that runs to the end of the stream. The outer loop then reads
                    // again and stops at the end of the stream.
                    if (c == -1 && s.length() > 0) {
                        action(s.toString());
                    }
                    s.setLength(0);
                    count = 0;                    
            }
        }
        } finally {
            // The stream is closed whether the scan ends normally or action throws, so the caller
            // gives up the stream on the call.
            in.close();
        }
    }

    public boolean appliesTo(MIMEType type) {
        // A null type never matches. Because the test is a prefix match, any type whose string
        // form continues after text/plain also matches.
        if (type == null) {
            return false;
        }
        String s = type.toString();
        return s.startsWith(NL_TEXT_PLAIN);
    }

    public boolean appliesTo(WebItem item) {
        return appliesTo(item.getMIMEType());
    }

    public void process(LinkConsumer consumer, DataProvider provider) throws IOException, InterruptedException {
        // Passes null for both the source and the encoding; only the consumer and the provider's
        // stream are used.
        process(consumer, null, provider.getIdentifier(), provider.getInputStream(), null);
    }

    public void process(LinkConsumer consumer, Object unusedSource, String unusedName, 
        InputStream in, String encoding) throws IOException, InterruptedException {
        // The consumer must be set before findLinks runs, because action reads it from this field.
        this.consumer = consumer;
        findLinks(in);
        this.consumer = null;
    }
}
