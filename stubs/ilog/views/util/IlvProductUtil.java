package ilog.views.util;

/**
 * Stand-in for ILOG JViews' ilog.views.util.IlvProductUtil: keeps the name of the application that
 * deploys the graphics library (JViews uses it for its run-time registration; nothing else here does).
 */
public final class IlvProductUtil {

	private static String application;

	private IlvProductUtil() {
	}

	public static synchronized void registerApplication(String name) {
		application = name;
	}
}
