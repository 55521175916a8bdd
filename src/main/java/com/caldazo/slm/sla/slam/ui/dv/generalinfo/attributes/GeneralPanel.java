/*
 * Lays out the read-only general attributes of an SLA in five titled sections stacked vertically
 * (general, parties, trial period, contractual period, state) and fills them from an Sla.
 * initComponent builds every section once. setValues then writes the texts and, for each period,
 * swaps the container's content between the period form and a "no period" label. The period forms
 * are kept in fields because removeAll detaches them and setValues must add them back. Dates use a
 * formatter that includes the year, and an open-ended period shows the endNever text instead of an
 * end date.
 */
package com.caldazo.slm.sla.slam.ui.dv.generalinfo.attributes;

import com.caldazo.gui.application.dv.control.CTDVDetailButton;
import com.caldazo.gui.application.dv.control.CTDVTextArea;
import com.caldazo.gui.application.dv.control.CTDVTextField;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.desktop.timezone.CTDateFormat;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTDesktopStringHelper;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.common.ui.util.DetailViewHelper;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.application.SlaUIApplication;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Sla general attributes.
 */
public class GeneralPanel extends CTDVPanel {

  /**
   * Fixed serialization id for this Swing panel class.
   */
  private static final long serialVersionUID = 3691035461350928693L;

  // General panel fields
  private CTDVTextField name = new CTDVTextField();

  private CTDVTextArea description = new CTDVTextArea();

  /**
   * The description area reaches the layout only through this scroll pane.
   */
  private CTScrollPane descScrollPane = new CTScrollPane(description);

  private CTDVTextField serviceName = new CTDVTextField();

  private CTDVTextField customer = new CTDVTextField();

  private CTDVDetailButton customerDetails = new CTDVDetailButton();

  private CTDVTextField supplier = new CTDVTextField();

  private CTDVDetailButton supplierDetails = new CTDVDetailButton();

  private CTDVTextField startDate = new CTDVTextField();

  private CTDVTextField startTime = new CTDVTextField();

  private CTDVTextField endDate = new CTDVTextField();

  private CTDVTextField endTime = new CTDVTextField();

  private CTDVTextField trialStartDate = new CTDVTextField();

  private CTDVTextField trialStartTime = new CTDVTextField();

  private CTDVTextField trialEndDate = new CTDVTextField();

  private CTDVTextField trialEndTime = new CTDVTextField();

  private CTDVTextField lifecyleState = new CTDVTextField();

  private CTDVTextField violationState = new CTDVTextField();

  private final DetailViewBundle bundle = DetailViewBundle.getUILocalResource();

  private final CTDesktopStringHelper desktop = CTDesktopStringHelper.getLocalUIBundle();

  /**
   * Holds either contractualPanel or contractualEmpty; setValues swaps its content, while its
   * titled border stays.
   */
  private final CTDVPanel contractualContainer = new CTDVPanel(new BorderLayout());

  private final CTDVPanel trialContainer = new CTDVPanel(new BorderLayout());

  /**
   * Set in initComponent and kept so that setValues can add the form back after removeAll.
   */
  private JPanel contractualPanel = null;

  private JPanel trialPanel = null;

  /**
   * Shown in place of the contractual form when the SLA has no contractual period.
   */
  private final CTDVPanel contractualEmpty = new CTDVPanel(new BorderLayout());

  private final CTDVPanel trialEmpty = new CTDVPanel(new BorderLayout());

  private final ConditionalLevelManager manager = ConditionalLevelManager.getInstance();

  /**
   * One formatter, which includes the year, is reused for all four period dates.
   */
  private final SimpleDateFormat dateFormat = CTDateFormat.getDateFormatterWithYear(SlaUIApplication.class);

  /**
   * Loaded once and shown as the end date of any period whose isInfiniteEnd is true.
   */
  private final String endNever = bundle.loadString("slac.attributes.label.end.never");

  public GeneralPanel() {
    super();
    // setValues relies on the forms and containers created here, so this must run before any
    // setValues call.
    initComponent();
  }

