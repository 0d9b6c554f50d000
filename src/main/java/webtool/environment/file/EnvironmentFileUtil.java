/*
 * Converts environments to and from JDOM XML. A single environment becomes an Environment root
 * element. A collection becomes an Environments root with one Environment child per environment.
 * Each variable becomes a Variable element with name, value and mask attributes. toXML renders the
 * document to a string and writeFile streams it to a file, both through the same indented UTF-8
 * outputter. readEnvironments accepts either root form. I/O errors, parse errors and an unknown
 * root are all thrown as EnvironmentConfigurationException, carrying the location identifier or
 * the file path.
 */
package webtool.environment.file;

import com.ellelia.util.BaseLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import webtool.environment.Environment;
import webtool.environment.EnvironmentVariable;

/**
 * Reads and writes environments as XML files.
 */
public class EnvironmentFileUtil
{
   private static final String NL_CHARSET = "UTF-8";
   private static final String NL_ENVIRONMENTS = "Environments";
   private static final String NL_ENVIRONMENT = "Environment";
   private static final String NL_VARIABLE = "Variable";
   private static final String NL_NAME = "name";
   private static final String NL_VALUE = "value";
   private static final String NL_MASK = "mask";

   /**
    * There are no instances; all members are static.
    */
   private EnvironmentFileUtil()
   {
   }

   /**
    * The charset of the XML text that toXML returns and writeFile writes.
    */
   public static String getCharsetString()
   {
      return NL_CHARSET;
   }

   public static String toXML(Environment environment) throws EnvironmentConfigurationException
   {
      return toString(new Document(toElement(environment)));
   }

   public static String toXML(Collection<Environment> environments) throws EnvironmentConfigurationException
   {
      return toString(new Document(toElement(environments)));
   }

   public static void writeFile(Environment environment, File file) throws EnvironmentConfigurationException
   {
      write(new Document(toElement(environment)), file);
   }

   public static void writeFile(Collection<Environment> environments, File file) throws EnvironmentConfigurationException
   {
      write(new Document(toElement(environments)), file);
   }

   /**
    * Reads the one environment of a file; a file holding several gives its first.
    */
   public static Environment readEnvironment(BaseLocation location) throws EnvironmentConfigurationException
   {
      List<Environment> environments = readEnvironments(location);
      if (environments.isEmpty()) {
         // An Environments root with no Environment children reads as an empty list, which is
         // reported here as an error naming the location.
         throw new EnvironmentConfigurationException(location.getIdentifier());
      }
      return environments.get(0);
   }

   /**
    * Reads every environment of a file written by writeFile, with one or several environments.
    */
   public static List<Environment> readEnvironments(BaseLocation location) throws EnvironmentConfigurationException
   {
      Document doc;
      InputStream in = null;
      try {
         in = location.openInputStream();
         doc = new SAXBuilder().build(in);
      } catch (IOException e) {
         throw new EnvironmentConfigurationException(location.getIdentifier(), e);
      } catch (JDOMException e) {
         throw new EnvironmentConfigurationException(location.getIdentifier(), e);
      } finally {
         // Closed in finally so that the stream is released even when parsing fails; a failure to
         // close is ignored.
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               // already read
            }
         }
      }
      Element root = doc.getRootElement();
      List<Environment> environments = new Vector<Environment>();
      // The name of the root element picks the format; any other name is an error.
      if (NL_ENVIRONMENT.equals(root.getName())) {
         environments.add(fromElement(root));
      } else if (NL_ENVIRONMENTS.equals(root.getName())) {
         // Only children named Environment are read; other children are ignored.
         for (Iterator it = root.getChildren(NL_ENVIRONMENT).iterator(); it.hasNext(); ) {
            environments.add(fromElement((Element)it.next()));
         }
      } else {
         throw new EnvironmentConfigurationException(location.getIdentifier());
      }
      return environments;
   }

   private static Environment fromElement(Element element)
   {
      // A missing name attribute gives an empty name.
      Environment environment = new Environment(element.getAttributeValue(NL_NAME, ""), null);
      for (Iterator it = element.getChildren(NL_VARIABLE).iterator(); it.hasNext(); ) {
         Element child = (Element)it.next();
         EnvironmentVariable variable = new EnvironmentVariable();
         variable.setName(child.getAttributeValue(NL_NAME, ""));
         // The mask attribute may be absent; it is passed on as read, and it is set before the
         // value goes through setValueAsDecodedIfMasked.
         variable.setMaskValue(child.getAttributeValue(NL_MASK));
         variable.setValueAsDecodedIfMasked(child.getAttributeValue(NL_VALUE, ""));
         environment.addVariable(variable);
      }
      return environment;
   }

   private static Element toElement(Environment environment)
   {
      Element element = new Element(NL_ENVIRONMENT);
      element.setAttribute(NL_NAME, environment.getName());
      for (EnvironmentVariable variable : environment.getVariables()) {
         Element child = new Element(NL_VARIABLE);
         child.setAttribute(NL_NAME, variable.getName());
         // A null value is written as an empty attribute, so it reads back as "" and not as null.
         child.setAttribute(NL_VALUE, variable.getValue() == null ? "" : variable.getValueAsEncodedIfMasked());
         child.setAttribute(NL_MASK, variable.getMaskValueAsString());
         element.addContent(child);
      }
      return element;
   }

   private static Element toElement(Collection<Environment> environments)
   {
      Element root = new Element(NL_ENVIRONMENTS);
      for (Environment environment : environments) {
         root.addContent(toElement(environment));
      }
      return root;
   }

   private static XMLOutputter outputter()
   {
      // Two-space indent, new lines, and an encoding declaration of UTF-8.
      return new XMLOutputter("  ", true, NL_CHARSET);
   }

   private static String toString(Document doc)
   {
      // The string carries the UTF-8 declaration, so callers who turn it into bytes should use
      // getCharsetString.
      return outputter().outputString(doc);
   }

   private static void write(Document doc, File file) throws EnvironmentConfigurationException
   {
      OutputStream out = null;
      try {
         // An existing file is overwritten.
         out = new FileOutputStream(file);
         outputter().output(doc, out);
      } catch (IOException e) {
         throw new EnvironmentConfigurationException(file.getPath(), e);
      } finally {
         // Closed in finally even if the output failed; a close failure is ignored.
         if (out != null) {
            try {
               out.close();
            } catch (IOException e) {
               // reported by the write
            }
         }
      }
   }
}
