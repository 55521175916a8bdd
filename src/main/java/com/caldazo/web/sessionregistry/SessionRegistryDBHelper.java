package com.caldazo.web.sessionregistry;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.config.Configuration;
import com.caldazo.db.persist.session.SessionException;
import com.caldazo.db.persist.session.persistent.PersistentSession;
import com.caldazo.db.persist.session.persistent.PersistentSessionFactory;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;
import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Session registry database helper class
 */
public class SessionRegistryDBHelper 
{
	/**
	 * Created lazily by the synchronized static getter. All instance methods share this one object
	 * and its single database session.
	 */
	private static SessionRegistryDBHelper instance = null;

	private Configuration configuration = null;

	/**
	 * One persistent session serves all callers; the synchronized methods serialize its use.
	 */
	private PersistentSession session = null;

	// the default value of the threshold of time elapsed since last keep alive 
	// message received from a client (two minutes).
	private long maxIntervalSinceLastKeepAliveMsg = 120000;

    /**
     * Constructor
     */
    private SessionRegistryDBHelper()
    {
    }

    /**
     * Gets the singleton instance of this class
     *
     * @return the singleton instance of this class
     * @throws SessionRegistryException
     */
    public synchronized static SessionRegistryDBHelper getSessionRegistryDBHelper()
	    throws SessionRegistryException
    {
		if (instance == null)
		{
		    // kept only once init has connected, so a failed first call is tried again by the next
		    SessionRegistryDBHelper helper = new SessionRegistryDBHelper();
		    helper.init();
		    instance = helper;
		}
		
		return instance;
    }
     
    /**
     * Initializes this instance
     *
     * @throws SessionRegistryException
     */
    public void init() throws SessionRegistryException
    {
		String[] params =
		    { "resources/web/registry/persist/registry_session.xml",
			    "resources/web/registry/persist/registry_mapping.xml" };
		
		try
		{
		    configuration = new Configuration(params[0], params[1]);
		    PersistentSessionFactory factory = configuration .buildPersistentSessionFactory();
		
		    // Uses the session_registry persist properties
		    session = factory.makeSession();
		    
		}
		catch (SessionException exception)
		{
				throw new SessionRegistryException("Failed to connect to registry database: " + exception.getMessage(), exception);
		} 
		catch (Exception exception)
		{
			throw new SessionRegistryException( "Failed to connect to registry database: " + exception.getMessage(), exception);
		}
		
		// Try to get the registry properties with the Configuration Manager 
		// from Web Start auth properties
	    readProperties();
       
    }
    
    /// ---------------- reads properties --------------------
    private void readProperties(){
       	Properties props = new Properties();
    	
    	try{  
    		// reading the auth file
    		props = ConfigurationManager.getInstance().lookup("auth", "webstart");
    		String key = "com.caldazo.security.auth.session.maxIntervalSinceLastKeepAliveMsg";
    		String value = props.getProperty(key);
    		try
    		{
    			// If the key is missing, the current value (default 120000 ms) is kept. A
    			// non-numeric value resets it to 120000, and a failed lookup leaves it unchanged.
    			if ((value = props.getProperty(key)) != null)
					maxIntervalSinceLastKeepAliveMsg = Long.valueOf(value.trim()).longValue();
    		}
    		catch (NumberFormatException e)
    		{
    			maxIntervalSinceLastKeepAliveMsg = 120000; // two minutes
    		}	
    	}catch(IOException ignore){}
    }
    
    // --------- end ----- reads properties --------------------
 
