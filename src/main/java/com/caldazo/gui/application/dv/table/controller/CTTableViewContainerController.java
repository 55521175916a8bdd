package com.caldazo.gui.application.dv.table.controller;

/**
 * The table view of a container node: one row per element the container holds.
 */
public abstract class CTTableViewContainerController extends CTTableViewController {
}
