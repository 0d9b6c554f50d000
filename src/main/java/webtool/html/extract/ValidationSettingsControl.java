/*
 * Builds the settings tab that decides whether an extracted value is checked, which comparison is
 * used, and what the expected value is. The expected value can be parameterized from data source
 * columns when the constructor flag asks for it. update() loads the extraction into the widgets,
 * and apply() writes them back. The combo box index is passed to ExtractionType.getType in apply
 * and set from type.getId() in update, so the order of the types array must match the
 * ExtractionType ids.
 */
package webtool.html.extract;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import webtool.app.WebtoolConstants;
import webtool.data.MultiValue;
import webtool.data.ParameterizedValueControl;

/**
 * Validation specific setting group in extraction detail tabbed pane.
 * 
 * 
 */
class ValidationSettingsControl extends SpecificSettingsControl
{

	/** validation types */
	private static final String STR_CONTAINS = WebtoolConstants
			.get("contains2");

	private static final String STR_ENDS_WITH = WebtoolConstants
			.get("ends.with2");

	private static final String STR_EQUALS = WebtoolConstants.get("equals2");

	/** label of expected value */
	private static final String STR_EXPECTED_VALUE = WebtoolConstants
			.get("expected.value");

	private static final String STR_IS_NOT_PRESENT = WebtoolConstants
			.get("is.not.present");

	private static final String STR_STARTS_WITH = WebtoolConstants
			.get("starts.with2");

	/** title of verification group */
	private static final String STR_VALIDATE_VALUE = WebtoolConstants
			.get("validate.value");

	private static final String STR_MATCHES_COLOR = WebtoolConstants.get("matches.color");

	/** to enable/disable validating the extracted value */
	private JCheckBox validateBox;

	/** label for the expected value */
	private JLabel expectedValueLabel;

	private JComboBox validationTypeBox;

	/** to set expected value when specified validating type */
	private ParameterizedValueControl valuePanel;

	/** ExtractionUser object */
	private ExtractionUser user;

	/** indicate whether the type of user support parameterization */
	private boolean showParameterized;

	/**
	 * The user and the flag are stored first, because initComponents reads both while it builds
	 * the value panel.
	 */
	ValidationSettingsControl(ExtractionUser user, boolean showParameterized)
	{
		this.user = user;
		this.showParameterized = showParameterized;
		initComponents();
		layoutComponents();
	}

	private void initComponents()
	{
		// ////////
		// Validation
		// ////////////
		validateBox = new JCheckBox(STR_VALIDATE_VALUE);
		// Checking or unchecking the box enables the comparison combo to match it and recomputes
		// whether the value panel can be edited.
		validateBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				boolean selected = validateBox.isSelected();
				validationTypeBox.setEnabled(selected);
				setEnabledValuePanel(true);
			}
		});

		expectedValueLabel = new JLabel(STR_EXPECTED_VALUE);
		// The position of each string is its ExtractionType id, so inserting or reordering entries
		// changes which type is saved.
		String[] types = { STR_EQUALS, STR_CONTAINS, STR_STARTS_WITH,
				STR_ENDS_WITH, STR_IS_NOT_PRESENT, STR_MATCHES_COLOR };
		validationTypeBox = new JComboBox(types);
		validationTypeBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				setEnabledValuePanel(true);
			}
		});

		// Starts from an empty scripted value; the extraction's expected value is used only when
		// parameterization is on, columns exist and an extraction is present.
		MultiValue value = MultiValue.createScriptedValue("", user);
		java.util.Vector columns = null;
		if (showParameterized) {
			columns = getColumns();
			if (columns != null && !columns.isEmpty() && null != extraction) {
				value = extraction.getExpectedValue();
			}
		}
		valuePanel = new ParameterizedValueControl(value, columns);
	}

	private void layoutComponents()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		setLayout(layout);
		// GridBagLayout stores a copy of the constraints, so the same object can be changed for
		// each next cell.
		layout.setConstraints(validateBox, cons);
		add(validateBox);
		cons.gridy++;
		layout.setConstraints(expectedValueLabel, cons);
		add(expectedValueLabel);
		cons.gridx++;
		layout.setConstraints(validationTypeBox, cons);
		add(validationTypeBox);
		cons.gridx++;
		// The value panel sits 5 pixels right of the combo and, with weightx 1, takes all spare
		// width in the second row.
		cons.insets.left = 5;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		layout.setConstraints(valuePanel, cons);
		add(valuePanel);
	}

	public String getName()
	{
		boolean selected = false;
		if (validateBox != null) {
			selected = validateBox.isSelected();
		}
		return getOnOffName(STR_VALIDATE_VALUE, selected);
	}

	public Object getKey()
	{
		return getName();
	}

	/**
	 * Does nothing without an extraction; otherwise it saves the flag, the type mapped from the
	 * combo index, and a value freshly built by the value panel.
	 */
	public void apply()
	{
		if (null != extraction) {
			// validate
			extraction.setValidate(validateBox.isSelected());

			// validation type
			extraction.setValidationType(ExtractionType
					.getType(validationTypeBox.getSelectedIndex()));
			extraction.setExpectedValue(valuePanel.createValue());
		}
	}

	public void setEnabled(boolean enable)
	{
		validateBox.setEnabled(enable);
		expectedValueLabel.setEnabled(enable);
		// The combo needs both the outer enable and a checked validate box.
		validationTypeBox.setEnabled(enable && validateBox.isSelected());
		setEnabledValuePanel(enable);
	}

	public void setEnabledValuePanel(boolean enable)
	{
		String selection = (String) validationTypeBox.getSelectedItem();
		// The expected value is editable only when enabled, validation is checked, and the type is
		// not "is not present"; for example, choosing STR_IS_NOT_PRESENT disables the panel
		// because there is nothing to compare.
		valuePanel.setEnabled(enable && validateBox.isSelected()
				&& !STR_IS_NOT_PRESENT.equals(selection));
	}

	protected void update()
	{
		boolean validate = false;
		MultiValue value = null;
		// Without an extraction the tab resets to an unchecked box, EQUALS and an empty value.
		ExtractionType type = ExtractionType.EQUALS;
		java.util.Vector columns = null;
		if (null != extraction) {
			// validate
			validate = extraction.getValidate();

			value = extraction.getExpectedValue();

			type = extraction.getValidationType();
			if (showParameterized) {
				columns = getColumns();
			}
		}
		// A missing expected value is replaced by an empty MultiValue, so the value panel never
		// receives null.
		if (value == null) {
			value = new MultiValue();
		}

		// The box is set before the combo index because the combo's action listener reads the box
		// state when it recomputes the value panel.
		validateBox.setSelected(validate);
		valuePanel.update(value, columns);
		validationTypeBox.setSelectedIndex(type.getId());
	}

	/**
	 * Merges the data source's column names with the user's virtual columns. The panel is updated
	 * only when at least one of them exists; with no source and no virtual columns the panel keeps
	 * its current names.
	 */
	protected void updateColumnNames(DataSource source)
	{
		java.util.Vector columns = new java.util.Vector();
		if (null != source) {
			columns = source.getColumnNames();
		}
		java.util.Vector extractedColumns = DataSourceUtil.getVirtualColumns(user);
		if (extractedColumns != null) {
			columns.addAll(extractedColumns);
		}
		if (null != source || extractedColumns != null) {
			valuePanel.updateColumnNames(columns);
		}
	}

	/**
	 * Looks up the columns of the data source named by the user.
	 */
	private java.util.Vector getColumns()
	{
		return DataSourceUtil.getDataColumns(user, user.getDataSourceName());
	}
}
