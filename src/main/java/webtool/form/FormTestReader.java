/*
 * Imports saved form tests for one Form, either from XML read through SAX or from
 * semicolon-separated CSV text, and turns each record into a FormTest stored under a numeric id in
 * that form. Both paths create the test first with form.createUniqueTest, then write input values
 * for that id, then call createTest. createTest attaches an optional script-submit handler and
 * either submits the test through FormRunner or moves it into a new BrowserItem. A failed or
 * unbuilt record is removed from the form again, and accepted ones are collected in tests. The
 * parse state (id, fail, tests, scriptSubmit and the open Select or Textarea) lives in fields
 * shared by the SAX callbacks and setValue, so one instance must not parse two inputs at once.
 */
package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.EmptyStringTokenizer;
import com.ellelia.util.WrappedIOException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.data.ParameterizedTestValue;
import webtool.ecmascript.interpret.DOMContent;
import webtool.path.BrowserItem;
import webtool.site.ScriptItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;

/**
 * Acts as its own SAX content handler: parseXML registers this instance, so startElement,
 * characters and endElement work on the same fields that parseCSV uses.
 */
public class FormTestReader extends DefaultHandler {

	// Constants

	private static final String CANNOT_FIND_ANONYMOUS_SELECT = WebtoolConstants.get("cannot.find.anonymous.select");
	private static final String CANNOT_FIND_ANONYMOUS_TEXTAREA = WebtoolConstants.get("cannot.find.anonymous.textarea");

	/**
	 * parse takes the XML path only for names ending in this exact, case-sensitive suffix; any
	 * other file is read as CSV.
	 */
	private static final String XML_EXTENSION = ".xml";
	/**
	 * Field and attribute words are compared after trimming: "null" clears a value, "default"
	 * leaves the input untouched for this test, and only the exact "true" selects a checkbox or
	 * submit button.
	 */
	private static final String NULL_VALUE = "null";
	private static final String DEFAULT_VALUE = "default";
	private static final String TRUE_VALUE = "true";
	/**
	 * Prefixes of the firewall messages that createTest raises when a script submit has no handler
	 * table or no handler for its event.
	 */
	private static final String MISSING_EVENT_PREFIX = "Missing event: ";
	private static final String MISSING_JAVASCRIPT_PREFIX = "Missing javascript: ";

	// XML

	private static final String FORM_TAG = "Form";
	private static final String NAME_ATTRIBUTE = "name";

	/**
	 * Each Test element becomes one FormTest: its name goes to createUniqueTest and dataSource
	 * becomes the test's data source name.
	 */
	private static final String TEST_TAG = "Test";
	private static final String DATA_SOURCE_ATTRIBUTE = "dataSource";

	private static final String INPUT_TAG = "Input";
	private static final String VALUE_ATTRIBUTE = "value";
	private static final String SUBMIT_ATTRIBUTE = "submit";
	/**
	 * column, paramType and delim describe a value drawn from a data column; when column is
	 * present, addParameterizedTestValue replaces any literal value.
	 */
	private static final String COLUMN_ATTRIBUTE = "column";
	private static final String PARAM_TYPE_ATTRIBUTE = "paramType";
	private static final String DELIM_ATTRIBUTE = "delim";
	/**
	 * An Input with no type attribute is looked up as a text input.
	 */
	private static final String TYPE_ATTRIBUTE = "type";
	private static final String TEXT_TYPE = "text";
	/**
	 * Shown once per test when lookupInput finds nothing; type "checkbox" and name "agree" give
	 * "Cannot find checkbox input: agree".
	 */
	private static final String CANNOT_FIND_ANONYMOUS_PREFIX = "Cannot find anonymous ";
	private static final String INPUT_SUFFIX = " input"; // used for find errors
	private static final String CANNOT_FIND_PREFIX = "Cannot find ";
	private static final String INPUT_SUFFIX_COLON = INPUT_SUFFIX + ": ";

	private static final String SELECTED_ATTRIBUTE = "selected";
	/**
	 * Click coordinates of an image input; both must be present and numeric, or the image gets an
	 * empty value.
	 */
	private static final String X_ATTRIBUTE = "x";
	private static final String Y_ATTRIBUTE = "y";

	private static final String SELECT_TAG = "Select";
	private static final String SELECT_TYPE = "select";
	private static final String OPTION_TAG = "Option";

	private static final String TEXTAREA_TAG = "Textarea";
	private static final String TEXTAREA_TYPE = "textarea";

	// Fields

