package com.caldazo.slm.sla.common.ui.control.schedule.editor;

/**
 * The schedule editor as a page of a tabbed dialog or wizard.
 */
public class ScheduleEditorTabPanel extends ScheduleEditorPanel {

	private static final long serialVersionUID = 1L;

	public ScheduleEditorTabPanel() {
	}
}
