/*
 * A panel that edits a test suite's regression mapping strategy. Two exclusive radio buttons, by
 * data source row or by value, are preset from the suite's stored strategy. A separate button
 * opens a RegressionLogicDialog on the suite's test logics. apply() writes the selected strategy
 * back, and setEnabled toggles every control, including the titled border.
 */
package webtool.test;

import com.ellelia.swing.DisableableTitledBorder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.test.logic.RegressionLogicDialog;

public class TestSuiteRegressionOptionsControl extends JPanel {
	 
	private static final String STR_MULTIPLE_REGRESSION_CONTROLS = WebtoolConstants.get("multiple.regression.controls.mapping");
	 
	private static final String STR_USE_DATA_SOURCE = WebtoolConstants.get("use.data.source.row");
	private static final String STR_USE_DATA_SOURCE2 = WebtoolConstants.get("use.data.source.column");
	private static final String STR_REGRESSION_CONTROLS_LOGIC = WebtoolConstants.get("regression.controls.logic");
	 
	private TestSuite testSuite;
	private JRadioButton rowButton;
	private JRadioButton valueButton;
	private JButton regressionLogicButton;
	private DisableableTitledBorder regressionBorder;
	
	public TestSuiteRegressionOptionsControl(TestSuite aTestSuite) {
		super(new BorderLayout());
		
		testSuite = aTestSuite;
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
		regressionBorder = new DisableableTitledBorder(null, STR_MULTIPLE_REGRESSION_CONTROLS, TitledBorder.LEFT, TitledBorder.TOP);
		topPanel.setBorder(regressionBorder);
		
		regressionLogicButton = new JButton(STR_REGRESSION_CONTROLS_LOGIC);
		regressionLogicButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
				 // Each click builds a new dialog from the suite's current test logics; this panel
				 // reads nothing back from it.
				 new RegressionLogicDialog(testSuite.getTestLogics());
			 }
		 });
		
		rowButton = new JRadioButton(STR_USE_DATA_SOURCE);
		valueButton = new JRadioButton(STR_USE_DATA_SOURCE2);
		ButtonGroup regressionGroup = new ButtonGroup();
		regressionGroup.add(rowButton);
		regressionGroup.add(valueButton);
		// mapping strategy 2: by data source row, 1: by data source value
		if (testSuite.getMappingStrategy() == 2) {
			rowButton.setSelected(true);
		} else {
			valueButton.setSelected(true);
		}
		topPanel.add(rowButton);
		topPanel.add(valueButton);
		topPanel.add(Box.createHorizontalStrut(50));
		topPanel.add(regressionLogicButton);
		add(topPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Maps the selection back to the same numbers the constructor reads: row gives 2, value gives
	 * 1.
	 */
	public void apply() {
		int mappingStrategy;
		if (rowButton.isSelected()) {
			mappingStrategy = 2;
		} else {
			mappingStrategy = 1;
		}
		testSuite.setMappingStrategy(mappingStrategy);
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		rowButton.setEnabled(enabled);
		valueButton.setEnabled(enabled);
		regressionLogicButton.setEnabled(enabled);
		// The custom border is toggled along with the buttons, with this panel passed in so that
		// the title can match the panel's state.
		regressionBorder.setEnabled(this, enabled);
	}
}
