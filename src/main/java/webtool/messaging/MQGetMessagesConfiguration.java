package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableIntConfiguration;
import com.ellelia.gui.ApplyableLabelConfigurationControl;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.messaging.mq.ApplyableMiscGMConfiguration;

/**
 * Class which contains all of the logical properties required to get a message
 * from a MQ.
 */
public class MQGetMessagesConfiguration implements ApplyableConfiguration {

  // Messages
  private static final String STR_GET_MESSAGES = WebtoolConstants.get("get.messages");

  // Option stuff
  private ApplyableIntConfiguration mqgmoOptions;
  private ApplyableIntConfiguration mqgmoMatchOptions;
  private ApplyableIntConfiguration mqooGetOpenOptions;
  private ApplyableMiscGMConfiguration mqgmMiscOptions;

  /**
   * Constructor.
   * @param mqgmoOptions Get message options.
   * @param mqgmoMatchOptions Get message match options.
   * @param mqooGetOpenOptions Open options used for getting.
   * @param mqgmMiscOptions Miscellaneous get message options.
   */
  public MQGetMessagesConfiguration(
      ApplyableIntConfiguration mqgmoOptions,
      ApplyableIntConfiguration mqgmoMatchOptions,
      ApplyableIntConfiguration mqooGetOpenOptions,
      ApplyableMiscGMConfiguration mqgmMiscOptions) {
    // Stored as given, with no null check. A null argument appears as a null element in both lists
    // below.
    this.mqgmoOptions = mqgmoOptions;
    this.mqgmoMatchOptions = mqgmoMatchOptions;
    this.mqooGetOpenOptions = mqooGetOpenOptions;
    this.mqgmMiscOptions = mqgmMiscOptions;

  }

  /**
   * Builds a new Vector on every call, so callers may change it without affecting this object. The
   * order matches getExternalizables.
   */
  public Vector getApplyableConfigurations() {

    Vector vec = new Vector();

    vec.add(mqgmoOptions);
    vec.add(mqgmoMatchOptions);
    vec.add(mqooGetOpenOptions);
    vec.add(mqgmMiscOptions);

    return vec;
  }

  public String getName() {
    return STR_GET_MESSAGES;
  }

  @Override
  public Object getKey() {
    // The key is the same text as getName().
    return getName();
  }

  /**
   * Creates a window which may be used to gather configuration information.
   * @param parent Parent branch.
   * @return Window which can gather information used to configure this object.
   */
  public Component createControl(Branch parent) {

    // Looked up on every call with the key as written. The control only shows a title and a
    // description.
    String STR_DESCRIPTION = WebtoolConstants.get("mq.get.messages,description");

    return new ApplyableLabelConfigurationControl(STR_GET_MESSAGES, STR_DESCRIPTION);
  }

  public List<ParasoftExternalizable> getExternalizables() {
    List<ParasoftExternalizable> list = new Vector<>();

    ((List) list).add(mqgmoOptions);
    ((List) list).add(mqgmoMatchOptions);
    ((List) list).add(mqooGetOpenOptions);
    ((List) list).add(mqgmMiscOptions);

    return list;
  }
}
