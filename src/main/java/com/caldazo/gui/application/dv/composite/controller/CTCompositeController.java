/*
 * Builds a tabbed detail view out of other detail view controllers and passes each one its share
 * of a composite info. buildView reads the space-separated "parts" list, creates each part's
 * controller class by reflection through its no-argument constructor, records the controller in
 * parts and adds its view as a tab. setDetailViewInfo then gives each recorded part the info
 * stored under its name. A part name that the info does not carry gives that part null, so this
 * metadata and the service's metadata have to use the same part names.
 */
package com.caldazo.gui.application.dv.composite.controller;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JComponent;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.dv.composite.spi.CTCompositeInfo;
import com.caldazo.gui.application.dv.form.CTDVTabbedPane;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.gui.application.view.CTDetailView;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * A detail view made of the views of other detail view controllers, one tab each. The metadata
 * names the parts (key "parts") and, for each part P, its controller (P.controller) and tab title
 * (P.title); a CTCompositeService finds their infos.
 */
public abstract class CTCompositeController extends CTDetailViewController {

	/**
	 * Keeps insertion order, so parts get their info in the order the metadata lists them; only
	 * buildView fills it.
	 */
	private final Map<String, CTDetailViewController> parts = new LinkedHashMap<String, CTDetailViewController>();

	public abstract String getMetaDataLocation();

	public CTDetailView buildView() {
		CTUILocalResource metadata = new CTUILocalResource(getMetaDataLocation());
		CTDVTabbedPane tabs = new CTDVTabbedPane();
		StringTokenizer names = new StringTokenizer(metadata.loadString("parts"));
		while (names.hasMoreTokens()) {
			String part = names.nextToken();
			CTDetailViewController controller;
			try {
				controller = (CTDetailViewController) Class.forName(metadata.loadString(part + ".controller").trim())
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				// Any reflective failure, such as an unknown class, no no-argument constructor or
				// an error in the constructor, aborts the whole build, with the part name in the
				// message.
				throw new IllegalStateException("cannot build the part " + part, e);
			}
			controller.setParentController(this);
			parts.put(part, controller);
			// A part whose view is null stays in parts and still receives its info, but it gets no
			// tab.
			JComponent partView = controller.getView();
			if (partView != null)
				tabs.addTab(metadata.loadString(part + ".title"), partView);
		}
		CTAsyncDetailView composite = new CTAsyncDetailView();
		composite.setLayout(new BorderLayout());
		composite.add(tabs, BorderLayout.CENTER);
		return composite;
	}

	/**
	 * The matching stop is in setDetailViewInfo, after every part has received its info.
	 */
	public void initialize() {
		((CTAsyncDetailView) view).start();
	}

	/**
	 * Hands each part its info.
	 */
	public boolean setDetailViewInfo(CTDetailViewInfo info) {
		// An info that is not a CTCompositeInfo, null included, gives every part null.
		for (Map.Entry<String, CTDetailViewController> part : parts.entrySet())
			part.getValue().setDetailViewInfo(
					info instanceof CTCompositeInfo ? ((CTCompositeInfo) info).getInfo(part.getKey()) : null);
		((CTAsyncDetailView) view).stop();
		return true;
	}

	public void reset() {
		for (CTDetailViewController part : parts.values())
			part.reset();
	}
}
