package com.caldazo.slm.sla.slam.ui.wizard.template;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.async.AsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskListener;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.util.FullSlaTemplateTask;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardBundle;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardDataModel;
import com.caldazo.slm.sla.slam.ui.wizard.sla.SlaSelectionPanel;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Wizard panel that lets the user browse for an SLA template. Once a template
 * is chosen, its details are shown and, on validation, copied into the wizard
 * data model.
 */
public class TemplateSelectionPanel extends CTWizardPanel {

  private SlaWizardDataModel        model             = null;
  private final CTTextField         templateName      = new CTTextField();
  private CTButton                  browseTemplate    = null;
  private SLAT                      selectedTemplate  = null;

  private final SlaWizardBundle     bundle            = SlaWizardBundle.getSlaWizardBundle();
  private final DetailViewBundle    common            = DetailViewBundle.getUILocalResource();
  private final CTLogger            log               = LoggingManager.getLogger(SlaSelectionPanel.class);

  private final CTPanel             detailsPanel      = new CTPanel();
  private final CTTextArea          description       = new CTTextArea();
  private final CTTextField         serviceName       = new CTTextField();
  private final CTTextField         editionScope      = new CTTextField();

  public TemplateSelectionPanel() {
    init();
  }

  private void init() {
    BorderLayout panelLayout = new BorderLayout();
    panelLayout.setVgap(10);
    this.setLayout(panelLayout);

    Border panelBorder = BorderFactory.createCompoundBorder(getBorder(), BorderFactory
        .createEmptyBorder(10, 10, 10, 10));
    this.setBorder(panelBorder);

    CellConstraints cc = new CellConstraints();
    // Column 1 holds the label, column 3 the name field and column 5 the button; columns 2 and 4
    // are 5px gaps.
    FormLayout layout = new FormLayout("90px, 5px, 180px, 5px, pref", "pref");

    CTPanel mainPanel = new CTPanel();
    mainPanel.setLayout(layout);
    String title = bundle.loadString("sla.wizard.template.sourcetitle");
    Border border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    mainPanel.setBorder(border);

    // begin of template selection area
    // label template name
    mainPanel.add(new CTLabel(bundle.loadString("sla.wizard.template.name") + ":"), cc.xy(1, 1));

    // template name area
    mainPanel.add(templateName, cc.xy(3, 1));
    // Read-only; it is filled only through the browse dialog.
    templateName.setEditable(false);

    // the browse button
    browseTemplate = new CTButton(bundle.loadString("sla.wizard.template.browse"));
    mainPanel.add(browseTemplate, cc.xy(5, 1));
    browseTemplate.addActionListener(new BrowseListener());

    // end of template selection area

    this.add(mainPanel, BorderLayout.NORTH);

    // = construction of the detail panel
    FormLayout detailLayout = new FormLayout("90px, 5px, pref:grow", "fill:80px, 5px, pref, 5px, pref");
    // Rows 2 and 4 are 5px gaps. Row 1 is a fixed 80px tall so the description area can scroll.
    detailsPanel.setLayout(detailLayout);
    String detailsLabel = bundle.loadString("sla.wizard.template.detailslabel");
    detailsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(detailsLabel),
        BorderFactory.createEmptyBorder(10, 10, 10, 10)));

    // row 1 : description
    CTLabel descLabel = new CTLabel(common.loadString("slac.attributes.label.description") + ":");
    descLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    // The label is aligned left and top so it lines up with the first line of the tall description
    // row.
    detailsPanel.add(descLabel, cc.xy(1, 1, "l, t"));

    CTScrollPane descPane = new CTScrollPane(description);
    // Line wrap keeps long descriptions within the width, so the pane scrolls vertically only.
    description.setLineWrap(true);
    description.setEditable(false);
    description.setOpaque(false);
    detailsPanel.add(descPane, cc.xy(3, 1));

    // row 3 : service name
    CTLabel serviceLabel = new CTLabel(common.loadString("slac.attributes.label.servicename") + ":");
    detailsPanel.add(serviceLabel, cc.xy(1, 3));
    detailsPanel.add(serviceName, cc.xy(3, 3));
    serviceName.setEditable(false);

    // row 5 : edition scope
    CTLabel editionScopeLabel = new CTLabel(common.loadString("slac.attributes.label.editionscope"));
    detailsPanel.add(editionScopeLabel, cc.xy(1, 5));
    detailsPanel.add(editionScope, cc.xy(3, 5));
    editionScope.setEditable(false);

    // The details are shown but disabled until a full template has been retrieved.
    this.add(detailsPanel, BorderLayout.CENTER);

    // disable all components
    setComponentEnabled(detailsPanel, false);
  }

  /**
   * Keeps a reference to the wizard data model.
   * 
   * @param wizardDataModel
   *          The wizard data model, expected to be a SlaWizardDataModel.
   */
  public void display(CTWizardDataModel wizardDataModel) {

    // Any data model that is not a SlaWizardDataModel fails here with a ClassCastException.
    model = (SlaWizardDataModel) wizardDataModel;
  }

  /**
   * Runs only after a successful retrieval. This is the one place that enables the details panel
   * and fills its fields.
   */
  private void setSelectedTemplate(SLAT slat) {
    selectedTemplate = slat;
    // enables every component of the panel
    setComponentEnabled(detailsPanel, true);
    // fills the details

    description.setText(selectedTemplate.getDescription());
    serviceName.setText(selectedTemplate.getServiceName());
    editionScope.setText(selectedTemplate.getSlaEditionScope().toString());

  }

  /**
   * Forward is possible only once a template has been selected; the model is
   * then filled from that template.
   * 
   * @param list
   *          The list of potential errors.
   * @return true if a template is selected, false otherwise.
   */
  public boolean validateNext(List list) {
    if (selectedTemplate == null) {
      // no template selected yet
      String error = bundle.loadString("sla.wizard.validation.notemplate");
      list.add(error);
      return false;
    }

    // fills the model with the selected template
    model.setTemplate(selectedTemplate);
    model.setServiceName(selectedTemplate.getServiceName());

    // makes sure that schedules from template have no ids
    ScheduleList newSchedList = new ScheduleList();
    ScheduleList oldSchedList = selectedTemplate.getScheduleList();
    for (Iterator iter = oldSchedList.getSchedulesIterator(); iter.hasNext();) {
      newSchedList.addSchedule(new Schedule((Schedule)iter.next()));
    }
    newSchedList.stripIds();
    model.setScheduleList(newSchedList);

    // create a temporary sla from the SLAT
    Sla tempSla = new Sla(selectedTemplate);
    // The temporary Sla is built from the selected template and stored as the model's user object.
    model.setUserObject(tempSla);

    // copies description from the template in model, if needed
    if (selectedTemplate.getDescription() != null) {
      model.setDescription(selectedTemplate.getDescription());
    }

    return true;
  }

  /**
   * Going back is never possible from this panel.
   * 
   * @param list
   *          The list of potential errors.
   * @return false, always.
   */
  public boolean validateBack(List list) {
    return false;
  }

  /**
   * Finishing is never allowed from this panel; the wizard must move forward instead.
   */
  public boolean canFinish() {
    return false;
  }

  public boolean validateFinish(List list) {
    return false;
  }

  /**
   * Called whenever the user clicks on the "browse" button. This displays a
   * dialog for choosing a template, then retrieves the full template in the
   * background.
   */
  class BrowseListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Frame parent = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
      TemplateSelectionDialog dialog = TemplateSelectionDialog.createInstance(parent);
      // The dialog always opens at a fixed 300x300 size.
      dialog.setSize(300, 300);

      // gets the selected template
      String dialogTitle = bundle.loadString("sla.wizard.template.browsetitle");

      // A null node means the dialog was closed without a choice; the previous selection is then
      // left untouched.
      CTExplorerNodeBase node = (CTExplorerNodeBase)dialog.select(dialogTitle);
      if (node != null) { // = user selected something
        // The name is shown as soon as a node is chosen, even if fetching the full template later
        // fails.
        templateName.setText(node.toString());

        // retrieves a full SLA template; until it is retrieved no template is selected
        selectedTemplate = null;
        FullSlaTemplateTask task = new FullSlaTemplateTask((SLAT)node.getData());
        
        task.addAsyncOperationListener(new AsyncTaskListener() {
          public void operationProgressed(AsyncTask task) {}
          public void operationCancelled() {}

          public void operationFinished() {
            Runnable runnable = new Runnable() {
              public void run() {
                // 11 is the task result code for success
                if (task.getTaskResult() == 11) {
                  setSelectedTemplate(task.getFullSLAT());
                  if (log.isDebug4On()) {
                    log.debug4("Retrieved full sla");
                  }
                } else {
                  if (log.isDebug4On()) {
                    log.debug4("Failed to get full sla");
                  }
                }
              }
            };
            try {
              // Swing components must be touched only on the event dispatch thread. invokeAndWait
              // blocks the caller until the details are filled or the failure is logged.
              SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
              log.error(e);
            }
          }

        });

        AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(parent, task);
        worker.setTitle(bundle.loadString("command.retrievesla.async.title"));
        worker.start();
        
      }
    }
  }

  /**
   * Recurses through every nested container so that labels, fields and scroll panes all change
   * together. A null component is ignored.
   */
  private void setComponentEnabled(Component rootcomp, boolean enabled) {
    if (rootcomp == null) {
      return;
    }
    rootcomp.setEnabled(enabled);
    if (rootcomp instanceof Container) {
      Component[] comps = ((Container)rootcomp).getComponents();
      for (int i = 0; i < comps.length; i++) {
        setComponentEnabled(comps[i], enabled);
      }
    }
  }

}
