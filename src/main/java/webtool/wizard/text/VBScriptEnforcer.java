package webtool.wizard.text;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextParserException;
import com.ellelia.textparser.programming.ProgrammingTokenizer;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Reader;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.serverpage.ServerPageParser;
import webtool.wizard.Engine;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.WizardOutputFactory;

/**
 *
 * This class is the VBScript wizard. It checks VBScript and ASP data.
 *
 */
public class VBScriptEnforcer extends ProgrammingEnforcer {
  /* Natural language */
  private static final String STR_VBSCRIPT = WebtoolConstants.get( "vbscript" );

  /**
   * For SerializationInput, SerializationOutput support
   */
  private static final int VERSION = 1;
  
  /**
   * The VBScriptEnforcer constructor
   */
  public VBScriptEnforcer(Engine anE, RuleEnforcer anEn) {
    super(anE,anEn);
  }
  
  /**
   * Get the VBScript parser
   *
   */
  void init() {
    // Builds the parser from ProgrammingTokenizer by language name rather than from a Parser
    // element in the dictionary.
    parser = ProgrammingTokenizer.createParser( STR_VBSCRIPT );
  }
  
  /**
   * Return the name of this enforcer.
   */
  public String getName() {
    return STR_VBSCRIPT;
  }

  /**
   * Does this enforcer accept to parse the given WebItem.
   *
   * @param usable the object to check
   */
  public boolean accepts( ToolUsable usable, MIMEType type ) {
    // Only VBScript and ASP types are accepted.
    if (type == null || !type.equals(MIMEType.TEXT_VBSCRIPT) && !type.equals(MIMEType.TEXT_ASP))
      return false;
    return true;
  }

  /**
   *  parse
   * 
   * 
   */
  ParsedText parse( Reader reader, String name, MIMEType type ) throws IOException, TextParserException {
    // Plain VBScript goes to the inherited parse. ASP pages are parsed by ServerPageParser, which
    // returns the parsed page.
    if (!type.equals(MIMEType.TEXT_ASP))
      return super.parse(reader,name, type);
    else {
      ServerPageParser spp = new ServerPageParser(0);
      return spp.createData(reader, name);
    }
  }

  /**
   * 
   */
  protected void readExternal( SerializationInput in )throws IOException, ClassNotFoundException {
    // Only version 1 is read. The check comes first, so superclass data is left unread for any
    // other version.
    int version = in.readByteVersion();
    if ( version < VERSION || version > VERSION ) throw new UnsupportedVersion(version);

    super.readExternal(in);

    switch (version) {
     case 1 :
       break;

     default:
       throw new UnsupportedVersion(version);
    }
  }
  
  /**
   * 
   */
  protected void writeExternal( SerializationOutput out ) throws IOException {
    // This byte is written before the superclass data, so the stream holds this class's version
    // followed by what each superclass writes.
    out.writeByteVersion(VERSION);
    
    super.writeExternal(out);
  }
  
  /**
   * Create the output factory
   */
  public static WizardOutputFactory getWizardOutputFactory() {
    return new VBScriptOutputFactory();
  }

  /**
   * Return the VBScript mime-type for this enforcer
   */
  public MIMEType getDefaultType() {
    // Type assumed when none is known.
    return MIMEType.TEXT_VBSCRIPT;
  }
}
