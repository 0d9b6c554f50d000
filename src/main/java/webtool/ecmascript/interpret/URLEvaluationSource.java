/*
 * Records, as a string, the page address an evaluation came from, chained to an earlier
 * EvaluationSource. getEvaluationSourceText formats that address into the in.page.compound message
 * from WebtoolConstants.
 */
package webtool.ecmascript.interpret;

import FESI.Interpreter.EvaluationSource;

import java.net.URL;

import webtool.app.WebtoolConstants;

/**
 * Used to specify the URL in which the evaluation was found.
 */
public class URLEvaluationSource extends EvaluationSource {

  private String url;

  public URLEvaluationSource(URL url, EvaluationSource evaluationSource) {
    super(evaluationSource);
    // The URL is stored in string form, so both constructors hold the same kind of value.
    this.url = url.toString();
  }

  public URLEvaluationSource(String url, EvaluationSource evaluationSource) {
    super(evaluationSource);
    this.url = url;
  }

  public String getEvaluationSourceText() {
    return WebtoolConstants.get("in.page.compound", url.toString());
  }

  public String getURL() {
    return url;
  }
}
