package webtool.errview;

import com.ellelia.util.NullOutputStream;

import java.io.PrintStream;

/**
 * This is an error output which prints nothing
 */ 
public class EmptyErrorStream extends ErrorStream{
  public EmptyErrorStream(){
    super(new PrintStream(new NullOutputStream()));
  }

  /**
   * Nothing is printed, but each error still goes through addErrorContext.
   */
  public boolean report(ErrorContext error){
    return addErrorContext(error);
  }
}
