/*
 * Prepares what the user-management tests share. It runs an in-memory LDAP directory on a port the
 * OS reports free, and makes a temporary copy of the configuration tree with the directory address
 * rewritten to that port, published through com.caldazo.config.dir. It also applies the
 * usermgmt_pkg SQL to the local PostgreSQL test database. close() shuts the directory down and
 * restores the property; static helpers read or delete usermgmt_pkg rows and build PrincipalEntry
 * objects.
 */
package com.caldazo.usermgmt;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.stream.Stream;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import directory.DirectoryServer;

/**
 * The directory stand-in on a free port, a copy of the configuration tree pointing at it (system
 * property com.caldazo.config.dir) and the usermgmt_pkg schema on PostgreSQL 127.0.0.1:5432.
 */
public class DirectoryFixture {

	static final String DB_URL = "jdbc:postgresql://127.0.0.1:5432/test";

	final InMemoryDirectoryServer server;

	final int port;

	private final String oldConfigDir;

	DirectoryFixture() throws Exception {
		// Binding port 0 lets the OS choose a free port, which is released again for the directory
		// server to bind.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = DirectoryServer.start(port);
		Path dir = copyConfig(port);
		// setProperty returns the previous value, which close() puts back.
		oldConfigDir = System.setProperty("com.caldazo.config.dir", dir.toString());
		try (Connection c = DriverManager.getConnection(DB_URL, "postgres", ""); Statement st = c.createStatement()) {
			// Sends the whole script file as a single statement.
			st.execute(new String(Files.readAllBytes(Paths.get("src/main/sql/usermgmt_pkg.sql")), "UTF-8"));
		}
	}

	/** A copy of the configuration tree whose directory address is the stand-in's on the given port. */
	public static Path copyConfig(int port) throws IOException {
		Path dir = Files.createTempDirectory("config");
		Path from = Paths.get("config");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk visits each directory before its contents, so createDirectories runs
			// before any file is written into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = dir.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.write(to, new String(Files.readAllBytes(p), "ISO-8859-1")
							.replace("127.0.0.1:10389", "127.0.0.1:" + port).getBytes("ISO-8859-1"));
			}
		}
		return dir;
	}

	void close() throws IOException {
		server.shutDown(true);
		// A null value means the property was unset before the fixture was built.
		if (oldConfigDir == null)
			System.clearProperty("com.caldazo.config.dir");
		else
			System.setProperty("com.caldazo.config.dir", oldConfigDir);
	}

	UserManager login(String uid, String password) throws UserManagementException {
		return new UserManager(new EnvironmentProvider(Role.SAUSER_ROLE, uid, password).getEnvironment());
	}

	/** status of the usermgmt_pkg row of uid=<uid>,ou=people, null without one */
	static String dbStatus(String uid) throws Exception {
		try (Connection c = DriverManager.getConnection(DB_URL, "postgres", "");
				PreparedStatement st = c.prepareStatement("SELECT status FROM usermgmt_pkg.db_user WHERE dn = ?")) {
			// Rows are keyed by uid and ou only, without the directory's base DN.
			st.setString(1, "uid=" + uid + ",ou=people");
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static void dbDelete(String uid) throws Exception {
		try (Connection c = DriverManager.getConnection(DB_URL, "postgres", "");
				PreparedStatement st = c.prepareStatement("SELECT usermgmt_pkg.delete_user(?)")) {
			st.setString(1, "uid=" + uid + ",ou=people");
			st.executeQuery();
		}
	}

	static PrincipalEntry entry(String uid, String password, String[] roles, String[] emails) {
		PrincipalEntry e = new PrincipalEntry();
		e.setUid(uid);
		e.setFirstName("Test");
		e.setLastName("User");
		e.setDescription("test user");
		e.setPassword(password);
		e.setRoles(roles);
		e.setEmails(emails);
		return e;
	}
}
