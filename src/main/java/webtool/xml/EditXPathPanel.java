/*
 * Swing panel for editing one XPath expression in a scrollable text pane, with a Validate button
 * beneath it that checks the current text through XPathUtil.validate and reports the outcome in a
 * modal dialog.
 */
package webtool.xml;

import com.ellelia.xml.xpath.XPathUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import webtool.app.WebtoolConstants;

public class EditXPathPanel extends JPanel {

    private static final String STR_VALIDATE = WebtoolConstants.get("validate2");
    private static final String STR_XPATH_SYNTAX_IS_VALID = WebtoolConstants.get("the.xpath.syntax.is.valid");
    private static final String STR_XPATH_VALIDATION_RESULT = WebtoolConstants.get("xpath.validation.result");
    private JTextPane xpathTextPane = new JTextPane();
    private JButton validateButton;

    public EditXPathPanel(String xpath) {

	super(new BorderLayout());

	xpathTextPane.setText(xpath);
	JScrollPane xpathTextScroll = new JScrollPane(xpathTextPane);
	this.add(xpathTextScroll, BorderLayout.CENTER);

	validateButton = new JButton(STR_VALIDATE);
	validateButton.addActionListener(new ActionListener() {
		
		public void actionPerformed(ActionEvent event) {
		    String ret = xpathTextPane.getText();
		    String validationResult = XPathUtil.validate(ret);
		    // validate returns null for valid syntax and otherwise an error message, which is
		    // shown as-is in an error dialog.
		    if(validationResult == null){
			showValidMessage();
		    }else{
			showInvalidMessage(validationResult);
		    }
		}
	    });

	JPanel buttonPanel = new JPanel();
	buttonPanel.add(validateButton);
	this.add(buttonPanel, BorderLayout.SOUTH);


    }

    public String getXPath() {
	// Trimmed so leading or trailing whitespace typed in the pane is not part of the returned
	// expression; setXPath stores text untrimmed.
	return xpathTextPane.getText().trim();
    }

    public void setXPath(String xpath) {
	this.xpathTextPane.setText(xpath);
    }

    private void showValidMessage(){
	JOptionPane.showMessageDialog(this,STR_XPATH_SYNTAX_IS_VALID,STR_XPATH_VALIDATION_RESULT,JOptionPane.INFORMATION_MESSAGE);
    }

    protected void showInvalidMessage(String errorMessage){
	JOptionPane.showMessageDialog(this,errorMessage,STR_XPATH_VALIDATION_RESULT,JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Enables or disables only the pane and the button; the panel's own enabled state is left
     * alone because super.setEnabled is not called.
     */
    public void setEnabled(boolean enable){
	this.xpathTextPane.setEnabled(enable);
	this.validateButton.setEnabled(enable);
    }

}
