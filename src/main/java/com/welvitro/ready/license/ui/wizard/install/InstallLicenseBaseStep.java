/*
 * Provides the common base for install-license wizard steps. Each step keeps its own label and a
 * JProdLicenseLogic built from the shared wizard data. build paints the alternative background,
 * and the help link and help text are fixed. The nested focus listener shows a text field's name
 * as a gray hint whenever the field is left empty.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.license.ui.wizard.sdk.BaseStep;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public abstract class InstallLicenseBaseStep extends BaseStep<InstallLicenseWizardData>
{
    private final String label;
    protected final JProdLicenseLogic jProdLicenseLogic;

    public InstallLicenseBaseStep( String stepId, String helpText, String label, InstallLicenseWizardData wizardData )
    {
        super( stepId, helpText, wizardData );
        this.label = label;
        // Built from the same wizard data object handed to the superclass, so it works on the
        // state the steps share.
        this.jProdLicenseLogic = new JProdLicenseLogic( wizardData );
    }

    protected void build()
    {
        setBackground( GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR );
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public String getHelpUrl()
    {
        return "/_in-product/activate.html";
    }

    @Override
    public String getHelpText()
    {
        return "Learn about license activation";
    }

    /**
     * The field's name doubles as its hint text; both handlers cast the event source, so attach
     * this only to JTextField instances.
     */
    public static class TextFieldGrayHintFocusListener implements FocusListener
    {
        @Override
        public void focusGained( FocusEvent focusEvent )
        {
            JTextField sw = ( JTextField )focusEvent.getSource();
            // Clears only while the text equals the hint, so text the user typed is kept when the
            // field regains focus.
            if( StringUtils.sameString( sw.getText(), sw.getName() ) )
            {
                sw.setText( "" );
                sw.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
            }
        }

        @Override
        public void focusLost( FocusEvent focusEvent )
        {
            JTextField sw = ( JTextField )focusEvent.getSource();
            // Leaving an empty field puts the hint back in gray, ready to be cleared by the next
            // focusGained.
            if( StringUtils.isNullOrEmpty( sw.getText() ) )
            {
                sw.setText( sw.getName() );
                sw.setForeground( GlobalColors.CONCRETE );
            }
        }
    }
}
