/*
 * Reads two XML resources from the class path at construction and keeps the results. These are the
 * connection properties looked up through the web ConfigurationManager, and one ClassMapping per
 * class element, keyed by the class's name attribute. buildPersistentSessionFactory then hands the
 * URL, user, password and the mapping map to a PersistentSessionFactory. A missing resource,
 * unreadable XML, missing connection element or failed lookup surfaces as SessionException.
 */
package com.caldazo.db.persist.config;

import com.caldazo.db.persist.session.SessionException;
import com.caldazo.db.persist.session.persistent.PersistentSessionFactory;
import com.caldazo.web.config.ConfigurationManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A persist configuration: the session file names the configuration (type and name in the
 * configuration tree) holding the connection settings; the mapping file maps each persistent
 * class to its table, columns and named queries.
 */
public class Configuration
{
	public static final String URL_KEY = "com.caldazo.dbconnection.url";
	public static final String USER_KEY = "com.caldazo.dbconnection.user";
	public static final String PASSWORD_KEY = "com.caldazo.dbconnection.password";

	/** How one persistent class is stored. */
	public static class ClassMapping
	{
		public String table;
		public String idColumn;
		public String idProperty;
		/** column -> bean property, in declaration order, without the id */
		public final Map<String, String> columns = new LinkedHashMap<String, String>();
		/** query name -> SQL with '?' parameters */
		public final Map<String, String> queries = new HashMap<String, String>();
	}

	/**
	 * Properties returned by the configuration lookup; read only in buildPersistentSessionFactory.
	 */
	private final Properties connection;
	private final Map<String, ClassMapping> mappings = new HashMap<String, ClassMapping>();

	public Configuration(String sessionResource, String mappingResource) throws SessionException
	{
		Element session = load(sessionResource);
		Element settings = (Element) session.getElementsByTagName("connection").item(0);
		if (settings == null)
			throw new SessionException("no <connection> in " + sessionResource, null);
		try
		{
			// Missing type or name attributes are passed as empty strings, since getAttribute
			// returns "" for absent attributes.
			connection = ConfigurationManager.getInstance().lookup(settings.getAttribute("type"), settings.getAttribute("name"));
		}
		catch (java.io.IOException e)
		{
			throw new SessionException("connection settings not found: " + e.getMessage(), e);
		}

		NodeList classes = load(mappingResource).getElementsByTagName("class");
		for (int i = 0; i < classes.getLength(); i++)
		{
			Element type = (Element) classes.item(i);
			ClassMapping mapping = new ClassMapping();
			mapping.table = type.getAttribute("table");
			// Every class element needs an id child; without one, id is null and the next line
			// throws NullPointerException.
			Element id = (Element) type.getElementsByTagName("id").item(0);
			mapping.idColumn = id.getAttribute("column");
			mapping.idProperty = id.getAttribute("property");
			// getElementsByTagName searches all descendants, so property and query elements nested
			// anywhere inside the class element are collected.
			NodeList properties = type.getElementsByTagName("property");
			for (int j = 0; j < properties.getLength(); j++)
			{
				Element property = (Element) properties.item(j);
				// The LinkedHashMap keeps document order; a repeated column keeps its first
				// position but takes the later property name.
				mapping.columns.put(property.getAttribute("column"), property.getAttribute("name"));
			}
			NodeList queries = type.getElementsByTagName("query");
			for (int j = 0; j < queries.getLength(); j++)
			{
				Element query = (Element) queries.item(j);
				mapping.queries.put(query.getAttribute("name"), query.getTextContent().trim());
			}
			// Keyed by the name attribute, which must equal Class.getName() of the persistent
			// class for PersistentSession to find it; a repeated name replaces the earlier
			// mapping.
			mappings.put(type.getAttribute("name"), mapping);
		}
	}

	public PersistentSessionFactory buildPersistentSessionFactory()
	{
		// The password defaults to an empty string; a missing URL or user is passed on as null.
		return new PersistentSessionFactory(connection.getProperty(URL_KEY), connection.getProperty(USER_KEY),
				connection.getProperty(PASSWORD_KEY, ""), mappings);
	}

	private static Element load(String resource) throws SessionException
	{
		// Falls back to this class's loader when the thread has no context class loader.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = Configuration.class.getClassLoader();
		try (InputStream in = loader.getResourceAsStream(resource))
		{
			if (in == null)
				throw new SessionException("resource not found: " + resource, null);
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			return document.getDocumentElement();
		}
		catch (SessionException e)
		{
			// Rethrown as is so the resource-not-found error is not wrapped again by the catch
			// below.
			throw e;
		}
		catch (Exception e)
		{
			throw new SessionException("cannot read " + resource + ": " + e.getMessage(), e);
		}
	}
}
