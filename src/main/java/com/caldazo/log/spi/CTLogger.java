package com.caldazo.log.spi;

/**
 * The product's logger. Numeric message ids take their texts from the message catalogue; the error
 * methods that take an id return the text they logged.
 */
public interface CTLogger {

	boolean isDebug1On();

	boolean isDebug3On();

	boolean isDebug4On();

	void debug1(String message);

	void debug3(String message);

	void debug4(String message);

	void debug4(Object object);

	void debug4(int msgId);

	void trace(int msgId);

	void error(Throwable throwable);

	String error(int msgId);

	String error(int msgId, Object[] params);

	String error(int msgId, Throwable throwable);

	String error(int msgId, Object[] params, Throwable throwable);

}
