/*
 * Drives a custom encoder's editing panel through its buttons and checks that the encoder's list
 * of steps follows each add, move and remove. It also checks that the panel's encode button shows
 * the same text the encoder itself produces. Buttons are found by the label text EncoderConstants
 * gives them.
 */
package webtool.encoder;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

import junit.framework.TestCase;

public class CustomEncoderPanelTest extends TestCase
{
	/**
	 * Searches the container tree depth first for the first button whose text equals the label,
	 * and returns null when none matches. A child is tested as a button before the search descends
	 * into it, because AbstractButton is itself a Container.
	 */
	private static AbstractButton button(Container c, String text)
	{
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))
				return (AbstractButton)child;
			if (child instanceof Container) {
				AbstractButton b = button((Container)child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Steps added, moved and removed in the editor change the encoder, and the preview encodes
	 * with the sequence shown.
	 */
	public void testEditorBuildsChain()
	{
		CustomEncoder chain = new CustomEncoder("chain");
		CustomEncoderPanel panel = (CustomEncoderPanel)chain.createControl();
		panel.availableEncoderList.setSelectedValue(EncoderManager.URL_ENCODING, false);
		// Each add appends the selected encoder, and the up button then acts on the step just
		// added, putting Unicode first.
		button(panel, EncoderConstants.get("add4")).doClick();
		panel.availableEncoderList.setSelectedValue(EncoderManager.UNICODE_ENCODING, false);
		button(panel, EncoderConstants.get("add4")).doClick();
		button(panel, EncoderConstants.get("up3")).doClick();
		assertEquals(EncoderManager.UNICODE_ENCODING, chain.getEncoders().elementAt(0));
		assertEquals(EncoderManager.URL_ENCODING, chain.getEncoders().elementAt(1));

		panel.encodedText.setText("a b");
		button(panel, EncoderConstants.get("encode")).doClick();
		// Unicode runs first and turns a, space and b into &#97;, &#32; and &#98;; URL encoding
		// then escapes each &, # and ; as %26, %23 and %3B.
		assertEquals("%26%2397%3B%26%2332%3B%26%2398%3B", panel.decodedText.getText());
		assertEquals(chain.encode("a b"), panel.decodedText.getText());

		button(panel, EncoderConstants.get("remove3")).doClick();
		assertEquals(1, chain.getEncoders().size());
		assertEquals(EncoderManager.URL_ENCODING, chain.getEncoders().elementAt(0));
	}
}
