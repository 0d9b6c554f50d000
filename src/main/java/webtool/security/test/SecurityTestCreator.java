package webtool.security.test;

import webtool.path.PathItem;
import webtool.site.DynamicItem;

/**
 * Application feature that creates security tests; a licensed add-on registers it.
 */
public interface SecurityTestCreator {

  void createPenTests(DynamicItem item, SecurityOptions options);

  void addPathHttpClientTest(PathItem item);
}
