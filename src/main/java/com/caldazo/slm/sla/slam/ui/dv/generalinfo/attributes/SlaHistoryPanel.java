/*
 * Displays an SLA's creation and modification history in two titled form sections stacked
 * vertically. The constructor creates the fields and loads the string bundles, the date formatter
 * and the two fixed source messages before initComponent lays everything out. After that,
 * setValues can be called repeatedly to refresh the text and visibility from another Sla.
 * Modification fields are hidden when the SLA carries no such data.
 */
package com.caldazo.slm.sla.slam.ui.dv.generalinfo.attributes;

import com.caldazo.gui.application.dv.control.CTDVTextArea;
import com.caldazo.gui.application.dv.control.CTDVTextField;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.desktop.timezone.CTDateFormat;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTDesktopStringHelper;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.common.ui.util.DetailViewHelper;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.application.SlaUIApplication;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;

/**
 * Detail view panel showing the creation and modification history of an <code>Sla</code>.
 */
public class SlaHistoryPanel extends CTDVPanel{
	private CTDVTextField creator;
	private CTDVTextField creationDate;
	private CTDVTextField modifier;
	private CTDVTextField modificationDate;
	private CTDVTextField creationSource;
	private CTDVTextField version;
	private CTDVTextArea modifyReason;
	private CTScrollPane modifyScroll;
	private CTDesktopStringHelper resource;
	private DetailViewBundle bundle;
	private DateFormat formatter;
	/**
	 * Both source messages are loaded once in the constructor and are reused on every setValues
	 * call.
	 */
	private final String noSource;
	private final String sourceNotFound;

	/**
	 * Default constructor.
	 */
	public SlaHistoryPanel(){
		creator = new CTDVTextField();
		creationDate = new CTDVTextField();
		modifier = new CTDVTextField();
		modificationDate = new CTDVTextField();
		creationSource = new CTDVTextField();
		version = new CTDVTextField();
		modifyReason = new CTDVTextArea();
		modifyScroll = new CTScrollPane(
			modifyReason);
		resource = CTDesktopStringHelper.getLocalUIBundle();
		bundle = DetailViewBundle.getUILocalResource();
		formatter =
			CTDateFormat.getDateFormatterWithYear(SlaUIApplication.class);
		noSource = bundle.loadString("slac.attributes.source.nosource");
		sourceNotFound = bundle.loadString("slac.attributes.source.sourcenotfound");

		initComponent();
	}

	private void initComponent(){
		CellConstraints cc = new CellConstraints();
		// A single column, with the creation section in row 1 and the modification section in row
		// 3, separated by a 10px gap.
		FormLayout mainLayout =
			new FormLayout(
				// columns
				"pref",
				// rows
				"pref, 10px, pref");
		setLayout(mainLayout);
		setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

		// create the creation details panel
		FormLayout createdByLayout =
			new FormLayout(
				// columns
				"110px, 5px, 180px, 10px, pref",
				// rows
				"pref, 4px, pref, 4px, pref");
		PanelBuilder creation = new PanelBuilder(createdByLayout);
		creation.setBorder(DetailViewHelper
			.getTitledBorder(
				bundle.loadString("slac.attributes.label.creationdetails")));
		// creator
		creation.add(
			new CTLabel(resource.loadString("desktop.detail.label.creator")),
			cc.xy(1, 1));
		creation.add(creator, cc.xy(3, 1));
		creation.add(creationDate, cc.xy(5, 1));
		// created from
		creation.add(
			new CTLabel(bundle.loadString("slac.attributes.label.createdfrom")),
			cc.xy(1, 3));
		creation.add(creationSource, cc.xy(3, 3));
		// version
		creation.add(
			new CTLabel(bundle.loadString("slac.attributes.label.version")),
			cc.xy(1, 5));
		creation.add(version, cc.xy(3, 5));
		add(creation.getPanel(), cc.xy(1, 1));

		FormLayout modificationLayout =
			new FormLayout(
				// columns
				"110px, 5px, 180px, 10px, pref",
				// rows
				"pref, 10px, fill:80px");
		PanelBuilder modification = new PanelBuilder(modificationLayout);
		modification.setBorder(
			DetailViewHelper.getTitledBorder(
				bundle.loadString(
					"slac.attributes.label.modificationdetails")));
		// modified by
		modification.add(
			new CTLabel(resource.loadString("desktop.detail.label.modifier")),
			cc.xy(1, 1));
		modification.add(modifier, cc.xy(3, 1));
		modification.add(modificationDate, cc.xy(5, 1));
		// modification reason
		CTLabel reasonLabel = new CTLabel(
			bundle.loadString("slac.attributes.label.modifyreason"));
		// The 3px top padding moves the label down to line up with the first line of the reason
		// text area.
		reasonLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		modification.add(reasonLabel, cc.xy(1, 3, "l, t"));
		// xyw spans columns 3 to 5, so the reason area is as wide as the value, gap and date
		// columns together.
		modification.add(modifyScroll, cc.xyw(3, 3, 3));
		add(modification.getPanel(), cc.xy(1, 3));
	}

	/**
	 * Sets the values contained within the details panel.
	 * @param sla The <code>Sla</code> the details are coming from.
	 */
	public void setValues(Sla sla, boolean hasSource, SlaBase source){
		creator.setText(sla.getCreator());
		// The create time is a millisecond value converted to a Date; unlike the modify time, it
		// is not checked for null, so it must be present.
		String createDate = formatter.format(new Date(sla.getCreateTime().longValue()));
		creationDate.setText(createDate);
		// String concatenation turns the version counter into its decimal text.
		version.setText("" + sla.getVersionCounter());
		if(sla.getModifier() == null){
			modifier.setVisible(false);
		}else{
			modifier.setText(sla.getModifier());
			modifier.setVisible(true);
		}
		if(sla.getModifyTime() == null){
			modificationDate.setVisible(false);
		}else{
			String modDate =
				formatter.format(new Date(sla.getModifyTime().longValue()));
			modificationDate.setText(modDate);
			modificationDate.setVisible(true);
		}
		// A null or empty reason hides the scroll pane and also clears the text area, so a reason
		// left from a previously shown SLA is not kept.
		if(sla.getModifyReason() == null || sla.getModifyReason().length() == 0){
			modifyScroll.setVisible(false);
			modifyReason.setText("");
		}else{
			modifyReason.setText(sla.getModifyReason());
			modifyScroll.setVisible(true);
		}
		// Three cases: with no source, the noSource message; with a source expected but null, the
		// sourceNotFound message; otherwise the source's name.
		if(hasSource){
			if(source != null){
				creationSource.setText(source.getName());
			}else{
				creationSource.setText(sourceNotFound);
			}
		}else{
			creationSource.setText(noSource);
		}
	}
}
