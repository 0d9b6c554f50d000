/*
 * A Swing panel for choosing the transport held by a DefaultCustomTransport, which stores it as an
 * int: 0 for HTTP 1.0, 1 for HTTP 1.1 and 2 for JMS. The constructor places three radio buttons on
 * one grid row and preselects the one matching the current value. The buttons are enabled only
 * when the inherited control is not in default mode. When a default/custom choice box exists,
 * toggling it reloads the selection from the model and re-evaluates the enabled state. apply()
 * writes the selection back, but only in custom mode.
 */
package webtool.tool;

import com.ellelia.gui.DefaultCustomControl;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import webtool.app.SOAPConstantsInterface;

/**
 * The <code>DefaultCustomTransportControl</code> is for setting a 
 * transport.<p>
 * @see DefaultCustomTransport
 */

public class DefaultCustomTransportControl
	extends DefaultCustomControl implements SOAPConstantsInterface {
		
	/**
	 * The three buttons share one ButtonGroup, so at most one is selected, and their order matches
	 * the values 0, 1 and 2.
	 */
	private JRadioButton http1_0;
	private JRadioButton http1_1;
	private JRadioButton jms;
	
	public DefaultCustomTransportControl( DefaultCustomTransport transport ) 
	{
		// Chains with a null label, which in turn adds a null border and a choice box.
		this( transport, null );
	}
	
	public DefaultCustomTransportControl( DefaultCustomTransport transport,
										  String labelName )
	{
		this( transport, labelName, null, true);
	}
	
	public DefaultCustomTransportControl( DefaultCustomTransport transport,
										  String labelName,
										  String borderName,
										  boolean includeChoiceBox )
	{
		super( transport, labelName, borderName, includeChoiceBox );
	
		// Read once for the initial selection; a value other than 0, 1 or 2 leaves all three
		// buttons unselected.
		int transportType = transport.getValue();
		
		ButtonGroup http = new ButtonGroup();
	
		http1_0 = new JRadioButton( "HTTP 1.0", transportType == 0 );
		// The first two buttons get zero weight and width 1, so they stay packed at the start of
		// the row.
		c.weightx = 0.0;
		c.gridwidth = 1;
  		http.add( http1_0 );
  		bag.setConstraints( http1_0, c );
  		add( http1_0 );
		
		http1_1 = new JRadioButton( "HTTP 1.1", transportType == 1 );
		c.weightx = 0.0;
		c.gridwidth = 1;
  		http.add( http1_1 );
  		bag.setConstraints( http1_1, c );
  		add( http1_1 );
		
		jms = new JRadioButton( "JMS", transportType == 2 );
		// JMS takes all extra width and ends the row with REMAINDER, so the next component added
		// starts on a new row.
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
  		http.add( jms );
  		bag.setConstraints( jms, c );
  		add( jms );
		
		
		// In default mode the buttons are disabled and show the inherited value.
		enableButtons( ! isDefaultControl() );
		 				
		if ( defaultCustomBox != null ) {
			defaultCustomBox.addActionListener( new ActionListener() {
				public void actionPerformed ( ActionEvent e ) {
					// Rereads the model rather than reusing transportType, so the buttons show the
					// value current at the time of the toggle.
					int transportValue = ( (DefaultCustomTransport) defaultCustom ).getValue();
					
					http1_0.setSelected( transportValue == 0 );
					http1_1.setSelected( transportValue == 1 );
					jms.setSelected( transportValue == 2 );
					
					enableButtons( ! isDefaultControl() );
				}
			} );
		}
	}
	
	public void apply()
	{
		super.apply();
		
		// In default mode the buttons are not copied into the model; if no button is selected, the
		// value is left unchanged.
		if ( ! isDefaultControl() ) {
			if ( http1_0.isSelected() ) 
				( (DefaultCustomTransport) defaultCustom ).setValue( 0 );
			else if ( http1_1.isSelected() ) 
				( (DefaultCustomTransport) defaultCustom ).setValue( 1 );
			else if ( jms.isSelected() ) 
				( (DefaultCustomTransport) defaultCustom ).setValue( 2 );
		}
	}
	
	/**
	 * Extends the inherited component list with the three buttons.
	 */
	public Vector getAllComponents() 
	{
		Vector ret = super.getAllComponents();
		
		ret.add( http1_0 );
		ret.add( http1_1 );
		ret.add( jms );
		
		return ret;
	}
	
	public void enableButtons( boolean enable )
	{
		http1_0.setEnabled( enable );
		http1_1.setEnabled( enable );
		jms.setEnabled( enable );
	}
	
	public void setEnabled( boolean b ) 
	{
		super.setEnabled( b );
		
		// In default mode the buttons stay disabled even when the panel itself is enabled.
		if ( ! isDefaultControl() )
			enableButtons( b );
	}
}