  /**
   * Build general information panel
   */
  private void initComponent() {
    // Initializing layout constraints
    CellConstraints cc = new CellConstraints();

    // Main layout
    FormLayout mainLayout = new FormLayout("pref", "pref, 10px, pref, 10px, pref, 10px, pref, 10px, pref");

    // Main panel
    setLayout(mainLayout);
    // The main layout puts the sections in rows 1, 3, 5, 7 and 9 with 10px gap rows between them;
    // the border adds 10px above and 5px on the other sides.
    setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

    // General left panel layout
    FormLayout generalLayout = new FormLayout("110px, 5px, 220px, 180px", "pref, 4px, pref, 4px, fill:80px");
    // Label column 110px, field column 220px and an extra 180px column; the description spans
    // columns 3 and 4 (400px) in a fixed 80px row.
    PanelBuilder general = new PanelBuilder(generalLayout);
    general.getPanel().setBorder(DetailViewHelper.getTitledBorder(bundle.loadString("slac.attributes.label.general")));
    general.add(new CTLabel(desktop.loadString("desktop.detail.label.name")), cc.xy(1, 1));
    general.add(name, cc.xy(3, 1));
    general.add(new CTLabel(bundle.loadString("slac.attributes.label.servicename") + ":"), cc.xy(1, 3));
    general.add(serviceName, cc.xy(3, 3));
    CTLabel descLabel = new CTLabel(desktop.loadString("desktop.detail.label.description"));
    // 3px of top padding and top-left alignment line the label up with the first line of the
    // description.
    descLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
    general.add(descLabel, cc.xy(1, 5, "l, t"));
    general.add(descScrollPane, cc.xyw(3, 5, 2));
    add(general.getPanel(), cc.xy(1, 1));

    // Parties panel
    FormLayout partyLayout = new FormLayout("110px, 5px, 220px, 5px, pref", "pref, 4px, pref");
    PanelBuilder party = new PanelBuilder(partyLayout);
    party.getPanel().setBorder(DetailViewHelper.getTitledBorder(bundle.loadString("slac.attributes.label.parties")));
    party.add(new CTLabel(bundle.loadString("slac.attributes.label.customer")), cc.xy(1, 1));
    party.add(customer, cc.xy(3, 1));
    party.add(new CTLabel(bundle.loadString("slac.attributes.label.supplier")), cc.xy(1, 3));
    party.add(supplier, cc.xy(3, 3));
    add(party.getPanel(), cc.xy(1, 3));

    // Period panel labels
    String start = bundle.loadString("slac.attributes.label.start");
    // The start and end texts are shared by the trial and contractual forms, and each form gets
    // its own CTLabel.
    String end = bundle.loadString("slac.attributes.label.end");

    // Trial period panel
    FormLayout trialPeriodLayout = new FormLayout("110px, 5px, 220px", "pref, 4px, pref");
    PanelBuilder trialPeriod = new PanelBuilder(trialPeriodLayout);
    trialPeriod.add(new CTLabel(start), cc.xy(1, 1));
    trialPeriod.add(trialStartDate, cc.xy(3, 1));
    trialPeriod.add(new CTLabel(end), cc.xy(1, 3));
    trialPeriod.add(trialEndDate, cc.xy(3, 3));
    // Kept so that setValues can put the trial form back after the empty state has been shown.
    trialPanel = trialPeriod.getPanel();
    trialContainer.add(trialPanel, BorderLayout.CENTER);

    // The title border sits on the container rather than on the form, so it stays visible when the
    // empty label is swapped in.
    trialContainer.setBorder(DetailViewHelper.getTitledBorder(bundle.loadString("slac.attributes.label.trialperiod")));
    add(trialContainer, cc.xy(1, 5));

    // Trial period - Empty state
    CTLabel trialEmptylabel = new CTLabel(bundle.loadString("slac.attributes.description.notrial"));
    // WEST keeps the empty label at its natural width on the left.
    trialEmpty.add(trialEmptylabel, BorderLayout.WEST);

    // Contractual periods panel
    FormLayout contractualPeriodLayout = new FormLayout("110px, 5px, 220px", "pref, 4px, pref");
    PanelBuilder contractualPeriod = new PanelBuilder(contractualPeriodLayout);
    contractualPeriod.add(new CTLabel(start), cc.xy(1, 1));
    contractualPeriod.add(startDate, cc.xy(3, 1));
    contractualPeriod.add(new CTLabel(end), cc.xy(1, 3));
    contractualPeriod.add(endDate, cc.xy(3, 3));
    contractualPanel = contractualPeriod.getPanel();
    contractualContainer.add(contractualPanel, BorderLayout.CENTER);

    contractualContainer.setBorder(DetailViewHelper.getTitledBorder(bundle
        .loadString("slac.attributes.label.period")));
    add(contractualContainer, cc.xy(1, 7));

    // Contractual period - Empty state
    CTLabel contEmptylabel = new CTLabel(bundle.loadString("slac.attributes.description.nocontractual"));
    contractualEmpty.add(contEmptylabel, BorderLayout.WEST);

    // State panel
    FormLayout stateLayout = new FormLayout("110px, 5px, 220px", "pref, 4px, pref");
    PanelBuilder stateBuilder = new PanelBuilder(stateLayout);
    stateBuilder.setBorder(DetailViewHelper.getTitledBorder(bundle.loadString("slac.attributes.label.state")));
    stateBuilder.add(new CTLabel(bundle.loadString("slac.attributes.label.lifecyclestate")), cc.xy(1, 1));
    stateBuilder.add(lifecyleState, cc.xy(3, 1));
    stateBuilder.add(new CTLabel(bundle.loadString("slac.attributes.label.violationstate")), cc.xy(1, 3));
    stateBuilder.add(violationState, cc.xy(3, 3));
    add(stateBuilder.getPanel(), cc.xy(1, 9));
  }

