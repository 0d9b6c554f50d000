/*
 * Saves a list of form tests. For each test it walks the form's elements in order and takes the
 * selected value the test holds for each one. writeCSV prints comma-ended fields per element and
 * ends each test with a semicolon line; writeXML builds a DOM tree with one Test element per test
 * under a Form root and serializes it as UTF-8. Each input kind accepts a fixed set of value
 * types; any other type is reported through AppLogger.firewall, and in CSV it is written as null.
 * Only the XML form records the input that carries a test's event.
 */
package webtool.form;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;
import com.ellelia.util.WrappedIOException;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import webtool.data.MultiValue;
import webtool.data.ParameterizedTestValue;
import webtool.data.StringTestValue;
import webtool.data.TestValue;

/**
 * Utility methods to save test data for form tests. Each form test is one line in a CSV file or one
 * &lt;Test&gt; element in an XML file.
 */
public class FormTestWriter
{
    /**
     * Written for a missing or unusable value; the trailing comma keeps the later fields of the
     * CSV line in their places.
     */
    private static final String NULL_TEXT = "null,"; //$NON-NLS-1$
    private static final String UNEXPECTED_PREFIX = "Unexpected "; //$NON-NLS-1$
    private static final String ENCODING_UTF8 = "UTF-8"; //$NON-NLS-1$
    /**
     * Parsed by createDocument to get a Document whose root is an empty Form element.
     */
    private static final String EMPTY_FORM_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Form/>"; //$NON-NLS-1$
    private static final String ATTR_NAME = "name"; //$NON-NLS-1$
    private static final String ELEM_TEST = "Test"; //$NON-NLS-1$
    private static final String ATTR_DATA_SOURCE = "dataSource"; //$NON-NLS-1$
    private static final String ELEM_TEXTAREA = "Textarea"; //$NON-NLS-1$
    private static final String ELEM_INPUT = "Input"; //$NON-NLS-1$
    private static final String ATTR_TYPE = "type"; //$NON-NLS-1$
    private static final String TYPE_FILE = "file"; //$NON-NLS-1$
    private static final String TYPE_PASSWORD = "password"; //$NON-NLS-1$
    private static final String TYPE_RADIO = "radio"; //$NON-NLS-1$
    private static final String TYPE_TEXT = "text"; //$NON-NLS-1$
    private static final String UNEXPECTED_ID_PREFIX =
        "Unexpected id: "; //$NON-NLS-1$
    private static final String ATTR_VALUE = "value"; //$NON-NLS-1$
    private static final String TYPE_CHECKBOX = "checkbox"; //$NON-NLS-1$
    private static final String ATTR_SELECTED = "selected"; //$NON-NLS-1$
    private static final String ATTR_SUBMIT = "submit"; //$NON-NLS-1$
    private static final String TYPE_IMAGE = "image"; //$NON-NLS-1$
    private static final String ATTR_X = "x"; //$NON-NLS-1$
    private static final String ATTR_Y = "y"; //$NON-NLS-1$
    private static final String ELEM_SELECT = "Select"; //$NON-NLS-1$
    private static final String ELEM_OPTION = "Option"; //$NON-NLS-1$
    private static final String TYPE_BUTTON = "button"; //$NON-NLS-1$

    private static final String WRITING_FORM_TEST_DISCARDED_SUBMIT =
        "Writing form test discarded submit"; //$NON-NLS-1$

    // attributes for parameterized values
    private static final String ATTR_COLUMN = "column"; //$NON-NLS-1$
    private static final String ATTR_PARAM_TYPE = "paramType"; //$NON-NLS-1$
    private static final String ATTR_DELIM = "delim"; //$NON-NLS-1$

    /**
     * Not instantiable; every method is static.
     */
    private FormTestWriter()
    {
    }

