package webtool.monkey;

import webtool.site.DynamicItem;
import webtool.site.StaticItem;

/**
 * A page that a virtual user requested: a static item with the arguments of that request.
 */
public class MonkeyItem extends DynamicItem {

    public MonkeyItem(StaticItem item, String args) {
        super(item);
        this.args = args;
    }

    public String shortName() {
        String id = getScriptID();
        return id == null ? item.getName() : id;
    }
}
