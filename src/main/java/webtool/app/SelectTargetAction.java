/*
 * Supplies AbstractTargetAction with the messages for selecting a target and a publish value of
 * true.
 */
package webtool.app;

/**
 * Select the target.
 */
class SelectTargetAction extends AbstractTargetAction {
  /**
   * Messages are looked up once, when the class loads.
   */
  private static final String SELECT_TARGET_REQUIRES_SITE =
    WebtoolConstants.get("selecttarget.requires.an.open");
  private static final String UNABLE_SELECT_TARGET =
    WebtoolConstants.get("unable.to.select.target");

  protected String getRequiresSiteString() {
    return SELECT_TARGET_REQUIRES_SITE;
  }

  protected String getUnableToSetTargetString() {
    return UNABLE_SELECT_TARGET;
  }

  protected boolean getPublishValue() { return true; }
}
