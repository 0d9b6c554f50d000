/*
 * Edits a TextSearcher's settings in a panel. The constructor lays out the term area, the two
 * match check boxes, the found/not-found radio pair and the message field, then calls load to copy
 * the searcher's current values in. apply writes the widgets back to the searcher, and
 * dataSourceChanged reloads them from it. The searcher is the only shared state; the panel holds
 * only edits that have not been applied yet.
 */
package webtool.tool;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;
import webtool.data.StringCollectionValue;
import webtool.data.TestValue;

/**
 * Settings panel of a text searcher: the terms, one a line, how to match them and the message.
 */
public class TextSearcherControl extends JPanel
{
	private static final String STR_SEARCH_TERMS = WebtoolConstants.get("search.terms.one.per.line");
	private static final String STR_IGNORE_CASE = WebtoolConstants.get("ignore.case");
	private static final String STR_REGEX = WebtoolConstants.get("regular.expressions");
	private static final String STR_FAIL_WHEN_FOUND = WebtoolConstants.get("report.when.found");
	private static final String STR_FAIL_WHEN_NOT_FOUND = WebtoolConstants.get("report.when.not.found");
	private static final String STR_MESSAGE = WebtoolConstants.get("output.message");

	private TextSearcher searcher;
	private JTextArea terms = new JTextArea(5, 30);
	private JCheckBox ignoreCase = new JCheckBox(STR_IGNORE_CASE);
	private JCheckBox regex = new JCheckBox(STR_REGEX);
	private JRadioButton whenFound = new JRadioButton(STR_FAIL_WHEN_FOUND);
	private JRadioButton whenNotFound = new JRadioButton(STR_FAIL_WHEN_NOT_FOUND);
	private JTextField message = new JTextField();

	public TextSearcherControl(TextSearcher searcher, SearchToolControl control)
	{
		super(new BorderLayout());
		this.searcher = searcher;
		// The group makes the two radio buttons exclusive, so after load only one of them is
		// selected, following getDisplayWhenFound.
		ButtonGroup group = new ButtonGroup();
		group.add(whenFound);
		group.add(whenNotFound);

		JPanel top = new JPanel(new BorderLayout());
		top.add(new JLabel(STR_SEARCH_TERMS), BorderLayout.NORTH);
		top.add(new JScrollPane(terms), BorderLayout.CENTER);
		add(top, BorderLayout.CENTER);

		JPanel options = new JPanel(new GridLayout(0, 1));
		options.add(ignoreCase);
		options.add(regex);
		options.add(whenFound);
		options.add(whenNotFound);
		JPanel msg = new JPanel(new BorderLayout());
		msg.add(new JLabel(STR_MESSAGE), BorderLayout.WEST);
		msg.add(message, BorderLayout.CENTER);
		options.add(msg);
		add(options, BorderLayout.SOUTH);
		// load runs last so that every widget it fills has already been built and placed.
		load();
	}

	private void load()
	{
		StringBuffer sb = new StringBuffer();
		// Terms come either as a fixed collection, shown one a line, or as a single fixed value
		// shown as it is. With no search terms at all, the area is left empty.
		TestValue fixed = searcher.getSearchTerms() == null ? null : searcher.getSearchTerms().getFixedTestValue();
		if (fixed instanceof StringCollectionValue && ((StringCollectionValue)fixed).getCollection() != null)
		{
			Collection<String> c = ((StringCollectionValue)fixed).getCollection();
			for (String s : c)
			{
				// A newline goes only between entries, so ["a", "b"] becomes "a\nb" with no
				// trailing line break.
				if (sb.length() > 0)
					sb.append('\n');
				sb.append(s);
			}
		}
		else if (searcher.getSearchTerms() != null && searcher.getSearchTerms().getFixedValue() != null)
		{
			sb.append(searcher.getSearchTerms().getFixedValue());
		}
		terms.setText(sb.toString());
		ignoreCase.setSelected(searcher.isIgnoreCase());
		regex.setSelected(searcher.isRegex());
		whenFound.setSelected(searcher.getDisplayWhenFound());
		whenNotFound.setSelected(!searcher.getDisplayWhenFound());
		message.setText(searcher.getDefaultOutputMessage());
	}

	/**
	 * Reloads the panel after the data source of the tool changed.
	 */
	public void dataSourceChanged(SearchToolControl control)
	{
		load();
		revalidate();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		terms.setEnabled(enabled);
		ignoreCase.setEnabled(enabled);
		regex.setEnabled(enabled);
		whenFound.setEnabled(enabled);
		whenNotFound.setEnabled(enabled);
		message.setEnabled(enabled);
	}

	public void apply()
	{
		Vector<String> v = new Vector<String>();
		// Splitting on CR and LF with a tokenizer drops empty lines: "a\r\n\r\nb" yields just
		// ["a", "b"], so blank lines never become terms.
		for (StringTokenizer st = new StringTokenizer(terms.getText(), "\r\n"); st.hasMoreTokens();)
			v.add(st.nextToken());
		// A parameterized searcher keeps its own terms, and the typed text is dropped, while the
		// settings below are still applied.
		if (!searcher.isParameterized())
			searcher.setSearchTerms(v);
		searcher.setIgnoreCase(ignoreCase.isSelected());
		searcher.setRegex(regex.isSelected());
		// The not-found button needs no setter of its own, since it is always the opposite of this
		// one.
		searcher.setDisplayWhenFound(whenFound.isSelected());
		searcher.setDefaultOutputMessage(message.getText());
	}
}
