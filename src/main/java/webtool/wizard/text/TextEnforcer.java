package webtool.wizard.text;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.TextParserException;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tool.DataProvider;
import webtool.tool.WebTool;
import webtool.util.WebtoolCommonUtil;
import webtool.wizard.Enforcer;
import webtool.wizard.Engine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardError;

/**
 *
 * This class is the text wizard. A document can be scanned as follows:
 *
 *   apply( ToolUsable usable, BatchContext bc )		(all rules)
 *
 */
public class TextEnforcer extends GenericEnforcer {
  /* Natural language */
  private static final String STR_UNABLE_CREATE_TEXT_WIZARD = WebtoolConstants.get( "unable.to.create.textwizard" );
  private static final String STR_TEXT_WIZARD = WebtoolConstants.get( "textwizard.dictionary.doesn.t" );
  private static final String STR_TEXT = WebtoolConstants.get( "text" );

  /* XML tags for enforcer definitions */
  private static final String NL_PARSER = "Parser";

  /* XML tags for elements, and their attributes */
  private static final String NL_NAME = "name";

  TextParser parser;
  
  /**
   * The TextEnforcer constructor
   */
  public TextEnforcer(Engine anE, RuleEnforcer anEn) {
    super(anE,anEn);
    creator = new TextCreator(this);
    // Cleared after the superclass constructor runs, so only the init() call below can supply it.
    // Every reflective failure in init() is logged and leaves it null, which the check below turns
    // into an IllegalArgumentException.
    parser = null;
    init();
    if (parser == null)
      throw new IllegalArgumentException( STR_UNABLE_CREATE_TEXT_WIZARD );
  }
  
  /**
   * Get the values from the dictionary
   *
   */
  void init() {
    Element Lexer = null;
    Element EnforcerTag = engine.getDictionary().getEnforcerElement();
    if( EnforcerTag != null ) {
      //  Get the testing element
      NodeList List = EnforcerTag.getElementsByTagName( NL_PARSER );
      // The dictionary must hold exactly one Parser element. Zero or several both leave Lexer null
      // and throw below.
      if( List.getLength() == 1 )
        Lexer = (Element)List.item( 0 );
    }
    if( Lexer == null ) {
       throw new IllegalArgumentException( STR_TEXT_WIZARD );
    }
   else {
       // get the class name
       Class parserClass;
       try {
         // The name attribute must be a fully qualified class name with a public constructor
         // taking an Element. An instance that is not a TextParser fails the cast with an uncaught
         // ClassCastException.
         parserClass = Class.forName( Lexer.getAttribute(NL_NAME) );
         Class[] parms = new Class[1];parms[0]=Element.class;
         Constructor constructor = parserClass.getConstructor(parms);
         Object[] args = new Object[1];
       	 args[0]=Lexer;
         // The Parser element itself is handed over, so the parser reads its own settings from
         // that tag.
         parser = (TextParser)constructor.newInstance(args);
       }  catch (ClassNotFoundException e) {
            AppLogger.logException(e);
       } catch (NoSuchMethodException e){
            AppLogger.logException(e);
       } catch (IllegalAccessException e) {
       	   AppLogger.logException(e);
       } catch (InstantiationException e) {
       	   AppLogger.logException(e);
       } catch (InvocationTargetException e){    
       	   AppLogger.logException(e);
  	   }
   }
   
  }
  
  /**
   * Does this enforcer accept to parse the given WebItem.
   *
   * @param usable the object to check
   */
  public boolean accepts( ToolUsable usable, MIMEType type ) {
    // all data is acceptable to the text plugin
    return true;
  }

  /**
   * 
   */
  protected void readExternal( SerializationInput in )throws IOException, ClassNotFoundException {
	  final int VERSION = 1;
      // Only version 1 is read. The check runs before super.readExternal, so no superclass data is
      // consumed for an unknown version.
      int version = in.readByteVersion();
      if ( version < VERSION || version > VERSION ) throw new UnsupportedVersion(version);
  
      super.readExternal(in);
  
      // Version 1 carries no fields of its own beyond the superclass data.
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
    final int VERSION = 1;
    // The version byte goes ahead of the superclass data, matching the read order in readExternal.
    out.writeByteVersion(VERSION);
    
    super.writeExternal(out);
  }

  /**
   *  parse
   * 
   * 
   */
  ParsedText parse( Reader reader, String name, MIMEType type) throws IOException, TextParserException {
    // The MIME type is ignored here. Subclasses such as VBScriptEnforcer override this to pick a
    // parser by type.
    return parser.parse( reader, name );
  }
  
