package com.caldazo.gui.application.spi;

/**
 * What a detail view shows, as its detail view service found it.
 */
public interface CTDetailViewInfo {
}
