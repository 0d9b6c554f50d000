/*
 * Holds the display text, tag, mnemonic, icon and flags for one site entry and builds fresh Swing
 * components from them on each call, so later changes to the enabled flag do not reach components
 * already built.
 */
package webtool.app;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class SiteIconInfo {

        protected String                  text;
        protected String                  tag;
        protected char                    key;
        protected Icon                    icon;
        /**
         * Passed to JCheckBox as its selected state, so it decides whether the box starts checked
         * rather than whether it can be clicked.
         */
        private   boolean                 enabled;
        protected boolean                 hide;

        // Public Constructor
        // ==================
        public
                SiteIconInfo(String txt, String t, char k, Icon i, boolean e) 
                {
                // The five-argument form leaves the entry not hidden.
                this(txt,t,k,i,e,false);
                }
        public
                SiteIconInfo(String txt, String t, char k, Icon i, boolean e,
                        boolean hidden)
                {text = txt; tag = t; key=k; icon=i; enabled=e; hide=hidden;}

        // Public Methods
        // ==============
        public JCheckBox                getCheckBox() 
                {
                JCheckBox box = new JCheckBox(text, enabled);
                // A key of 0 means no mnemonic is set.
                if (key != 0)
                        box.setMnemonic(key);
                return box;
                }
        /**
         * The label shows the icon only, without the text.
         */
        public JLabel                   getLabel() 
                { return new JLabel(icon); }
        public String                   getText()
                { return text; }
        public Icon                     getIcon()
                { return icon; }
        public String                   getTag()
                { return tag; }
        public boolean                  isHidden()
                { return hide; }
        public boolean                  isEnabled() 
                { return enabled; }
        public void                     setEnabled(boolean value) 
                { enabled = value;}
        }