	DOMContent content;
	/**
	 * Null makes createSideEffects submit each test through FormRunner; otherwise each test is
	 * moved into a new BrowserItem built from this one.
	 */
	BrowserItem browser;
	WebItem origin;
	Form form;
	/**
	 * Accepted tests in read order; stays null until the first is accepted, so a source with no
	 * usable records returns null.
	 */
	Vector tests;
	/**
	 * Last submit attribute seen in the current test, used by createTest; reset at each Test
	 * element and at the start of parseCSV.
	 */
	ScriptSubmit scriptSubmit;
	/**
	 * Id of the test being filled, from form.lookupId; setValue, addValue, setPairValue and
	 * addParameterizedTestValue all key on it.
	 */
	int id;
	/**
	 * Select whose Option children are being read; null outside a Select or when its lookup
	 * failed.
	 */
	Select select;
	TextArea textarea;
	/**
	 * Buffer for a literal textarea body; null for a parameterized textarea, so characters then
	 * drops the text.
	 */
	StringBuffer text;
	/**
	 * Set by the first failed lookup in a test; it suppresses further messages and makes the test
	 * be removed instead of created.
	 */
	boolean fail = false;

	// Methods

	public FormTestReader(DOMContent content, BrowserItem browser, WebItem origin, Form form) {
		this.content = content;
		this.browser = browser;
		this.origin = origin;
		this.form = form;
	}

	/**
	 * XML is decoded as UTF-8 through FileUtil; FileReader decodes CSV with the platform default
	 * charset.
	 */
	public Vector parse(File file) throws IOException {
		if (file.getName().endsWith(XML_EXTENSION)) {
			return parseXML(FileUtil.createInputSourceUTF8(file));
		}
		else {
			return parseCSV(new FileReader(file));
		}
	}

	/**
	 * Returns null when fail is set at the end of the document; startElement clears fail at each
	 * Test, so this reflects the last test, while earlier failed tests are only removed from the
	 * form.
	 */
	public Vector parseXML(InputSource is) throws IOException {
		fail = false;
		tests = null;
		try {
			XMLReader reader = XMLReaderFactory.createXMLReader();
			try {
				// Turning off external entities stops the parser from loading outside resources
				// named in the document; a parser that rejects these feature names is used as it
				// is.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e) {
				// parser does not support these features
			}
			reader.setContentHandler(this);
			reader.parse(is);
		}
		catch (SAXException e) {
			// SAX errors reach callers as an IOException.
			throw new WrappedIOException(e);
		}
		return fail ? null : tests;
	}

	/**
	 * Reads the whole text, then treats each non-blank ';'-separated record as one test and each
	 * ','-separated field as the value of the next user input in form order. With a text input
	 * followed by a checkbox, "abc,true;xyz,false" yields two tests: abc with the box selected,
	 * then xyz with it cleared. There is no quoting, so values cannot hold ';' or ','.
	 */
	public Vector parseCSV(Reader in) throws IOException {
		fail = false;
		tests = null;
		scriptSubmit = null;
		StringBuffer sb = new StringBuffer();
		try {
			int c;
			while ((c = in.read()) != -1) {
				sb.append((char)c);
			}
		}
		finally {
			// The reader is closed here even when reading fails, so callers of parse need not
			// close it.
			in.close();
		}
		Vector userInputs = new Vector();
		for (Enumeration elements = form.getElements().elements(); elements.hasMoreElements();) {
			Input input = (Input)elements.nextElement();
			// Hidden fields and buttons get no CSV field; this list fixes which field maps to
			// which input.
			if (!(input instanceof InputHidden) && !(input instanceof InputButton)) {
				userInputs.addElement(input);
			}
		}
		StringTokenizer lineTokens = new StringTokenizer(sb.toString(), ";");
		while (lineTokens.hasMoreTokens()) {
			String token = lineTokens.nextToken();
			// Blank records, such as the one after a trailing ';', create no test.
			if (token.trim().length() == 0) {
				continue;
			}
			FormTest ft = form.createUniqueTest(null);
			id = form.lookupId(ft);
			EmptyStringTokenizer valueTokens = new EmptyStringTokenizer(token, ",");
			// Stops at whichever ends first, fields or inputs; setValue may take an extra token
			// for an image's y, so hasMoreTokens is checked again on each pass.
			for (Enumeration inputs = userInputs.elements(); valueTokens.hasMoreTokens() && inputs.hasMoreElements();) {
				String value = valueTokens.nextToken();
				Input input = (Input)inputs.nextElement();
				setValue(input, value, valueTokens);
			}
			FormTester test = null;
			if (!fail) {
				test = createTest();
			}
			// A test that createTest could not build is taken back out of the form so no
			// half-filled test remains.
			if (test == null || fail) {
				form.removeSingleTest(id);
			}
			else {
				if (tests == null) {
					tests = new Vector();
				}
				tests.addElement(test);
			}
		}
		return fail ? null : tests;
	}

