package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.RuleContext;
import com.ellelia.api.html.Element;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;

import java.util.HashMap;
import java.util.Vector;

public class LargeAsciiArt {

  private static final String SYMBOLS = "`~!@#$%^&*()-_=+/[]{}'\"\\.,?|:;<>";
  private static final String SPACES = " \t\r\n";
  private static final String NAME = "NAME";
  private static final String HREF = "HREF";

  private static final double HIGH_RATE_OF_SYMBOLS = 0.5;
  private static final int MIN_DIFFERENT_CHARS = 5;
  private static final double HIGH_REPEATED_RATE = 0.4;
  private static final int MAX_CHARS_TOTAL = 400;

  private boolean containRepeatedLetters(String text) {

    boolean ret = false;
    HashMap<Character, Integer> charFrequencyMap = new HashMap<Character, Integer>();
    Vector<Character> keyChars = new Vector<Character>();
    int length = text.length();
    int numberOfAlphanumeric = 0;

    for (int index = 0; index < length; index++) {
      char thisCharacter = text.charAt(index);

      if ((SPACES.indexOf(thisCharacter) < 0) && (SYMBOLS.indexOf(thisCharacter) < 0)) {

        // don't count frequency of spaces and symbols
        numberOfAlphanumeric++;
        Character key = new Character(thisCharacter);
        int frequencyValue;
        Integer frequency = charFrequencyMap.get(key);

        if (frequency != null) {
          frequencyValue = frequency.intValue();
        } else {
          frequencyValue = 0;
          keyChars.addElement(new Character(thisCharacter));
        }

        charFrequencyMap.put(key, new Integer(frequencyValue + 1));
      }
    }

    int charIndex;
    if ((charIndex = keyChars.size()) < MIN_DIFFERENT_CHARS) {

      while (charIndex > 0) {

        Integer frequency = charFrequencyMap.get(keyChars.elementAt(--charIndex));

        if (frequency != null) {
          int frequencyValue = frequency.intValue();
          double charRate = ((double) frequencyValue) / numberOfAlphanumeric;

          if (charRate > HIGH_REPEATED_RATE) {
            ret = true;

            return ret;
          }
        }
      }

    } else {
      return ret;
    }

    return ret;
  }

  private boolean containHighRateOfSymbols(String text) {

    int length = text.length();
    int numberOfSymbolInText = 0;
    int numberOfNonSpaceChar = length;

    for (int index = 0; index < length; index++) {
      char thisCharacter = text.charAt(index);

      if (SYMBOLS.indexOf(thisCharacter) >= 0) {
        numberOfSymbolInText++;
      }

      if (SPACES.indexOf(thisCharacter) >= 0) {
        numberOfNonSpaceChar--;
      }
    }

    // ratio of symbols to non-space characters
    double rateOfSymbols = ((double) numberOfSymbolInText) / numberOfNonSpaceChar;

    if (rateOfSymbols > HIGH_RATE_OF_SYMBOLS) {
      return true;
    } else {
      return false;
    }
  }

  // requirements:
  // 1 - at least MAX_CHARS_TOTAL chars (this means the area is big)
  // 2 - at least one of the conditions below is satisfied
  //  a - more than 50% of non-space chars are symbols
  //  b - fewer than MIN_DIFFERENT_CHARS distinct letters or digits, one of which
  //      makes up more than 40% of all letters and digits
  public boolean containLargeAsciiArt(
      BeginAnchor node, RuleContext context) {

    String body = Section508Util.getBodyText(node);

    if (body.length() >= MAX_CHARS_TOTAL) {

      if (containHighRateOfSymbols(body) || containRepeatedLetters(body)) {
        return true;
      } else {
        return false;
      }

    } else {
      return false;
    }
  }

  /*
   * Checks whether the art is followed, apart from whitespace text, by an anchor
   * that has a name but no href, i.e. a target that text describing the art can link to.
   * If such an anchor is found, return true
   */
  public boolean hasPostArtAnchor(BeginAnchor node, RuleContext context) {

    HTMLNode end = node.getEnd();
    if (end == null) {
      return false;
    }
    HTMLNode next = end.getNext();

    // skip whitespace text before the anchor
    if (next.getID() == HTMLConstants.ID_TEXT) {

      if (!next.getBody().trim().equals("")) {
        return false;
      }

      next = next.getNext();
    }

    if (next.getID() == 3) {

      // anchor found, it must have a name and no href
      Element elem = (Element) next;

      if ((elem.getAttribute(NAME) != null) && (elem.getAttribute(HREF) == null)) {
        return true;
      }
    }

    return false;
  }

}
