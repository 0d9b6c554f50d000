/*
 * Builds a WebLocaleManager with two locales and marks one as the default. It writes the manager
 * out and reads it back, then checks that the locale names, their order and the default survived.
 * Finally it checks that the default's name becomes the Accept-Language header of a URL
 * connection.
 */
package webtool.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.junit.Test;

/**
 * Named locales: found by name in any case, the default one saved with the preferences, and its
 * name sent as the Accept-Language of requests.
 */
public class WebLocaleManagerTest {

  @Test
  public void testDefaultLocaleSavedAndSentAsAcceptLanguage() throws Exception {
    WebLocaleManager manager = new WebLocaleManager();
    // Passing true creates the locale when no locale of that name exists yet. The later lookup
    // with false only finds, and it must return this same instance for the name written in other
    // case.
    WebLocale german = manager.lookup("de-DE", true);
    Vector names = new Vector();
    names.add("German");
    german.setNames(names);
    manager.lookup("fr", true);
    assertSame(german, manager.lookup("DE-de", false));
    manager.setDefaultLocale(german);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
    manager.writeOn(out);
    out.close();
    WebLocaleManager read = WebLocaleManager.readFrom(null,
        new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals("[de-DE, fr]", read.getCompleteLocales().toString());
    WebLocale locale = read.getDefaultLocaleInstance();
    assertEquals("de-DE", locale.getName());
    assertEquals("German", locale.getNames().next());

    // openConnection does not connect, so no server has to answer; only the request property set
    // on the connection is read back.
    URLConnection connection = new URL("http://127.0.0.1/").openConnection();
    locale.setRequestProperty(URLConnectionHandle.create(connection));
    assertEquals("de-DE", connection.getRequestProperty("Accept-Language"));
  }
}