    /**
     * Verifies if a user is already logged in, in another session
     *
     * @param user The user name identifying a logged in user
     * @return Returns the id of the registered session or -1 if nothing was found
     * @throws SessionRegistryException The session registry exception that is thrown when multiple
     * registered sessions are found or when failing to validate the persisted object that holds the 
     * the session registered pair. 
     */
    public synchronized long isUserRegistered(String user) throws SessionRegistryException
    {
	   	Object[] args = { user };
		long id = -1;
		long lastKeepAliveMsgTime = -1;
		int state = -1;
		long registeredId = -1;
		List<Long> unregisterUsers = new ArrayList<Long>();
		Transaction transaction = null;
		ResultSet rs = null;
	
	
		try
		{
			transaction = session.beginTransaction();
		    int count = 0;
		    rs = session.find(RegisteredSession.class, "IS_USER_REGISTERED", args);
		
		    while (rs.next())
		    {
				// The client session ID is read here, not the tuple ID. Both the returned value
				// and the IDs passed to unregisterUser are client session IDs.
				id = rs.getLong("CLIENT_SESSION_ID");
				lastKeepAliveMsgTime = rs.getLong("LAST_KEEPALIVEMSG_TIME");
				state = rs.getInt("STATE");
				
				// Forced-out rows are always deleted and are never counted as live, whatever their
				// keep-alive time.
				if(state == (RegisteredSession.FORCED_LOGOUT))
				{ // mark to be removed from DB "forced logout" 
					unregisterUsers.add(new Long(id));
					continue; // forces to the next element
				}
				else
				{ // if a keep alive message arrived within the allowed interval continue search else 
					// mark to be removed from DB "logout"
					long diff =  System.currentTimeMillis() - lastKeepAliveMsgTime;
					// A row is stale only when the elapsed time is strictly greater than the
					// threshold. With 120000, a row last pinged 130000 ms ago is removed, and one
					// pinged exactly 120000 ms ago is kept. A time of -1 never counts as stale.
					if((lastKeepAliveMsgTime != -1)&&(diff > maxIntervalSinceLastKeepAliveMsg))
					{ 
						unregisterUsers.add(new Long(id));
						continue; // forces to the next element
					}
				}

				// counts the live sessions; more than one is reported as an error below
				count++;
				// When several rows are live, this holds the client session ID of the last one
				// read.
				registeredId = id;
				
		    } // end while (rs.next()) 
		    
		    // The deletions run after this commit, each in its own transaction inside
		    // unregisterUser.
		    transaction.commit();
		    
		    // now it is up to unregister the loged out
		    // or "dead" users
		    for(int i = 0; i < unregisterUsers.size(); i++){
		    	// A failed delete throws SessionRegistryException, which none of the catch clauses
		    	// below take. It propagates at once and skips the remaining deletions.
		    	unregisterUser(unregisterUsers.get(i).longValue());
		    }
		
		    // if finds more than one for the same
		    // operation that is, for the same user.
		    if (count > 1)
		    {
				// Stale and forced-out rows have already been deleted by the time this is thrown.
				throw new SessionRegistryException("isUserRegistered returned multiple registered users");
		    }
		    
		    // This is -1 when no live session exists for the user.
		    return registeredId;
		}
		catch (PersistenceException exception)
		{
		    // session might be compromised -> reset
		    rollback(transaction);
		    
		    // trouble trying to validate the persisted object 
		    throw new SessionRegistryException(exception.getMessage(), exception);
		} 
		catch (SQLException exception)
		{
		    // session might be compromised -> reset
		    rollback(transaction);
		    
		    // trouble trying to get results already retrieved 
		    throw new SessionRegistryException(exception.getMessage(), exception);
		}
		catch (TransactionException exception)
		{
		    // session might be compromised -> reset
		    rollback(transaction);
		    
		    // trouble trying to begin or commit the transaction
		    throw new SessionRegistryException(exception.getMessage(), exception);
		} 
		finally
		{
		    // The statement is closed on every path, including returns and exceptions.
		    close(rs);
		}
    }
    
    /**
     * Retrieves a registered user based on its client session ID 
     *
     * @param registeredUserId The Registered User ID
     * @return The registered session object 
     * @throws SessionRegistryException
     */
    private synchronized RegisteredSession getRegisteredUser(long registeredUserId)
    	throws SessionRegistryException
    {    	
    	// The long is boxed to a Long to serve as the single query argument.
    	Object[] args =  { registeredUserId } ;
    	return getRegisteredUserFromDB("FIND_USER_BY_SESSION_ID", args);
    }