  /**
   * Sets all general panels values
   * 
   * @param sla
   *          the SLA to set
   */
  public void setValues(Sla sla) {
    // Expects a non-null sla; each call overwrites every shown value, so one panel can be reused
    // for successive SLAs.
    name.setText(sla.getName());
    serviceName.setText(sla.getServiceName());
    description.setText(sla.getDescription());
    customer.setText(sla.getCustomer());
    supplier.setText(sla.getSupplier());

    // Retrieve contractual period (if any)
    if (sla.getContractualPeriod() == null) {
      // removeAll detaches whatever form or label was shown before, so only the one added next is
      // present. The date fields are cleared even though the form is detached, so a previous SLA's
      // dates never reappear when the form is added back.
      contractualContainer.removeAll();
      contractualContainer.add(contractualEmpty, BorderLayout.WEST);
      // There are no starting/ending dates or times in empty case
      startDate.setText("");
      startTime.setText("");
      endDate.setText("");
      endTime.setText("");
    } else {
      contractualContainer.removeAll();
      contractualContainer.add(contractualPanel, BorderLayout.CENTER);

      Period period = sla.getContractualPeriod();
      // Period times go through Date(long), that is, milliseconds since the epoch, before being
      // formatted.
      Date start = new Date(period.getStartTime());
      startDate.setText(dateFormat.format(start));
      // An open-ended period shows endNever: a period whose isInfiniteEnd is true displays that
      // text whatever its end time holds.
      if (period.isInfiniteEnd()) {
        endDate.setText(endNever);
      } else {
        Date end = new Date(period.getEndTime());
        endDate.setText(dateFormat.format(end));
      }
    }

    // Retrieve trial period (if any)
    if (sla.getTrialPeriod() == null) {
      // The same swap as in the contractual case: the empty label replaces the trial form, and the
      // trial fields are cleared.
      trialContainer.removeAll();
      trialContainer.add(trialEmpty, BorderLayout.WEST);
      trialStartDate.setText("");
      trialStartTime.setText("");
      trialEndDate.setText("");
      trialEndTime.setText("");
    } else {
      trialContainer.removeAll();
      trialContainer.add(trialPanel, BorderLayout.CENTER);

      Period period = sla.getTrialPeriod();
      Date trialStart = new Date(period.getStartTime());
      trialStartDate.setText(dateFormat.format(trialStart));
      if (period.isInfiniteEnd()) {
        trialEndDate.setText(endNever);
      } else {
        Date trialEnd = new Date(period.getEndTime());
        trialEndDate.setText(dateFormat.format(trialEnd));
      }
    }

    // General information in State panel
    lifecyleState.setText(sla.getLifecycle().toString());
    if (sla.getState() != null) {
      // The value from the SLA state's getState() is mapped by the ConditionalLevelManager
      // instance to a level, and that level's conditional text is shown; with no state the field
      // is blanked.
      violationState.setText(manager.getConditionalLevel(sla.getState().getState()).getConditionalText());
    } else {
      violationState.setText("");
    }
  }
}
