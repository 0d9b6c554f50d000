/*
 * Maps LINK attribute names to enforcer clients: href to a BAURLClient, and charset, hreflang,
 * media, rel, rev, src and type to a BAStringClient. getClient selects a branch from the
 * attribute's first letter and then compares full names case-insensitively, so h holds href and
 * hreflang and r holds rel and rev. A component that is not of the client's type is replaced with
 * null. Names that match nothing are passed to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * The attribute factory of LINK tag.
 */
public final class LinkCreator extends CoreAttrCreator {

  private static final String
    CHARSET = "charset",
    HREF = "href",
    HREFLANG = "hreflang",
    MEDIA = "media",
    REL = "rel",
    REV = "rev",
    SRC = "src",
    TYPE = "type";

  public LinkCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }

  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // attribute must be non-null and non-empty; the paired cases let either capitalisation of the
    // first letter reach its branch.
    switch (attribute.charAt(0)) {
    case 'c':
    case 'C':
      if (attribute.equalsIgnoreCase(CHARSET)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'h':
    case 'H':
      // href uses the URL client, so it expects a NodeComponent. A
      // StringComponent given for it is dropped to null.
      if (attribute.equalsIgnoreCase(HREF)) {
        if (component instanceof NodeComponent)
          return new BAURLClient((NodeComponent)component, ec, attribute);
	else
          return new BAURLClient(null, ec, attribute);
      }
      // This test runs after href. "hreflang" never equals "href" under equalsIgnoreCase, so the
      // order only decides which test runs first.
      if (attribute.equalsIgnoreCase(HREFLANG)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'm':
    case 'M':
      if (attribute.equalsIgnoreCase(MEDIA)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'r':
    case 'R':
      // rel and rev share the 'r' branch; e.g. "REV" fails the rel test and matches at the second.
      if (attribute.equalsIgnoreCase(REL)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(REV)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 's':
    case 'S':
      // src is taken as a plain string component here, not through the URL client used for href.
      if (attribute.equalsIgnoreCase(SRC)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 't':
    case 'T':
      // A name that fails this test goes on from here into default and then to the superclass
      // call.
      if (attribute.equalsIgnoreCase(TYPE)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
    default: break;
    }
    // e.g. "title" enters case 't', fails the type test and is resolved here.
    return super.getClient(attribute, component);
  }
}