    /**
     * Retrieves a registered user based on a given named query and its arguments.
     * This method performs a select in the database through the session 
     * class of the persist package.
     *
     * @param query The name of the query
     * @param args The query arguments
     * @return The registered session object, or null if no row matches
     * @throws SessionRegistryException
     */
    private synchronized RegisteredSession getRegisteredUserFromDB(String query, Object[] args) 
    	throws SessionRegistryException
    {
		Transaction transaction = null;
		ResultSet rs = null;
		RegisteredSession registeredUser = null;
		
		try
		{
		    transaction = session.beginTransaction();
		    int count = 0;
		    
		    String userName = null;
		    long id = -1;
		    long clientSessionId = -1;
		    long lastKeepAliveMsgTime = -1;
		    int state = -1;
		    rs = session.find(RegisteredSession.class, query, args);
		
		    // If several rows match, the last one read is returned, and the count check below then
		    // throws.
		    while (rs.next())
		    {
				// counts the matches; more than one is reported as an error below
				count++;

				userName = rs.getString("USERNAME");
				id = rs.getLong("ID");
				clientSessionId = rs.getLong("CLIENT_SESSION_ID");
				lastKeepAliveMsgTime = rs.getLong("LAST_KEEPALIVEMSG_TIME");
				state = rs.getInt("STATE");
				
				registeredUser = RegisteredSession.populatefromResultSet(userName, id, clientSessionId, lastKeepAliveMsgTime, state);
		    }
		    
		    transaction.commit();
		
		    // there should not be multiply registered users with the same client session ID
		    if (count > 1)
		    {
				throw new SessionRegistryException("getRegisteredUser returned multiple registered users");
		    }
		    
		    return registeredUser;
		}
		// triggered if validating the persisted object 
		catch (PersistenceException exception)
		{
		    rollback(transaction);
		    throw new SessionRegistryException(exception.getMessage(), exception);
		} 
		// triggered if retrieving the results set failed
		catch (SQLException exception)
		{
		    rollback(transaction);
		    throw new SessionRegistryException(exception.getMessage(), exception);
		}
		// triggered if beginning or committing the transaction failed
		catch (TransactionException exception)
		{
		    rollback(transaction);
		    throw new SessionRegistryException(exception.getMessage(), exception);
		}
		// closes the result set
		finally
		{
		    close(rs);
		}
    }

    /**
     * Registers a user in the database 
     *
     * @param user The user name identifying a new logged in user
     * @return The client session ID of the new registered session
     * @throws SessionRegistryException 
     */
    public synchronized long registerUser(String user) throws SessionRegistryException
    {
		Transaction transaction = null;
		// create a new registered user object with tuple data stored
		RegisteredSession registeredUser = new RegisteredSession(user);
		
		try
		{
			// starts the transaction
			transaction = session.beginTransaction();
		   
			// store the tuple
			session.save(registeredUser);
			
			transaction.commit();
			
			// returns the user session
			return registeredUser.getClientSessionId();
		}
		catch (PersistenceException exception)
		{
			rollback(transaction);
			throw new SessionRegistryException(exception.getMessage(), exception);
		} 
		catch (TransactionException exception)
		{
			rollback(transaction);
			throw new SessionRegistryException(exception.getMessage(), exception);
		}
    }

    /**
     * Updates the registered user and sets as if the user is forced to be logged off on
     * the client side responsible for giving the registry the user new status.
     *
     * @param registeredUserId The Registered User ID
     * @throws SessionRegistryException spread up or when failing to validate the persisted object and 
     * for transactions as well rolling back when failing to get the session. 
     */
    public synchronized void forceLogout(long registeredUserId) throws SessionRegistryException
    {
		Transaction transaction = null;
		
		try
		{
			// The lookup commits its own transaction before the update transaction begins. An
			// unknown ID is silently ignored.
			RegisteredSession registeredUser = getRegisteredUser(registeredUserId);
			
			// if the registered user exists in the back end store...
			if (registeredUser != null)
			{
				transaction = session.beginTransaction();
				// Only the state changes; the last keep-alive time is kept.
				registeredUser.setForcedLogout(true); // mark it as kick out of back end
				// update the tuple and commit the transaction
				session.modify(registeredUser);
				transaction.commit();
			}
		}
		catch (PersistenceException exception)
		{
		    // trouble trying to validate the persisted object 
			rollback(transaction);
			throw new SessionRegistryException(exception.getMessage(), exception);
		} 
		catch (TransactionException exception)
		{
		    rollback(transaction);
		    // trouble trying to begin or commit the transaction
		    throw new SessionRegistryException(exception.getMessage(), exception);
		}
    }
      
