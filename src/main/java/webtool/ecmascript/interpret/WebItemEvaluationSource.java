package webtool.ecmascript.interpret;

import FESI.Interpreter.EvaluationSource;

import webtool.app.WebtoolConstants;
import webtool.site.WebItem;

/**
 * Used to specify the web item in which the evaluation was found.
 */
public class WebItemEvaluationSource extends EvaluationSource {

  private WebItem item;

  public WebItemEvaluationSource(WebItem item, EvaluationSource evaluationSource) {
    super(evaluationSource);
    this.item = item;
  }

  public String getEvaluationSourceText() {
    // The message comes from the "in.page.compound" text with the item's display string filled in.
    return WebtoolConstants.get("in.page.compound", item.displayString());
  }

  public WebItem getItem() {
    return item;
  }
}
