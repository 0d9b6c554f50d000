/*
 * A dual-control option for an enabled or disabled state fixed by the constructor flag: the flag
 * picks the localized label and is also passed into the EnabledTestValue it returns. Subclasses
 * complete the rest of the option.
 */
package webtool.form.gui;

import webtool.app.WebtoolConstants;
import webtool.data.DualControlOption;
import webtool.data.TestValue;
import webtool.form.EnabledTestValue;

public abstract class EnabledOption extends DualControlOption {

  private static final String STR_DISABLED
      = WebtoolConstants.get("disabled");
  private static final String STR_ENABLED
      = WebtoolConstants.get("enabled");

  private boolean showEnabledLabel;

  public EnabledOption(boolean showEnabledLabel) {
    this.showEnabledLabel = showEnabledLabel;
  }

  public String getDescription() {
    if (showEnabledLabel) return STR_ENABLED;
    else return STR_DISABLED;
  }

  public TestValue getValue() {
    return new EnabledTestValue(showEnabledLabel);
  }
}
