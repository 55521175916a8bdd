/*
 * Starts a desktop application: main hands a new instance to the toolkit's startApplication, the
 * constructor installs a web help manager as the default help manager, and run initializes the
 * desktop toolkit with four category resource paths and one add-in path. It then ties closing the
 * desktop frame to shutdownApplication, which shuts down the toolkit returned by
 * getDesktopToolkit.
 */
package com.caldazo.sm.gui.desktop;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.help.CTDefaultHelpManagerFactory;
import com.caldazo.gui.help.webhelp.CTWhHelpManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import ilog.views.util.IlvProductUtil;

public final class SADesktop implements Runnable {

	private CTLogger logger = LoggingManager.getLogger(SADesktop.class);

	/**
	 * Basic constructor.
	 */
	public SADesktop() {
		logger.trace(1);

		// Setup Help system manager:
		CTWhHelpManager helpManager = new CTWhHelpManager();
		// The constructor finishes before main passes the instance on, so this manager is already
		// set when run executes.
		CTDefaultHelpManagerFactory.setManager(helpManager);
	}

	/**
	 * Main code of the desktop application.
	 */
	public void run() {
		CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
        String [] categories = new String [] {
            "resources/sm/gui/desktop/Monitoring",
            "resources/sm/gui/desktop/SLMProvisioning",
            "resources/sm/gui/desktop/SQMProvisioning",
            "resources/sm/gui/desktop/Auditing"

        };
        String [] addins = new String [] {
        		"resources/sm/gui/desktop/addins/Reportaddin"
        	};
        // The frame is fetched only after this initialization call.
        toolkit.initDesktopToolkit(categories, addins);
        // Closing the desktop frame disposes that window and shuts the applications down, so the
        // program ends without System.exit.
        toolkit.getDesktopFrame().setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Swing fires windowClosed only after the window is disposed, which DISPOSE_ON_CLOSE does.
        toolkit.getDesktopFrame().addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent e) {
                shutdownApplication();
            }
        });
		// Set product name:
        IlvProductUtil.registerApplication("IBM Tivoli");
       
    }
	
	/**
	 * Static and looks the toolkit up itself, so it can be called without an instance.
	 */
	public static void shutdownApplication(){
		 CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
		 toolkit.shutdown();
	}

	/*
	 * Application entry point.
	 */
	public static void main(String[] args) {
		CTToolkit.startApplication(new SADesktop());
	}

	

}
