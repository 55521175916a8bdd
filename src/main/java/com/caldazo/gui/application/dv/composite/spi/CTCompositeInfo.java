package com.caldazo.gui.application.dv.composite.spi;

import java.util.Map;

import com.caldazo.gui.application.spi.CTDetailViewInfo;

/**
 * What each part of a composite detail view shows, by part.
 */
public class CTCompositeInfo implements CTDetailViewInfo {

	private final Map<String, CTDetailViewInfo> infos;

	public CTCompositeInfo(Map<String, CTDetailViewInfo> infos) {
		this.infos = infos;
	}

	public CTDetailViewInfo getInfo(String part) {
		return infos.get(part);
	}
}