	/**
	 * Applies one CSV field to input for the current id; all values but textarea ones are trimmed.
	 * The instanceof chain is tested in order, so the first matching type decides the branch.
	 */
	private void setValue(Input input, String value, EmptyStringTokenizer valueTokens) {
		if (value == null || value.trim().equals(NULL_VALUE)) {
			value = null;
		}
		else {
			if (value.trim().equals(DEFAULT_VALUE)) {
				return;
			}
			if (!(input instanceof TextArea)) {
				value = value.trim();
			}
		}
		// An image takes two fields, x then y: "10,20" stores {10, 20}, and a record ending after
		// x gives y = 0. A non-number gives an empty value instead of failing the test.
		if (input instanceof InputImage) {
			if (value != null) {
				try {
					int[] data = new int[2];
					data[0] = Integer.parseInt(value.trim());
					data[1] = 0;
					if (valueTokens.hasMoreTokens()) {
						value = valueTokens.nextToken();
						data[1] = Integer.parseInt(value.trim());
					}
					((InputImage)input).setPairValue(id, data);
				}
				catch (NumberFormatException ex) {
					AppLogger.logException(ex);
					input.setValue(id, new EmptyTestValue());
				}
			}
			else {
				input.setValue(id, new EmptyTestValue());
			}
		}
		else if (input instanceof Select) {
			Select select = (Select)input;
			// Multiple selections are ':'-separated within one field, so "a:b" selects a and b; a
			// null field selects nothing.
			if (select.isMultiple()) {
				if (value != null) {
					StringTokenizer listTokens = new StringTokenizer(value, ":");
					String[] val = new String[listTokens.countTokens()];
					int i = 0;
					while (listTokens.hasMoreTokens()) {
						val[i] = listTokens.nextToken();
						i++;
					}
					select.setValues(id, val);
				}
				else {
					Object[] emptyValues = new Object[0];
					select.setValues(id, emptyValues);
				}
			}
			else {
				select.setValue(id, value);
			}
		}
		else if (input instanceof InputCheckBox) {
			// Only the exact word true selects; "TRUE", "yes" or null clear the box.
			boolean select = value != null && value.equals(TRUE_VALUE);
			((InputCheckBox)input).setSelected(id, select);
		}
		else if (input instanceof InputSubmit) {
			boolean selected = value != null && value.equals(TRUE_VALUE);
			((InputSubmit)input).setSelected(id, selected);
		}
		else if (input instanceof InputUserValue) {
			((InputUserValue)input).setValue(id, value);
		}
	}

	/**
	 * Looks up the submit event in the input's script table: a found handler is attached to the
	 * test, while a missing table or event is reported through AppLogger.firewall and the test is
	 * still built.
	 */
	private FormTester createTest() {
		FormTest test = form.getFormTest(id);
		if (scriptSubmit != null) {
			Hashtable js = Form.getJavaScript(scriptSubmit.input);
			if (js != null) {
				String function = (String)js.get(scriptSubmit.event);
				if (function != null) {
					test.setScript(scriptSubmit.input, scriptSubmit.event, function);
				}
				else {
					AppLogger.firewall(MISSING_EVENT_PREFIX + scriptSubmit.event);
				}
			}
			else {
				AppLogger.firewall(MISSING_JAVASCRIPT_PREFIX + scriptSubmit.event);
			}
		}
		return createSideEffects(test);
	}

