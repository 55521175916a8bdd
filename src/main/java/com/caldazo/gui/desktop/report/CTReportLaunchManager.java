package com.caldazo.gui.desktop.report;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * The report add-in: knows which report types (1 client report, 2 web report) the desktop can
 * launch, as its add-in descriptor lists them (key report.types).
 */
public class CTReportLaunchManager {

	private final Set<Integer> types = new HashSet<Integer>();

	public CTReportLaunchManager(CTUILocalResource descriptor) {
		StringTokenizer tokens = new StringTokenizer(descriptor.loadString("report.types"));
		while (tokens.hasMoreTokens())
			types.add(Integer.valueOf(tokens.nextToken()));
	}

	public boolean canLaunch(int reportType) {
		return types.contains(Integer.valueOf(reportType));
	}
}
