package com.caldazo.jdbc.connection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;

import java.sql.Connection;

/**
 * This class holds the information needed to open a connection in the JDBC driver.
 */
public class ConnectionData implements ConnectionDataSource {

    /** A reference to the connection driver that is used in this connection. */
    protected ConnectionDriver driver = null;

    /** A reference to the database user name that is used in this connection. */
    protected String user = null;

    /** A reference to the database password that is used in this connection. */
    private String password = null;

    /** A reference to the location URL that is used in this connection. */
    protected ConnectionURL url = null;

    /** The logger for this connection. */
    protected CTLogger category = null;

    /** The number of times to retry the connection if an error occures. */
    private int nbConnectionRetries = 0;

    /** The delay between the retries */
    private int connectionRetryDelay = 0;

    /** The driver Extension manager associated with this Connection data */
    private String driverExtensionManagerName = null;

    /**
     * Constructs a connection data object for connection to the database.
     * 
     * @param user The user.
     * @param password The password.
     * @exception ParsingException is thrown if user or password is null or empty.
     */
    public ConnectionData(String user, String password) throws ParsingException {
        // Null and empty strings are both rejected for user and password, so a constructed
        // instance starts with non-empty credentials. The logger is only assigned after these
        // checks pass.
        if (user == null || password == null || user.length() == 0 || password.length() == 0) {
            throw new ParsingException("User or password not defined");
        }
        this.user = user;
        this.password = password;
        // The URL and driver setters log through this logger before throwing, so it must be set
        // here.
        category = LoggingManager.getLogger(getClass());
    }

    /**
     * Opens a connection to the database.
     * 
     * @return The connection to the database.
     * @exception ConnectionException is thrown if the connection can not be opened.
     */
    public Connection getConnection() throws ConnectionException {
        // setConnectionURL and setConnectionDriver must both have run before this call, because
        // url and driver start as null. The URL is read again on every call, so a later
        // setConnectionURL applies to the next connection.
        String connectionURL = url.getConnectionURL();
        // Within this class the password is only handed to the driver here. No getter returns it.
        return driver.getConnection(connectionURL, user, password);
    }

    /**
     * Gets the name of the database user.
     * 
     * @return The user name.
     */
    public String getUser() {
        return user;
    }

    /**
     * Gets the pooled connection class.
     * 
     * @return The pooled connection class name.
     */
    public String getPooledClass() {
        // This depends on the driver having been set, and it is null until setConnectionDriver
        // succeeds.
        return driver.getPooledClass();
    }

    /**
     * Retrieves the connection URL.
     * 
     * @return The connection URL.
     */
    public ConnectionURL getConnectionURL() {
        return url;
    }

    /**
     * Sets the connection URL.
     * 
     * @param url The connection URL.
     * @exception ConnectionException is thrown if the url parameter in not set or set to null.
     */
    public void setConnectionURL(ConnectionURL url) throws ConnectionException {
        if (url == null) {
            // The error is logged before throwing, and a rejected null leaves the previous URL in
            // place.
            category.error(12);
            throw new ConnectionException("The connection URL is null.");
        }
        this.url = url;
    }

    /**
     * Retrieves the database driver.
     * 
     * @return the database driver.
     */
    public ConnectionDriver getConnectionDriver() {
        return driver;
    }

    /**
     * Sets the database driver.
     * 
     * @param driver The database driver.
     * @exception ConnectionException is thrown if the driver parameter in not set or set to null.
     */
    public void setConnectionDriver(ConnectionDriver driver) throws ConnectionException {
        if (driver == null) {
            category.error(13);
            throw new ConnectionException("The database driver is null.");
        }
        this.driver = driver;
    }

    /**
     * Gets the number of times to retry a connection to the database.
     * 
     * @return The number of connection retries.
     */
    public int getConnectionRetries() {
        return nbConnectionRetries;
    }

    /**
     * Gets the amount of time to wait between connection retries.
     * 
     * @return The connection retry delay.
     */
    public int getConnectionRetryDelay() {
        return connectionRetryDelay;
    }

    /**
     * Sets the number of times to retry a connection to the database.
     * 
     * @param numberRetries The number of retries.
     */
    public void setConnectionRetries(int numberRetries) {
        // No range check is made here or in setConnectionRetryDelay. Zero and negative values are
        // stored as given.
        this.nbConnectionRetries = numberRetries;
    }

    /**
     * Sets the amount of time to wait between connection retries.
     * 
     * @param delay The connection retry delay.
     */
    public void setConnectionRetryDelay(int delay) {
        this.connectionRetryDelay = delay;
    }

    /**
     * Gets the name of the driver extension manager
     * 
     * @return the driver extension name
     */
    public final String getDriverExtensionManagerName() {
        return driverExtensionManagerName;
    }

    /**
     * Sets the driver Extension Manager Name associated for this data source.
     * 
     * @param name the driver extension manager name
     */
    public final void setDriverExtensionManagerName(String name) {
        // Null is accepted, and it is also the initial value.
        driverExtensionManagerName = name;
    }

}