	/**
	 * With no browser, the test is submitted through FormRunner and the consoles or paths of the
	 * resulting items are refreshed. With a browser, the test moves into a new BrowserItem and
	 * that item's test is returned. I/O errors are logged, an interruption is kept on the thread,
	 * and the test is returned as it stands.
	 */
	private FormTester createSideEffects(FormTest test) {
		FormTester ret = test;
		try {
			if (browser == null) {
				FormRunner runner = new FormRunner();
				// A null result refreshes nothing and the test is returned unchanged.
				WebItem[] items = runner.submit(origin, form, test);
				if (items != null) {
					for (int i = 0; i < items.length; i++) {
						// Script results refresh their console; other items refresh the path of
						// their parent directory, if they have one.
						if (items[i] instanceof ScriptItem) {
							((ScriptItem)items[i]).updateConsole();
						}
						else {
							WebDirectory parent = items[i].getParent();
							if (parent != null) {
								parent.refreshPath(WebtoolApp.getWebtoolApp().getWebtoolConsole());
							}
						}
					}
					return ret;
				}
			}
			else {
				BrowserItem bi = new BrowserItem(browser);
				// The test is handed to the new item, and that item's test becomes the result.
				bi.stealTest(form, test);
				ret = bi.getTest();
			}
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		catch (IOException e) {
			AppLogger.logException(e);
		}
		return ret;
	}

	/**
	 * Handles one opening tag. column, paramType and delim are read per tag; a paramType that is
	 * not an integer is logged and left at 0.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		String value;
		String column = null;
		int paramType = 0;
		String delim = null;
		if (qName.equals(FORM_TAG)) {
			value = atts.getValue(NAME_ATTRIBUTE);
		}
		else if (qName.equals(TEST_TAG)) {
			// Each Test starts clean, so a failure or submit handler from the previous test does
			// not carry over.
			fail = false;
			scriptSubmit = null;
			value = atts.getValue(NAME_ATTRIBUTE);
			FormTest ft = form.createUniqueTest(value);
			ft.setDataSourceName(atts.getValue(DATA_SOURCE_ATTRIBUTE));
			id = form.lookupId(ft);
		}
		else if (qName.equals(INPUT_TAG)) {
			Input input = null;
			String type, name = atts.getValue(NAME_ATTRIBUTE);
			value = atts.getValue(VALUE_ATTRIBUTE);
			String submit = atts.getValue(SUBMIT_ATTRIBUTE);
			column = atts.getValue(COLUMN_ATTRIBUTE);
			String paramTypeText = atts.getValue(PARAM_TYPE_ATTRIBUTE);
			if (paramTypeText != null) {
				try {
					paramType = Integer.parseInt(paramTypeText);
				}
				catch (NumberFormatException e) {
					AppLogger.logException(e);
				}
			}
			delim = atts.getValue(DELIM_ATTRIBUTE);

			type = atts.getValue(TYPE_ATTRIBUTE);
			if (type == null) {
				type = TEXT_TYPE;
			}
			// Only the first miss in a test shows a message; the method then returns without
			// changing other state, and endElement later removes the test.
			input = form.lookupInput(type, name);
			if (input == null) {
				if (!fail) {
					if (name == null) {
						AppLogger.showMessage(CANNOT_FIND_ANONYMOUS_PREFIX + type + INPUT_SUFFIX, 0);
					}
					else {
						AppLogger.showMessage(CANNOT_FIND_PREFIX + type + INPUT_SUFFIX_COLON + name, 0);
					}
					fail = true;
				}
				return;
			}
			// Submit buttons read only the selected attribute; value and column are ignored for
			// them.
			if (input instanceof InputSubmit) {
				String selected = atts.getValue(SELECTED_ATTRIBUTE);
				boolean select = selected != null && selected.equals(TRUE_VALUE);
				((InputSubmit)input).setSelected(id, select);
			}
			else {
				if (input instanceof InputUserValue) {
					if (!addParameterizedTestValue(input, column, paramType, delim)) {
						((InputUserValue)input).setValue(id, value);
					}
				}
				else if (input instanceof InputImage) {
					try {
						// The {1, 1} start is overwritten once both coordinates parse.
						int[] data = new int[] {1, 1};
						String x = atts.getValue(X_ATTRIBUTE);
						String y = atts.getValue(Y_ATTRIBUTE);
						if (x == null || y == null) {
							// no coordinates given: leave the image unclicked
							input.setValue(id, new EmptyTestValue());
						}
						else {
							data[0] = Integer.parseInt(x);
							data[1] = Integer.parseInt(y);
							((InputImage)input).setPairValue(id, data);
						}
					}
					catch (NumberFormatException e) {
						input.setValue(id, new EmptyTestValue());
					}
				}
				else if (input instanceof InputCheckBox) {
					if (!addParameterizedTestValue(input, column, paramType, delim)) {
						String selected = atts.getValue(SELECTED_ATTRIBUTE);
						((InputCheckBox)input).setSelected(id, selected != null && selected.equals(TRUE_VALUE));
					}
				}
			}
			// Any found input, submit buttons included, may name a script event; a later submit
			// attribute in the same test replaces this one.
			if (submit != null) {
				scriptSubmit = new ScriptSubmit(input, submit);
			}
		}
		else if (qName.equals(SELECT_TAG)) {
			String name = atts.getValue(NAME_ATTRIBUTE);
			column = atts.getValue(COLUMN_ATTRIBUTE);
			String paramTypeText = atts.getValue(PARAM_TYPE_ATTRIBUTE);
			if (paramTypeText != null) {
				try {
					paramType = Integer.parseInt(paramTypeText);
				}
				catch (NumberFormatException e) {
					AppLogger.logException(e);
				}
			}
			delim = atts.getValue(DELIM_ATTRIBUTE);

			Input input = form.lookupInput(SELECT_TYPE, name);
			if (!(input instanceof Select)) {
				if (!fail) {
					if (name == null) {
						AppLogger.showMessage(CANNOT_FIND_ANONYMOUS_SELECT, 0);
					}
					else {
						AppLogger.showMessage(WebtoolConstants.get("cannot.find.select.compound", name), 0);
					}
					fail = true;
				}
				return;
			}
			// Kept until endElement so the Option tags that follow add their values to it, even
			// when the select is parameterized.
			select = (Select)input;
			addParameterizedTestValue(input, column, paramType, delim);
			String submit = atts.getValue(SUBMIT_ATTRIBUTE);
			if (submit != null) {
				scriptSubmit = new ScriptSubmit(input, submit);
			}
		}
		else if (qName.equals(OPTION_TAG)) {
			value = atts.getValue(VALUE_ATTRIBUTE);
			// Options outside a found Select, or without a value, are skipped.
			if (select != null && value != null) {
				select.addValue(id, value);
			}
		}
		else if (qName.equals(TEXTAREA_TAG)) {
			String submit = atts.getValue(SUBMIT_ATTRIBUTE);
			String name = atts.getValue(NAME_ATTRIBUTE);
			column = atts.getValue(COLUMN_ATTRIBUTE);
			String paramTypeText = atts.getValue(PARAM_TYPE_ATTRIBUTE);
			if (paramTypeText != null) {
				try {
					paramType = Integer.parseInt(paramTypeText);
				}
				catch (NumberFormatException e) {
					AppLogger.logException(e);
				}
			}
			delim = atts.getValue(DELIM_ATTRIBUTE);

			Input input = form.lookupInput(TEXTAREA_TYPE, name);
			if (!(input instanceof TextArea)) {
				if (!fail) {
					if (name == null) {
						AppLogger.showMessage(CANNOT_FIND_ANONYMOUS_TEXTAREA, 0);
					}
					else {
						AppLogger.showMessage(WebtoolConstants.get("cannot.find.textarea.compound", name), 0);
					}
					fail = true;
				}
				return;
			}
			textarea = (TextArea)input;
			// Only a literal textarea gets a buffer, so a parameterized textarea ignores its body.
			if (!addParameterizedTestValue(input, column, paramType, delim)) {
				text = new StringBuffer();
			}

			submit = atts.getValue(SUBMIT_ATTRIBUTE);
			if (submit != null) {
				scriptSubmit = new ScriptSubmit(input, submit);
			}
		}
	}

	/**
	 * Only when column is given: wraps column, paramType and delim in a ParameterizedTestValue,
	 * puts it in a new fixed multi-value of the input with the parameterized choice selected, and
	 * stores that for the current id. Returns whether it did so, so callers skip the literal
	 * value.
	 */
	private boolean addParameterizedTestValue(Input input, String column, int paramType, String delim) {
		if (column != null) {
			ParameterizedTestValue value = new ParameterizedTestValue(column, paramType, delim);
			FormMultiValue mv = input.createFixedTest(null);
			mv.setParameterizedTestValue(value);
			mv.selectParameterizedValue();
			input.setValue(id, mv);
			return true;
		}
		return false;
	}

	/**
	 * SAX may deliver one body in several chunks, so text is appended; the bound check skips calls
	 * whose range lies outside the array.
	 */
	public void characters(char[] ch, int start, int length) {
		if (ch != null && ch.length >= start + length) {
			if (textarea != null && text != null) {
				text.append(new String(ch, start, length));
			}
		}
	}

	public void endElement(String uri, String localName, String qName) {
		if (qName.equals(SELECT_TAG)) {
			select = null;
		}
		else if (qName.equals(TEXTAREA_TAG)) {
			if (text != null) {
				// Stores the collected body; with no buffer, the parameterized value set in
				// startElement stays.
				textarea.setValue(id, text.toString());
			}
			// Clearing both stops characters from appending text that follows the closing tag.
			textarea = null;
			text = null;
		}
		else if (qName.equals(TEST_TAG)) {
			// Same ending as a CSV record: a failed or unbuilt test is removed, the rest are
			// collected.
			FormTester test = null;
			if (!fail) {
				test = createTest();
			}
			if (test == null || fail) {
				form.removeSingleTest(id);
			}
			else {
				if (tests == null) {
					tests = new Vector();
				}
				tests.addElement(test);
			}
		}
		else if (qName.equals(FORM_TAG)) {
			// Do nothing
		}
	}
}
