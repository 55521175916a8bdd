/*
 * Runs SessionRegistryDBHelper against a database after loading the registry schema script into
 * it. The methods run in name order because they share one uid and the helper singleton. The first
 * test makes the first creation of the helper fail on an unreachable URL, then expects the next
 * call to succeed with the real settings. Later tests read the STATE column directly to check
 * register, keepalive, forced logout and unregister. They also check the purge of a session whose
 * last keepalive is old and the refusal of two live sessions. The last one counts registry
 * backends in pg_stat_activity before and after the deploy application stops.
 */
package com.caldazo.web.sessionregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.apache.catalina.startup.Tomcat;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.caldazo.web.TomcatLauncher;
import com.caldazo.web.config.ConfigurationManager;

/** The session registry on PostgreSQL (settings dbconnection/registry), closed by the listener. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionRegistryDBHelperTest
{
	private static Properties db;
	/**
	 * Unique per run, so rows from earlier runs never count for this uid.
	 */
	private static final String USER = "registry-test-" + System.nanoTime();

	@BeforeClass
	public static void schema() throws Exception
	{
		db = ConfigurationManager.getInstance().lookup("dbconnection", "registry");
		// The whole script is executed as one statement string, on every run of this class.
		try (InputStream in = SessionRegistryDBHelperTest.class.getClassLoader().getResourceAsStream("resources/web/registry/persist/registry_schema.sql");
				Connection connection = connect(); Statement statement = connection.createStatement())
		{
			statement.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void a0_unreachableDatabaseAtTheFirstCallIsTriedAgainByTheNext() throws Exception
	{
		// A temporary configuration folder holding only a registry URL at which no database is
		// expected to listen.
		File dir = Files.createTempDirectory("registry").toFile(), settings = new File(dir, "dbconnection/registry.properties");
		settings.getParentFile().mkdir();
		Files.write(settings.toPath(), "com.caldazo.dbconnection.url=jdbc:postgresql://127.0.0.1:21599/test\n".getBytes());
		String configDir = System.getProperty(ConfigurationManager.DIRECTORY_PROPERTY, "config");
		// Points the configuration lookup at the temporary folder. The previous value is restored
		// in finally, before the folder is deleted.
		System.setProperty(ConfigurationManager.DIRECTORY_PROPERTY, dir.getPath());
		try
		{
			SessionRegistryDBHelper.getSessionRegistryDBHelper();
			fail("no database listens there");
		}
		catch (SessionRegistryException expected)
		{
		}
		finally
		{
			System.setProperty(ConfigurationManager.DIRECTORY_PROPERTY, configDir);
			settings.delete();
			settings.getParentFile().delete();
			dir.delete();
		}
		// With the real settings back, the failed creation must not have been kept: this call
		// builds a working helper, and the fresh uid is unregistered.
		assertEquals(-1, SessionRegistryDBHelper.getSessionRegistryDBHelper().isUserRegistered(USER));
	}

	@Test
	public void a_registerCheckKeepAliveForceLogoutUnregister() throws Exception
	{
		SessionRegistryDBHelper registry = SessionRegistryDBHelper.getSessionRegistryDBHelper();
		assertEquals(-1, registry.isUserRegistered(USER));
		long id = registry.registerUser(USER);
		assertTrue(id > 0);
		assertEquals(id, registry.isUserRegistered(USER));
		assertTrue(registry.handleKeepAliveMsg(id));
		// ALIVE_SESSION is read straight from the row, not through the helper.
		assertEquals(RegisteredSession.ALIVE_SESSION, state(id));

		registry.forceLogout(id);
		assertFalse(registry.handleKeepAliveMsg(id));
		assertEquals(-1, registry.isUserRegistered(USER));
		assertEquals(-1, state(id)); // the forced-out row is purged

		id = registry.registerUser(USER);
		// Unregistering also ends keepalive for that id.
		registry.unregisterUser(id);
		assertEquals(-1, registry.isUserRegistered(USER));
		assertFalse(registry.handleKeepAliveMsg(id));
	}

	@Test
	public void b_staleSessionPurgedAndTwoLiveSessionsRefused() throws Exception
	{
		SessionRegistryDBHelper registry = SessionRegistryDBHelper.getSessionRegistryDBHelper();
		long stale = registry.registerUser(USER);
		try (Connection connection = connect();
				PreparedStatement update = connection.prepareStatement("UPDATE SESSION_REGISTRY SET LAST_KEEPALIVEMSG_TIME = ? WHERE CLIENT_SESSION_ID = ?"))
		{
			// Sets the last keepalive 130 seconds before now; the assertions below show that is
			// old enough for isUserRegistered to purge the row.
			update.setLong(1, System.currentTimeMillis() - 130000);
			update.setLong(2, stale);
			update.executeUpdate();
		}
		assertEquals(-1, registry.isUserRegistered(USER));
		assertEquals(-1, state(stale));

		long first = registry.registerUser(USER);
		// Both registrations are accepted; the conflict only surfaces when isUserRegistered finds
		// two live rows.
		long second = registry.registerUser(USER);
		try
		{
			registry.isUserRegistered(USER);
			fail("two live sessions of one user");
		}
		catch (SessionRegistryException expected)
		{
		}
		registry.unregisterUser(first);
		// With the first session removed, the lookup returns the second id.
		assertEquals(second, registry.isUserRegistered(USER));
		registry.unregisterUser(second);
	}

	@Test
	public void c_listenerClosesTheRegistryWhenTheApplicationStops() throws Exception
	{
		SessionRegistryDBHelper.getSessionRegistryDBHelper();
		// The helper was created first, so the count taken after start includes the connection the
		// stop is expected to close.
		Tomcat tomcat = TomcatLauncher.start(0, "/deploy=src/main/webapps/deploy");
		int open = registryConnections();
		assertTrue(open > 0);
		tomcat.stop();
		tomcat.destroy();
		// Polls for up to five seconds (50 times 100 ms), since the close may land after stop
		// returns, then requires exactly one connection fewer.
		for (int i = 0; i < 50 && registryConnections() == open; i++)
			Thread.sleep(100);
		assertEquals(open - 1, registryConnections());
	}

	private static Connection connect() throws Exception
	{
		return DriverManager.getConnection(db.getProperty("com.caldazo.dbconnection.url"),
				db.getProperty("com.caldazo.dbconnection.user"), db.getProperty("com.caldazo.dbconnection.password"));
	}

	/**
	 * Returns the row's STATE, or -1 when no row exists, so a purged session reads as -1.
	 */
	private static int state(long clientSessionId) throws Exception
	{
		try (Connection connection = connect();
				PreparedStatement select = connection.prepareStatement("SELECT STATE FROM SESSION_REGISTRY WHERE CLIENT_SESSION_ID = ?"))
		{
			select.setLong(1, clientSessionId);
			try (ResultSet rs = select.executeQuery())
			{
				return rs.next() ? rs.getInt(1) : -1;
			}
		}
	}

	/** Registry connections other than this query's own one. */
	private static int registryConnections() throws Exception
	{
		try (Connection connection = connect();
				PreparedStatement select = connection.prepareStatement(
						"SELECT count(*) FROM pg_stat_activity WHERE application_name = ? AND pid <> pg_backend_pid()"))
		{
			// Counts server backends whose application_name is session_registry, excluding the one
			// running this query.
			select.setString(1, "session_registry");
			try (ResultSet rs = select.executeQuery())
			{
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
