/*
 * Reads one long grace period from the configuration of type "service" and name "dom/slam", once,
 * in the constructor, and keeps it in a final field that getGracePeriod returns. A failed lookup
 * is rethrown as RuntimeException, a null or empty value stops construction, and text that is not
 * a decimal long makes Long.parseLong throw.
 */
package com.caldazo.slm.sla.slam.util.conf;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

public class GracePeriodConf {

    private static final long GRACE_PERIOD_DEFAULT = 0L;

    private final static String CONFIGURATION_NAME = "dom/slam";
    private final static String CONFIGURATION_TYPE = "service";
    private final static String GRACE_PERIOD = "graceperiod";

    private final long gracePeriod;

    public GracePeriodConf() {
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration conf = null;
        try {
            conf = (URLPropertiesConfiguration) manager.lookup(CONFIGURATION_TYPE, CONFIGURATION_NAME);
        } catch (CTException e) {
            throw new RuntimeException(e);
        }
        
        // The default is passed as the text "0" so that the parse below handles it the same way as
        // a configured value.
        String s = conf.getProperty(GRACE_PERIOD, Long.toString(GRACE_PERIOD_DEFAULT));
        if ((s == null) || (s.length() == 0)) {        	
            throw new RuntimeException("Failed to read the property: " + CONFIGURATION_TYPE + "/" + CONFIGURATION_NAME + "/" + GRACE_PERIOD);
        }
        // A value such as "5s" or "1.5" makes parseLong throw NumberFormatException out of the
        // constructor.
        gracePeriod = Long.parseLong(s);
    }

    public long getGracePeriod() {
        return gracePeriod;
    }

}