    /**
     * Writes one line per test, in list order, and each element adds its fields in the order of
     * form.getElements(). tests must hold only FormTester objects and the elements only Input
     * objects, or the casts fail. Example: a Select with chosen values a and b, followed by an
     * image whose value is an EmptyTestValue, gives the line a:b,null,;
     */
    public static void writeCSV(FormDescriptor form, Vector tests, File file)
        throws IOException
    {
        PrintWriter writer = null;
        try
        {
            // FileWriter uses the platform default encoding, unlike writeXML, which writes UTF-8.
            writer = new PrintWriter(new FileWriter(file));
            for (Iterator i = tests.iterator(); i.hasNext();)
            {
                FormTester test = (FormTester)i.next();
                for (Iterator j = form.getElements().iterator(); j.hasNext();)
                {
                    Input input = (Input)j.next();
                    MultiValue mv = test.getValue(form, input);
                    // A null MultiValue leaves value null, which every branch below writes as a
                    // null field; every kind except Select also reports it through the firewall.
                    TestValue value = null;
                    if (mv != null)
                        value = mv.getSelectedTestValue();

                    // An input that is none of the kinds tested below adds no field to the line.
                    if ((input instanceof Select))
                    {
                        if (value == null)
                            writer.print(NULL_TEXT);
                        else if ((value instanceof StringTestValue) ||
                            (value instanceof DefaultTestValue))
                            writer.print(value + ","); //$NON-NLS-1$
                        else if (value instanceof SelectTestValue)
                        {
                            // Several chosen options share one field, joined by colons: {a, b, c}
                            // prints a:b:c, and no chosen option prints null,.
                            String[] values =
                                ((SelectTestValue)value).getStringValues();
                            if (values.length == 0)
                                writer.print(NULL_TEXT);
                            else
                            {
                                for (int x = 0; x < values.length; x++)
                                {
                                    if (x > 0)
                                        writer.print(":"); //$NON-NLS-1$
                                    writer.print(values[x]);
                                }
                                writer.print(","); //$NON-NLS-1$
                            }
                        }
                        else
                        {
                            AppLogger.firewall(UNEXPECTED_PREFIX +
                                Util.debugString(value));
                            writer.print(NULL_TEXT);
                        }
                    }
                    else if ((input instanceof InputImage))
                    {
                        // An image click takes two fields, x then y, so {12, 34} prints 12,34,;
                        // the other cases take one field.
                        if (value instanceof ImageTestValue)
                        {
                            int[] data = ((ImageTestValue)value).getValues();
                            if (data == null)
                            {
                                AppLogger.firewall(""); //$NON-NLS-1$
                                writer.print(NULL_TEXT);
                            }
                            else
                            {
                                writer.print(data[0] + "," + data[1] + ","); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        }
                        else if (value instanceof EmptyTestValue)
                        {
                            writer.print(NULL_TEXT);
                        }
                        else if (value instanceof DefaultTestValue)
                        {
                            writer.print(value + ","); //$NON-NLS-1$
                        }
                        else
                        {
                            AppLogger.firewall(UNEXPECTED_PREFIX +
                                Util.debugString(value));
                            writer.print(NULL_TEXT);
                        }
                    }
                    else if (input instanceof InputSubmit)
                    {
                        // A submit accepts a boolean or default value written through toString; a
                        // StringTestValue here is reported, unlike for checkboxes and user-value
                        // inputs.
                        if ((value instanceof BooleanTestValue) ||
                            (value instanceof DefaultTestValue))
                        {
                            writer.print(value.toString() + ","); //$NON-NLS-1$
                        }
                        else if (value instanceof EmptyTestValue)
                        {
                            writer.print(NULL_TEXT);
                        }
                        else
                        {
                            AppLogger.firewall(UNEXPECTED_PREFIX +
                                Util.debugString(value));
                            writer.print(NULL_TEXT);
                        }
                    }
                    else if ((input instanceof InputCheckBox) ||
                        (input instanceof InputUserValue))
                    {
                        // Checkboxes and user-value inputs share one rule: boolean, string and
                        // default values print their toString, and an empty value prints null.
                        if ((value instanceof BooleanTestValue) ||
                            (value instanceof StringTestValue) ||
                            (value instanceof DefaultTestValue))
                            writer.print(value.toString() + ","); //$NON-NLS-1$
                        else if (value instanceof EmptyTestValue)
                        {
                            writer.print(NULL_TEXT);
                        }
                        else
                        {
                            AppLogger.firewall(UNEXPECTED_PREFIX +
                                Util.debugString(value));
                            writer.print(NULL_TEXT);
                        }
                    }
                }
                // The semicolon closes the test's line even when no field was written.
                writer.println(";"); //$NON-NLS-1$
            }
        }
        finally
        {
            // Runs even if a cast or value lookup throws part-way, so the file is closed but holds
            // only the lines written so far.
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Builds the whole document in memory before writing anything, so a parser setup or parse
     * failure leaves the file created but empty. Those failures are logged and rethrown as
     * WrappedIOException; failures while closing are only logged.
     */
    public static void writeXML(FormDescriptor form, Vector tests, File file)
        throws IOException
    {
        // Opened before the try, so if opening fails the finally is skipped and there is nothing
        // to close.
        FileOutputStream fos = new FileOutputStream(file);
        Writer writer = null;
        try
        {
            writer = new OutputStreamWriter(fos, ENCODING_UTF8);
            Document doc = createDocument(form, tests);
            if (doc != null)
                XMLUtil.serialize(writer, doc);
        }
        catch (SAXException e)
        {
            AppLogger.logException(e);
            throw new WrappedIOException(e);
        }
        catch (ParserConfigurationException e)
        {
            AppLogger.logException(e);
            throw new WrappedIOException(e);
        }
        finally
        {
            // Each close has its own try, so a failure in one still lets the other run and does
            // not replace an exception already on its way out.
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                AppLogger.logException(e);
            }
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    AppLogger.logException(e);
                }
            }
        }
    }