  /**
   * This method is the main enforcing method. It applies all the rules
   * to an object.
   *
   * @param usable is WebItem or File or DataProvider what has the data
   * @return the result of checking the parsed data
   *
   */
  public boolean apply(ToolUsable usable, BatchContext bc) throws InterruptedException {
    // WebItem and File items return false when parsing yields null or fails. DataProvider items
    // and any other item return true in those cases.
    boolean returnValue;
    Object item = usable.getSpecific();
    ParsedText top = null;
    
    //////////////////////////////////////////////////
    //
    // WEBITEM
    //
    if ( item instanceof WebItem ) {
      try {
        Reader reader = ((WebItem)item).getReader(bc);
        try {
          top = parse( reader, ((WebItem)item).displayString(), WebTool.getType(usable));
        } finally {
          reader.close();
        }
  
        if (top==null)
          return false;
  
        returnValue = check(top);
  
      } catch (TextParserException e) {
        AppLogger.logException(e);
        returnValue = false;
      } catch (IOException e) {
      	AppLogger.logException(e);
        returnValue = false;
      }

    //////////////////////////////////////////////////
    //
    // FILE
    //
    } else if ( item instanceof File ) {
      File file = (File)item;
      try {
        Reader reader = WebtoolCommonUtil.createSmartReader(file);
        try {
          top = parse( reader, file.getName(), WebTool.getType(file) );
        } finally {
          reader.close();
        }

        if (top==null)
          return false;
  
        returnValue = check(top);
  
      } catch (TextParserException e) {
        AppLogger.logException(e);
        returnValue = false;
      } catch (IOException e) {
      	AppLogger.logException(e);
        returnValue = false;
      }

    //////////////////////////////////////////////////
    //
    // DATAPROVIDER
    //
    } else if ( usable instanceof DataProvider ) {
      DataProvider dp = (DataProvider)usable;
      try {
        top = parse( dp.getReader(), dp.getIdentifier(), dp.getType() );

        if (top == null)
          return true;
  
        returnValue = check(top);
  
      } catch (TextParserException e) {
        AppLogger.logException(e);
        returnValue = true;
      } catch (IOException e) {
      	AppLogger.logException(e);
        returnValue = true;
      }
      
    //////////////////////////////////////////////////
    //
    // SOMETHING ELSE
    //
    } else {
        returnValue = true;
    }

    return returnValue;
  }      
  
  /**
   * Parse a string and apply all the rules to it.
   *
   * @param s is the string to check
   * @return false if the string could not be parsed or a rule failed
   */
  public boolean check( String s ) throws InterruptedException {
    try {
      // Calls the parser directly, so parse(Reader, String, MIMEType) overrides and their type
      // handling are not used for strings.
      return check( parser.parse( s ) );
    } catch (TextParserException e) {
      AppLogger.logException(e);
    } catch (IOException e) {
      AppLogger.logException(e);
    }
    return false;
  }  

  /**
   * Main operation: check a document for wizard problems.
   *
   */
  public boolean check( ParsedText data ) throws InterruptedException {
    boolean returnCode = true;
    SingleEnforcer[] instances;
    bootstrap();

    // instances[i] belongs to rules[i], so both arrays must share order, and instances must be at
    // least as long as rules.
    instances = getEnforcers();

    for (int i = 0; i < this.rules.length; i++) {
      if (null != rules[i] && rules[i].isEnabled()) {
        try {
          setCurrentRule( rules[i] );
          Enforcer currentEnforcer = instances[i];

          // Reset before each search so state from an earlier document or rule does not carry
          // over.
          currentEnforcer.reset();
          currentEnforcer.search( data );
          currentEnforcer.doCollectors();
          
        } catch (InterruptedException ex) {
          // Interruption is rethrown to stop all remaining rules. Any other exception only marks
          // the result false, and the loop continues with the next rule.
          throw ex;
        } catch (Exception ex) {
          returnCode = false;
          AppLogger.showMessage(
            WebtoolConstants.get( "exception.evaluating.rule.compound",
                                   rules[i].getFile().getName(),
                                   ex) );
          AppLogger.logException(ex);
        }
      }
    }

    return returnCode;
  }

  /**
   * Return the name of this enforcer.
   */
  public String getName() {
    return STR_TEXT;
  }
  /**
   * Report a problem.
   *
   * @param line is the line where the problem happened
   * @param text is the diagnostic to report
   */
  public void report(int line, String text) {
    // Ties the report to the rule set by setCurrentRule and to the page the rule enforcer is on.
    report( new WizardError(getCurrentRule(), enforcer.currPage(), line, text) );
  }
}
