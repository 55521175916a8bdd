package com.caldazo.gui.application.dv.composite.spi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.spi.CTDetailViewService;
import com.caldazo.gui.application.spi.CTServiceManager;
import com.caldazo.gui.util.CTUIException;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * Finds what each part of a composite detail view shows. The metadata names the parts (key
 * "parts") and, for each part P, its detail view service (P.service).
 */
public abstract class CTCompositeService implements CTDetailViewService {

	public abstract String getMetaDataLocation();

	public CTDetailViewInfo getDetailViewInfo(Object context) throws CTUIException {
		CTUILocalResource metadata = new CTUILocalResource(getMetaDataLocation());
		Map<String, CTDetailViewInfo> infos = new LinkedHashMap<String, CTDetailViewInfo>();
		StringTokenizer parts = new StringTokenizer(metadata.loadString("parts"));
		while (parts.hasMoreTokens()) {
			String part = parts.nextToken();
			CTDetailViewService service = (CTDetailViewService) CTServiceManager.getInstance()
					.getService(metadata.loadString(part + ".service").trim());
			infos.put(part, service.getDetailViewInfo(context));
		}
		return new CTCompositeInfo(infos);
	}

	public long getTimeOut() {
		return 0;
	}
}