    /**
     * Returns a Form document named after form, with one Test child per test in list order. Inside
     * a Test, elements follow form.getElements() order. An input is written only if it is of a
     * handled kind and is not skipped for being at its default.
     */
    private static Document createDocument(FormDescriptor form, Vector tests)
        throws IOException,
            SAXException,
            ParserConfigurationException
    {
        // Parsing the constant yields a Document that already has an empty Form root, which is
        // then given the form's name.
        Reader reader = new StringReader(EMPTY_FORM_XML);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource is = new InputSource(reader);
        Document doc = builder.parse(is);
        Element root = doc.getDocumentElement();
        root.setAttribute(ATTR_NAME, form.getName());

        for (Iterator i = tests.iterator(); i.hasNext();)
        {
            FormTester ft = (FormTester)i.next();
            Element test = doc.createElement(ELEM_TEST);
            String dataSourceName = ft.getDataSourceName();
            // A test with no data source name gets no dataSource attribute instead of an empty
            // one.
            if (dataSourceName != null)
                test.setAttribute(ATTR_DATA_SOURCE, dataSourceName);
            root.appendChild(test);

            // Set once the event has been recorded as a submit attribute on some element of this
            // test; checked after the loop.
            boolean hitSubmit = false;
            for (Enumeration en = form.getElements().elements();
                en.hasMoreElements();)
            {
                Input input = (Input)en.nextElement();
                MultiValue mv = ft.getValue(form, input);
                TestValue value = null;
                if (mv != null)
                    value = mv.getSelectedTestValue();
                String name = input.getName();
                // Stays null for an input kind not handled below, or for a button that is not the
                // event input, and then nothing is appended. The event input is kept even at its
                // default, so the submit attribute below can be placed on it.
                Element element = null;
                // An input left at its default is left out, and so keeps its default when read.
                if ((value instanceof DefaultTestValue) &&
                    ((ft.getEvent() == null) || (input != ft.getEventInput(form))))
                    continue;
                // A textarea keeps its text in a CDATA section, so markup characters in it are
                // written unescaped; a parameterized value instead gets column and type attributes
                // and no text.
                if (input instanceof TextArea)
                {
                    element = doc.createElement(ELEM_TEXTAREA);
                    if (name != null)
                        element.setAttribute(ATTR_NAME, name);
                    if (value instanceof StringTestValue)
                    {
                        CDATASection cdata =
                            doc.createCDATASection(value.toString());
                        element.appendChild(cdata);
                    }
                    else if (value instanceof ParameterizedTestValue)
                    {
                        addParameterizedAttributes(element,
                            (ParameterizedTestValue)value);
                    }
                    else
                    {
                        AppLogger.firewall(UNEXPECTED_PREFIX +
                            Util.debugString(value));
                    }
                }
                else if (input instanceof InputUserValue)
                {
                    element = doc.createElement(ELEM_INPUT);
                    // The type attribute comes from the external ID; an ID other than the four
                    // listed is reported, and the element is written with no type attribute.
                    switch (input.getExternalID())
                    {
                        case Input.TEXT:
                            element.setAttribute(ATTR_TYPE, TYPE_TEXT);
                            break;
                        case Input.PASSWORD:
                            element.setAttribute(ATTR_TYPE, TYPE_PASSWORD);
                            break;
                        case Input.RADIO:
                            element.setAttribute(ATTR_TYPE, TYPE_RADIO);
                            break;
                        case Input.FILE:
                            element.setAttribute(ATTR_TYPE, TYPE_FILE);
                            break;
                        default:
                            AppLogger.firewall(UNEXPECTED_ID_PREFIX +
                                input.getExternalID());
                            break;
                    }
                    if (name != null)
                        element.setAttribute(ATTR_NAME, name);
                    if (value instanceof StringTestValue)
                    {
                        element.setAttribute(ATTR_VALUE, value.toString());
                    }
                    else if (value instanceof ParameterizedTestValue)
                    {
                        addParameterizedAttributes(element,
                            (ParameterizedTestValue)value);
                    }
                    else if (!(value instanceof EmptyTestValue))
                    {
                        AppLogger.firewall(UNEXPECTED_PREFIX +
                            Util.debugString(value));
                    }
                }
                else if (input instanceof InputCheckBox)
                {
                    element = doc.createElement(ELEM_INPUT);
                    element.setAttribute(ATTR_TYPE, TYPE_CHECKBOX);
                    if (name != null)
                        element.setAttribute(ATTR_NAME, name);
                    // A boolean becomes the selected attribute in its string form; a value that is
                    // neither boolean nor parameterized is reported and leaves only type and name.
                    if (value instanceof BooleanTestValue)
                    {
                        element.setAttribute(ATTR_SELECTED, value.toString());
                    }
                    else if (value instanceof ParameterizedTestValue)
                    {
                        addParameterizedAttributes(element,
                            (ParameterizedTestValue)value);
                    }
                    else
                    {
                        AppLogger.firewall(UNEXPECTED_PREFIX +
                            Util.debugString(value));
                    }
                }
                else if (input instanceof InputSubmit)
                {
                    element = doc.createElement(ELEM_INPUT);
                    element.setAttribute(ATTR_TYPE, ATTR_SUBMIT);
                    if (name != null)
                        element.setAttribute(ATTR_NAME, name);
                    // Only a boolean value sets selected; any other value is reported, and the
                    // element keeps just type and name.
                    if (value instanceof BooleanTestValue)
                    {
                        element.setAttribute(ATTR_SELECTED, value.toString());
                    }
                    else
                    {
                        AppLogger.firewall(UNEXPECTED_PREFIX +
                            Util.debugString(value));
                    }
                }
                else if (input instanceof InputImage)
                {
                    element = doc.createElement(ELEM_INPUT);
                    element.setAttribute(ATTR_TYPE, TYPE_IMAGE);
                    if (name != null)
                        element.setAttribute(ATTR_NAME, name);
                    // x and y are set only for an image value with coordinates; otherwise the
                    // element carries type and name alone and, unlike the other kinds, nothing is
                    // reported.
                    if (value instanceof ImageTestValue)
                    {
                        int[] data = ((ImageTestValue)value).getValues();
                        if (data != null)
                        {
                            element.setAttribute(ATTR_X, String.valueOf(data[0]));
                            element.setAttribute(ATTR_Y, String.valueOf(data[1]));
                        }
                    }
                }
                else if (input instanceof Select)
                {
                    element = doc.createElement(ELEM_SELECT);
                    if (name != null)
                        element.setAttribute(ATTR_NAME, name);
                    // Each chosen string becomes its own Option child, in order: {a, b} gives two
                    // Option elements with value a and value b, while a single StringTestValue
                    // gives one Option.
                    if (value instanceof SelectTestValue)
                    {
                        String[] values =
                            ((SelectTestValue)value).getStringValues();
                        if (values != null)
                        {
                            for (int x = 0; x < values.length; x++)
                            {
                                Element option = doc.createElement(ELEM_OPTION);
                                option.setAttribute(ATTR_VALUE, values[x]);
                                element.appendChild(option);
                            }
                        }
                    }
                    else if (value instanceof StringTestValue)
                    {
                        Element option = doc.createElement(ELEM_OPTION);
                        option.setAttribute(ATTR_VALUE, value.toString());
                        element.appendChild(option);
                    }
                    else if (value instanceof ParameterizedTestValue)
                    {
                        addParameterizedAttributes(element,
                            (ParameterizedTestValue)value);
                    }
                    else
                    {
                        AppLogger.firewall(UNEXPECTED_PREFIX +
                            Util.debugString(value));
                    }
                }
                else if (input instanceof InputButton)
                {
                    // A button is written only when it is the input that fires the test's event;
                    // any other button produces no element.
                    if ((ft.getEvent() != null) &&
                        (input == ft.getEventInput(form)))
                    {
                        element = doc.createElement(ELEM_INPUT);
                        element.setAttribute(ATTR_TYPE, TYPE_BUTTON);
                        if (name != null)
                            element.setAttribute(ATTR_NAME, name);
                    }
                }
                if (element != null)
                {
                    // Submit inputs are excluded, so when the event input is a submit, no submit
                    // attribute is added and hitSubmit stays false.
                    if (!(input instanceof InputSubmit) &&
                        ft.getEvent() != null &&
                        input == ft.getEventInput(form))
                    {
                        element.setAttribute(ATTR_SUBMIT, ft.getEvent());
                        hitSubmit = true;
                    }
                    test.appendChild(element);
                }
            }
            // Reports a test that has an event which no element received: the event input is a
            // submit, is not among the form's elements, or produced no element.
            if (!hitSubmit && ft.getEvent() != null)
                AppLogger.firewall(WRITING_FORM_TEST_DISCARDED_SUBMIT);
        }
        return doc;
    }

    /**
     * Copies a parameterized value's settings onto element: column and delim only when non-null,
     * paramType always. paramType is the string of getType(), so a type of 2 becomes
     * paramType="2".
     */
    private static void addParameterizedAttributes(Element element,
        ParameterizedTestValue value)
    {
        String column = value.getColumn();
        if (column != null)
            element.setAttribute(ATTR_COLUMN, column);
        element.setAttribute(ATTR_PARAM_TYPE, String.valueOf(value.getType()));
        String delim = value.getDelimiter();
        if (delim != null)
            element.setAttribute(ATTR_DELIM, delim);
    }
}
