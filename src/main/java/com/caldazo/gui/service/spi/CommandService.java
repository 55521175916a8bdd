package com.caldazo.gui.service.spi;

import com.caldazo.gui.command.Command;

/**
 * Carries out the create, delete and update commands on its session.
 */
public interface CommandService {

	boolean create(Command command);

	boolean delete(Command command);

	boolean update(Command command);
}
