/*
 * Edits one ArgumentVariable: a text field holds its literal value, and DualControl adds a
 * data-source column when the variable already has a ParameterizedTestValue. updateTestValue
 * writes both back: a column-based test value or null, plus the trimmed text.
 */
package webtool.site.gui;

import com.ellelia.data.DataSource;

import javax.swing.JTextField;

import webtool.data.ArgumentVariable;
import webtool.data.DualControl;
import webtool.data.ParameterizedTestValue;

public class PostArgControl extends DualControl
{
    JTextField field;

    public PostArgControl( ArgumentVariable av, DataSource source )
    {
        field = new JTextField(av.getValue());

        ParameterizedTestValue testValue = av.getTestValue();

        String column = (testValue != null) ? testValue.getColumn() : null;

        construct( field, column, source, false, column != null );
    }

    /**
     * Also toggles the field, which DualControl does not reach.
     */
    public void setEnabled( boolean enable )
    {
        super.setEnabled( enable );

        field.setEnabled( enable );
    }

    public void updateTestValue( ArgumentVariable av )
    {
        if (isParameterized()) {
            av.setTestValue(new ParameterizedTestValue( getColumnName() ));
        }
        else {
            av.setTestValue(null);
        }

        av.setValue(field.getText().trim());
    }
}
