package com.caldazo.gui.command;

/**
 * A user's request on some data, carried out by a command service.
 */
public interface Command {

	Object getData();

	void setData(Object data);

	void execute();

	boolean cancelled();

	void callback(Object result);

	/**
	 * Tells the user how the request ended.
	 */
	void display(boolean success, Exception exception);
}
