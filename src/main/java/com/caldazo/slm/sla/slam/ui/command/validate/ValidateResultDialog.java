/*
 * Shows a dialog listing the validation result of one Sla, with a title chosen by whether an
 * activation is in progress. The constructor builds the layout once: a ValidateResultPanel in the
 * centre and a one-button bar below it. updateDialog then fills the panel, shows the dialog and
 * returns the activate flag. The close button and the Escape key in the result tree both call
 * closeDialog, but only the button writes the flag.
 */
package com.caldazo.slm.sla.slam.ui.command.validate;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.slm.sla.common.ui.validate.ValidateResultPanel;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;
import com.caldazo.slm.sla.slam.ui.command.SlaCommandBundle;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 *The dialog showing the validation result of an Sla.
 */
public class ValidateResultDialog extends CTDialog
{
    // ui stuff
    private ValidateResultPanel validateResultPanel;

    private SlaCommandBundle bundle = SlaCommandBundle.getLocalUIBundle();
    /**
     * Flag returned by updateDialog; the code here only ever writes false to it.
     */
    private boolean activate = false;
    private CTButton closeButton =
        new CTButton(bundle.loadString("command.activate.validate.dialog.activate"));

    /**
     * Create the dialog.
     */
    public ValidateResultDialog(String sla_name,boolean isDoingActivation)
    {
        super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
        // Drops the base dialog's logo panel from the content pane, so only the result layout
        // built below is shown.
        super.getContentPane().remove(getLogoPanel());

        //set title
        String dialog_title = null;
        // The sla name is passed as the single MessageFormat argument to either the modifying
        // pattern or the validate pattern.
        if (isDoingActivation)
        {dialog_title = MessageFormat.format(bundle.loadString("command.activate.modifying.dialog.title"), sla_name);}
        else
        {dialog_title = MessageFormat.format(bundle.loadString("command.activate.validate.dialog.title"), sla_name);}
        setTitle(dialog_title);

        // panel
        CTPanel internalPanel = new CTPanel(new java.awt.BorderLayout());
        internalPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

        closeButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    // Clears the flag before closing, so updateDialog reports false after this
                    // button is used.
                    activate = false;
                    closeDialog();
                }
            });

        //ValidateResultPanel
        validateResultPanel = new ValidateResultPanel();

        internalPanel.add(validateResultPanel, BorderLayout.CENTER);

        // keylistener
        validateResultPanel.getTree().addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent event)
                {
                    // Compares the typed character with the Escape key code; this path closes the
                    // dialog without touching activate.
                    if (event.getKeyChar() == KeyEvent.VK_ESCAPE)
                    {closeDialog();}
                }
            });

        // close button
        ButtonBarBuilder builder = new ButtonBarBuilder();
        // Glue before the button pushes it to the right end of the bar, and a related gap follows
        // it.
        builder.addGlue();
        builder.addGridded(closeButton);
        builder.addRelatedGap();

        JPanel panel = builder.getPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(4,0,0,0));
        internalPanel.add(panel,java.awt.BorderLayout.SOUTH);

        getContentPane().add(internalPanel, BorderLayout.CENTER);

        // pack runs first so the dialog has its final size before center is called.
        pack();
        center();

    }

    /**
    * update the model information and show the dialog
    * @param valResult  the validation result
    * @param slaNodes  the sla nodes
    */
    public boolean updateDialog(java.util.List valResult,SlaBaseValidateNode[] slaNodes)
    {
        // The panel is refreshed before the dialog is shown, so it opens with the new data;
        // activate is read only after setVisible(true) returns.
        validateResultPanel.update(valResult,slaNodes);
        setVisible(true);
        return activate;
    }
}
