package com.caldazo.web.sessionregistry;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.SecureRandom;
import java.util.Calendar;

/**
 * This is the persistent class that represents a registered session.
 * It holds data from users that successfully logged in the application.
 * This is the session registry supporting data.
 */
public class RegisteredSession extends AbstractExternalizable
{
  /**
   * Invalid state
   * this should not happen and means that some thing went WRONG
   */
  protected static final int INVALID = 0;

  /**
   * Set after set in operation and this is the estate of a registered user that
   * soon will be expecting a ping
   */
  protected static final int AWAITING_PING = 1;
  
  /**
   * This is the state a registered user session get after receiving a ping
   */
  protected static final int ALIVE_SESSION = 2;
  
  /**
   * This is the state that should be force logout of the user and therefore 
   * force a user logoff on the client being a kick of the user.
   */
  protected static final int FORCED_LOGOUT = 3;
  
  /**
   * One generator is shared by every session, so each new client session ID comes from the same
   * seeded source.
   */
  private static final SecureRandom SESSION_ID_RANDOM = new SecureRandom();
  
  /**
   * -1 means no tuple ID has been assigned yet; hashCode and equals depend on this marker.
   */
  private long id = -1;

  private long clientSessionId = -1;
  
  private String userName = null; 

  private long lastKeepAliveMsgTime = -1;
  
  /**
   * 0 is INVALID; both the public constructor and the factory overwrite it.
   */
  private int state = 0;
  
  /**
   * Constructor
   * 
   * @param user user name identifying a logged in user
   */
  public RegisteredSession(String user)
  { 
	// setting the user name
	userName = user;
	
	/* The client sessions ID is a positive random number drawn from a
	 * cryptographically strong source. */
	long registrationTime = Calendar.getInstance().getTimeInMillis();
	clientSessionId = newClientSessionId();
	
	// setting last keepalive message time as the registration time
	lastKeepAliveMsgTime = registrationTime;
	
	/* sets the state of the user as awaiting a ping */
	state = AWAITING_PING;
	
  }

  /**
   * Empty constructor used by the factory method.
   *
   */
  private RegisteredSession()
  {
  }

  /**
   * Generates a positive, unpredictable client session ID
   */
  private static long newClientSessionId()
  {
    long value;
    do
    {
      // Masking with Long.MAX_VALUE clears the sign bit, so the value is never negative; for
      // example, -5 becomes 9223372036854775803. The loop rejects 0, so the result is always
      // between 1 and Long.MAX_VALUE and never equals the -1 "unset" marker.
      value = SESSION_ID_RANDOM.nextLong() & Long.MAX_VALUE;
    }
    while (value == 0);
    return value;
  }

  /**
   * Retrieves the client session ID
   */
  public long getClientSessionId()
  {
    return clientSessionId;
  }

  /**
   * Sets the session ID
   *
   * @param clientSessionId
   */
  public void setClientSessionId(long clientSessionId)
  {
    this.clientSessionId = clientSessionId;
  }
  
  /**
   * Gets the user registered state
   * @return The user registered state
   */
  public int getState() {
	return state;
  }

  /**
  * Sets the user registered state
  *
  * @param state Integer used for signaling the state  
  */
  public void setState(int state) 
  {
    this.state = state;
  }

  /**
   * Tells whether the user registered state is forced logout
   * @return true if the user is forced to log out
   */
  public boolean isForcedLogout() 
  {
    boolean bRet = false; 
	
	if (state == FORCED_LOGOUT)
		bRet = true;
	
	return bRet;
  }

  /**
   * Sets the user registered state as forced logout
   * @param forced_logout true to mark the user as forced to log out
  */
  public void setForcedLogout(boolean forced_logout) 
  {
	// Passing false does nothing; this method never clears a forced logout.
	if (forced_logout == true)
        state = FORCED_LOGOUT;
  }
  
  /**
   * Sets the tuple ID
   *
   * @param id
   */
  public void setId(long id)
  {
    this.id = id;
  }
  
  /** 
   * Sets the user name
   * @param user The user name
   * 
   */
  public void setUserName(String user)
  { 
   this.userName = user;
  }
  
  /**
   * Retrieves the user name
   * @return The user name
   * 
   */
  public String getUserName()
  {
    return userName;
  }
  /**
   * Retrieves the tuple ID
   */
  public long getId()
  {
    return id;
  }

  /**
   * Retrieves Last keep alive message time
   *
   * @return Last keep alive message time
   */
  public long getLastKeepAliveMsgTime()
  {
    return lastKeepAliveMsgTime;
  }

  /**
   * Sets last keep alive message time
   *
   * @param time
   */
  public void setLastKeepAliveMsgTime(long time)
  {
    this.lastKeepAliveMsgTime = time;
  }
  
  /** 
   * Basically uses the tuple ID hash code
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    // The id is used only once it is assigned; until then the hash is the identity hash. Assigning
    // an id changes the hash code of an instance already held in a hash-based collection.
    if (id != -1)
    {
      return new Long(id).hashCode();
    }

    return super.hashCode();
  }

  /**
   * Basically compares the tuple IDs. This assumes that the tuple 
   * ID is unique. 
   *
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    
    if (obj == null)
    {
      return false;
    }
    
    if (getClass() != obj.getClass())
    {
      return false;
    }
    
    RegisteredSession other = (RegisteredSession) obj;
    
    // Two instances are equal only when both have an assigned id and the ids match. Two distinct
    // unsaved instances are never equal.
    if ((id != -1) && (other.id != -1))
    {
      if (id == other.id)
      {
        return true;
      }
    }
    else if ((id != -1) || (other.id != -1))
    {
      return false;
    }
    
    return false;
  }
  
  /**
   * Writes the object to the Output Stream
   *
   * @param out The ObjectOutput stream
   * @throws IOException
   *
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // The field order here must stay identical to the read order in readExternal.
    out.writeLong(id);
    out.writeLong(clientSessionId);
    writeString(out, userName);
    out.writeInt(state);
    out.writeLong(lastKeepAliveMsgTime);
    
  }

  /**
   * Reads the object from the input stream
   *
   * @param in The ObjectInput stream
   * @throws IOException, ClassNotFoundException
   *
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
	id = in.readLong();
	clientSessionId = in.readLong();
	userName = readString(in);
	
	state = in.readInt();
	lastKeepAliveMsgTime = in.readLong();
	 
	
  }

/**
 * Factory method used for populating the registered session object from a select database result.
 * This is used by the session registry database helper when registered user sessions are requested.
 */
protected static RegisteredSession populatefromResultSet(String userName, long id, long clientSessionId, long lastKeepAliveMsgTime, int state)
  {
    // This bypasses the public constructor, so no new client session ID is drawn. The stored
    // values, including state, are restored as they are.
    RegisteredSession registeredUser = new RegisteredSession();

    registeredUser.id = id;
    registeredUser.clientSessionId = clientSessionId;
    registeredUser.userName = userName;
    registeredUser.lastKeepAliveMsgTime = lastKeepAliveMsgTime;
    registeredUser.state = state;

    return registeredUser;
  }  
}
