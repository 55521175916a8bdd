/*
 * Reads three reconnect settings for the validator from the "service"/"dom/slam" configuration,
 * once, in the constructor, into final fields that the getters return. Each property is read with
 * its default as text, rejected with RuntimeException if the result is null or empty, then parsed.
 * The properties are read in order, so the first bad one aborts construction. A CTException from
 * the lookup is also rethrown as RuntimeException.
 */
package com.caldazo.slm.sla.slam.util.conf;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

public class SlaValidatorConf {

    /**
     * These are the values the fail policy property is meant to hold; the constructor parses any
     * int and does not check that it is one of them.
     */
    public static final int WHEN_FAILED_SKIP = 0;
    public static final int WHEN_FAILED_IGNORE = 1;
    public static final int WHEN_FAILED_EXIT = 2;

    private final int num_reconnects;
    private static final int NUM_RECONNECTS_DEFAULT = 3;

    private final long wait_between_reconnects;
    /**
     * Evaluates to 180000.
     */
    private static final long WAIT_BETWEEN_RECONNECTS_DEFAULT = 3L * 60L * 1000L; // 3 * 60 seconds

    private final int fail_policy;
    private static final int FAIL_POLICY_DEFUALT = WHEN_FAILED_EXIT;

    private final static String CONFIGURATION_NAME = "dom/slam";
    private final static String CONFIGURATION_TYPE = "service";
    private final static String VALIDATOR_NUM_RECONNECTS = "validator_num_reconnects";
    private final static String VALIDATOR_WAIT_BETWEEN_RECONNECT = "validator_wait_between_reconnects";
    private final static String VALIDATOR_RECONNECT_FAIL_POLICY = "validator_reconnect_fail_policy";

    public SlaValidatorConf() {
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration conf = null;
        try {
            conf = (URLPropertiesConfiguration) manager.lookup(CONFIGURATION_TYPE, CONFIGURATION_NAME);
        } catch (CTException e) {
            throw new RuntimeException(e);
        }
        
        // Int defaults go through Long.toString, which gives the same digits as Integer.toString,
        // so the default text here is "3".
        String s = conf.getProperty(VALIDATOR_NUM_RECONNECTS, Long.toString(NUM_RECONNECTS_DEFAULT));
        if ((s == null) || (s.length() == 0)) {        	
            throw new RuntimeException("Failed to read the property: " + CONFIGURATION_TYPE + "/" + CONFIGURATION_NAME + "/" + VALIDATOR_NUM_RECONNECTS);
        }
        // Integer.parseInt throws NumberFormatException for non-decimal text and for values
        // outside the int range, such as "3000000000".
        num_reconnects = Integer.parseInt(s);
        
        s = conf.getProperty(VALIDATOR_WAIT_BETWEEN_RECONNECT, Long.toString(WAIT_BETWEEN_RECONNECTS_DEFAULT));
        if ((s == null) || (s.length() == 0)) {        	
            throw new RuntimeException("Failed to read the property: " + CONFIGURATION_TYPE + "/" + CONFIGURATION_NAME + "/" + VALIDATOR_WAIT_BETWEEN_RECONNECT);
        }
        wait_between_reconnects = Long.parseLong(s);        

        // The default text is "2", the value of WHEN_FAILED_EXIT.
        s = conf.getProperty(VALIDATOR_RECONNECT_FAIL_POLICY, Long.toString(FAIL_POLICY_DEFUALT));
        if ((s == null) || (s.length() == 0)) {        	
            throw new RuntimeException("Failed to read the property: " + CONFIGURATION_TYPE + "/" + CONFIGURATION_NAME + "/" + VALIDATOR_RECONNECT_FAIL_POLICY);
        }
        fail_policy = Integer.parseInt(s);        
    }

    public int getNumReconnectAttempts() {
        return num_reconnects;
    }

    public long getWaitBetweenReconnect() {
        return wait_between_reconnects;
    }

    public int getReconnectFailPolicy() {
        return fail_policy;
    }
}