    /**
	 * Records a keep alive message received for a registered session and marks it as alive
	 *
	 * @param registeredUserId The Registered User ID
	 * @return false if the session is not registered or forced to log out, true otherwise
	 * @throws SessionRegistryException when failing to read or update the registered session
	 */
    public synchronized boolean handleKeepAliveMsg(long registeredUserId) throws SessionRegistryException
    {
	Transaction transaction = null;
	RegisteredSession registeredUser = null;
	
	try
	{
	    // A lookup failure throws SessionRegistryException, which is caught below and replaced by
	    // the generic message.
	    registeredUser = getRegisteredUser(registeredUserId);

	    // if the session is not registered
	    if (registeredUser == null)
	    { // means the registry is out 
		    return false;
	    }
	    
	    // if user flagged as forced out
	    boolean isForcedOut = registeredUser.isForcedLogout();
	    
	    // if it is forced out
	    if (isForcedOut == true){
	    	
	    	// The forced-out row is left in place; isUserRegistered deletes it later.
	    	return false;
	    }

		transaction = session.beginTransaction();
		// sets last keep alive message time
		registeredUser.setLastKeepAliveMsgTime(System.currentTimeMillis()); 
		// sets the state as alive 
		registeredUser.setState(RegisteredSession.ALIVE_SESSION);
		// updates the tuple in the back end
		session.modify(registeredUser);
		transaction.commit();

	    return true;
	}
	catch (PersistenceException exception)
	{
	    rollback(transaction);
	    // exit the handshaking 
	    throw new SessionRegistryException("handleKeepAliveMsg:: Forced to log out registered session for client session id " + registeredUserId);
	} 
	catch (TransactionException exception)
	{
	    rollback(transaction);
	    // exit the handshaking 
	    throw new SessionRegistryException("handleKeepAliveMsg:: Forced to log out registered session for client session id " + registeredUserId);
	}
	catch (SessionRegistryException exception)
	{
	    // When the lookup failed, no transaction was begun and rollback returns at once.
	    rollback(transaction);
	    // exit the handshaking 
	    throw new SessionRegistryException("handleKeepAliveMsg:: Forced to log out registered session for client session id " + registeredUserId);
	}	
    }
    
	/**
	 * Deletes a registered user by its client session ID 
	 *
	 * @param clientSessionId The client session ID
	 * @throws SessionRegistryException
	 */
	public synchronized void unregisterUser(long clientSessionId)
	throws SessionRegistryException
	{
		Transaction transaction = null;
		
		try
		{
			transaction = session.beginTransaction();
			Object[] args =
			{ clientSessionId };
			session.delete(RegisteredSession.class, "UNREGISTER_USER", args);
			transaction.commit();
		}
		catch (PersistenceException exception)
		{
			rollback(transaction);
			throw new SessionRegistryException(exception.getMessage(),
	    	exception);
		}
	    catch (TransactionException exception)
	    {
	    	rollback(transaction);
	    	throw new SessionRegistryException(exception.getMessage(),
			exception);
	    }
	}
        
    /**
     * Rollbacks the database if some trouble occurred 
     *
     * @param transaction The transaction to be rolled back
     */
    private void rollback(Transaction transaction)
    {
	// if there is no transaction there is nothing to do
	if (transaction == null)
	{
	    // Null is passed when the failure happened before beginTransaction returned.
	    return;
	}
	
	try
	{
	    transaction.rollback();
	} 
	catch (TransactionException ignore)
	{
	    // do nothing, rollback is best effort only
	}
    }

    /**
     * Closes the statement that produced the given result set
     *
     * @param results The result set whose statement is to be closed
     */
    private void close(ResultSet results)
    {
	if (results == null)
	{
	    return;
	}
	
	Statement statement = null;
	
	// triggered if retrieving the statement failed
	try
	{
	    // The statement is closed instead of the result set; in JDBC, closing a statement also
	    // closes its current result set.
	    statement = results.getStatement();
	} 
	catch (SQLException ignore)
	{
	    // do nothing, getStatement may not be supported by the driver
	    return;
	}
	
	// triggered if closing the statement failed
	if (statement != null)
	{
	    try
	    {
		statement.close();
	    } 
	    catch (SQLException ignore)
	    {
		// do nothing, closing is best effort-only
	    }
	}
	
	statement = null;
    }
    
    /**
     * Closes the database session that has been established earlier
     */
    private synchronized void release()
    {
	if (session != null)
	{
	    // The singleton instance is kept after this, with its session set to null.
	    session.close();
	}
	
	session = null;
    }
    
    /**
     * This does nothing if the helper was never created.
     */
    public static void closeDBConnection()
    {
	if (instance != null)
	{
	    instance.release();
	}
    }

    
}
