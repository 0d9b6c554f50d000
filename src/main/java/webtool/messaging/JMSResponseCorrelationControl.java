/*
 * Swing editor for a JMSResponseCorrelation that adds two checkboxes to the panel, layout
 * constraints and `rc` inherited from AbstractJMSResponseCorrelationControl, followed by the
 * inherited selector GUI. The constructor seeds each box from `rc`, then gates the correlation-ID
 * box on the parent branch's message properties. `redraw` and `setEnabled(true)` recompute that
 * gate, and `apply` copies both box states back into `rc`.
 */
package webtool.messaging;

import com.ellelia.gui.Redrawable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;

/**
 * GUI editor for JMS Response correlation control.
 *
 * @suppress
 */
public class JMSResponseCorrelationControl
    extends AbstractJMSResponseCorrelationControl
    implements Redrawable
{
    private static final String STR_MATCH_CORREL_TO_MSG = WebtoolConstants.get("match.correl.with.msgid");
    private static final String STR_MATCH_CORREL_TO_CORREL = WebtoolConstants.get("match.correl.with.correl");
    private static final String STR_CORREL_CORREL_TIP = WebtoolConstants.get("match.correl.with.correl.tip");
    private static final String STR_CORREL_CORREL_TIP_DISABLED =
        WebtoolConstants.get("match.correl.with.correl.tip.disabled");
    private static final String STR_CORREL_MSG_TIP = WebtoolConstants.get("match.correl.with.msgid.tip");
    private JCheckBox msgId;
    private JCheckBox corrId;

    public JMSResponseCorrelationControl(JMSResponseCorrelation rc, Branch parentBranch)
    {
        super(rc, parentBranch);

        // A single listener serves both boxes; `toggle` tells them apart by event source.
        ItemListener listener = new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                toggle(e);
            }
        };
        msgId = new JCheckBox(STR_MATCH_CORREL_TO_MSG, rc.getAddMsgToCorrelTerm());
        msgId.setToolTipText(STR_CORREL_MSG_TIP);
        msgId.addItemListener(listener);

        // Uses the inherited `c` and `bag`; `REMAINDER` gives each checkbox its own row, and the
        // same constraints are reused for `corrId`.
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(msgId, c);
        add(msgId);
        corrId = new JCheckBox(STR_MATCH_CORREL_TO_CORREL, rc.getAddCorrelToCorrelTerm());
        corrId.addItemListener(listener);
        bag.setConstraints(corrId, c);
        add(corrId);

        // message selector dropdown panel
        addSelectorGUI();

        // This must run after `corrId` exists, because it sets that box's enabled state and
        // tooltip.
        checkCorrelationId();
    }

    /**
     * Keeps the boxes exclusive: selecting one clears the other, while clearing a box changes
     * nothing, so both may end unselected.
     */
    private void toggle(ItemEvent e)
    {
        if (e.getSource() == msgId)
        {
            if(msgId.isSelected())
            {
                corrId.setSelected(false);
            }
        }
        else if (e.getSource() == corrId)
        {
            if(corrId.isSelected())
            {
                msgId.setSelected(false);
            }
        }
    }

    /**
     * Enables `corrId` only when the parent is JNDIProperties with a property named exactly
     * "JMSCorrelationID"; for example, [JMSType, JMSCorrelationID] enables it, while a null list
     * or a different parent disables it.
     */
    @SuppressWarnings("unchecked")
    private void checkCorrelationId()
    {
        boolean enable = false;
        Branch branch = rc.getParentBranch();
        if (branch instanceof JNDIProperties)
        {
            Vector v = ((JNDIProperties) branch).getMsgProperties();
            if (v != null)
            {
                Iterator it = v.iterator();
                while (it.hasNext())
                {
                    NameValuePair nvp = (NameValuePair) it.next();
                    if ("JMSCorrelationID".equals(nvp.getName()))
                    {
                        enable = true;
                        break;
                    }
                }
            }
        }
        else
        {
            AppLogger.firewall("Branch not connected!");
        }
        corrId.setEnabled(enable);
        if (enable)
        {
            corrId.setToolTipText(STR_CORREL_CORREL_TIP);
        }
        else
        {
            corrId.setToolTipText(STR_CORREL_CORREL_TIP_DISABLED);
        }
    }

    /**
     * The superclass settings are applied first, then each checkbox's selected state is written to
     * `rc`.
     */
    @Override public void apply()
    {
        super.apply();
        rc.setAddMsgToCorrelTerm(msgId.isSelected());
        rc.setAddCorrelToCorrelTerm(corrId.isSelected());
    }

    @Override
    public void redraw()
    {
        checkCorrelationId();
    }

    /**
     * Re-enabling reruns the property check, so `corrId` stays disabled when no JMSCorrelationID
     * property exists.
     */
    @Override public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        msgId.setEnabled(enabled);
        corrId.setEnabled(enabled);
        if (enabled)
        {
            checkCorrelationId();
        }
    }
}
