/*
 * Supplies the deselect form of a target action: localized messages for the no-open-site and
 * failure cases, and false from getPublishValue.
 */
package webtool.app;

class DeselectTargetAction
extends AbstractTargetAction
{
    private static final String DESELECT_TARGET_REQUIRES_SITE = WebtoolConstants.get("deselecttarget.requires.an.open");
    private static final String UNABLE_DESELECT_TARGET = WebtoolConstants.get("unable.to.deselect.target");

    @Override
    protected String getRequiresSiteString()
    {
        return DESELECT_TARGET_REQUIRES_SITE;
    }

    @Override
    protected String getUnableToSetTargetString()
    {
        return UNABLE_DESELECT_TARGET;
    }

    @Override
    protected boolean getPublishValue()
    {
        return false;
    }
}
