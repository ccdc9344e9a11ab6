/*
 * Toolbar action that opens an options dialog for the selected data source. The dialog shows the
 * source's trim and entitize flags as boolean fields and writes them back to its config only when
 * confirmed. ADialogBuilder generates the dialog from the annotated Form interface.
 */
package com.welvitro.servicev.view.virt.datasource;

import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ConfigureDataSourceAction extends AbstractAction {
    private XFormDialog dialog;
    private final VirtDataSourceCollectionView collectionView;

    public ConfigureDataSourceAction(VirtDataSourceCollectionView collectionView) {
        this.collectionView = collectionView;
        // The same SVG is registered in three states: normal, hover and disabled.
        putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/options.svg", SVGIconState.DEFAULT));
        putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/options.svg", SVGIconState.HOVERED));
        putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/options.svg", SVGIconState.DISABLED));
        putValue(SHORT_DESCRIPTION, "Sets options for this Data Source");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With nothing selected, the action returns before any dialog is built.
        if (collectionView.getSelectedDataSource() == null) {
            return;
        }
        VirtDataSourceConfig dataSourceConfig = collectionView.getSelectedDataSource().getConfig();

        // A new dialog is built on every invocation, so the fields always start from the config
        // values set just below rather than from an earlier run.
        buildDialog();

        dialog.setBooleanValue(Form.TRIM, dataSourceConfig.getTrimValues());
        dialog.setBooleanValue(Form.ENTITIZE, dataSourceConfig.getEntitizeValues());

        // When show() returns false, both setters are skipped and the config stays unchanged.
        if (dialog.show()) {
            dataSourceConfig.setTrimValues(dialog.getBooleanValue(Form.TRIM));
            dataSourceConfig.setEntitizeValues(dialog.getBooleanValue(Form.ENTITIZE));
        }
    }

    private void buildDialog() {
        dialog = ADialogBuilder.buildDialog(Form.class);
    }

    @AForm(name = "Data Source Options",
            description = "Set options for this Data Source",
            helpUrl = "/servicev/configure/datasources.html#configure-data-source-options",
            icon = "/preferences-system.png")
    private interface Form {
        @AField(name = "Trim", description = "Trims data values", type = AField.AFieldType.BOOLEAN)
        String TRIM = "Trim";

        @AField(name = "Entitize", description = "Entitize data values", type = AField.AFieldType.BOOLEAN)
        String ENTITIZE = "Entitize";
    }
}
