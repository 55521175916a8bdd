/*
 * Copies the download web application into a temporary folder, adds a file that has no .sig
 * companion, and serves the copy from an embedded Tomcat on a free port. The webstart servlet is
 * then asked for files by name. An executable comes back with its signature as a Base64 header and
 * with bytes appended after its content. A signature file is served unchanged. A file without a
 * signature, a missing file and a name that climbs out of the folder are refused.
 */
package com.caldazo.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;

import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

/** The download application (a copy of its folder, plus a file without signature). */
public class WebstartServletTest
{
	@Test
	public void downloadsCarryTheirSignatureAndExecutablesTheirTrailer() throws Exception
	{
		Path app = Files.createTempDirectory("download");
		Path source = new File("src/main/webapps/download").toPath();
		try (java.util.stream.Stream<Path> files = Files.walk(source))
		{
			// Files.walk visits each directory before its contents, so every directory is created
			// in the copy, empty, before the files inside it are copied.
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, app.resolve(source.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		// Written only into the copy, so the source tree stays untouched.
		Files.write(app.resolve("download/unsigned.txt"), "no signature".getBytes());
		Tomcat tomcat = TomcatLauncher.start(0, "/download=" + app);
		try
		{
			String base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/download/webstart";
			byte[] exe = Files.readAllBytes(source.resolve("download/setup.exe"));
			byte[] sig = Files.readAllBytes(source.resolve("download/setup.exe.sig"));

			HttpURLConnection get = (HttpURLConnection) new URL(base + "?file=setup.exe").openConnection();
			assertEquals(200, get.getResponseCode());
			assertEquals(Base64.getEncoder().encodeToString(sig), get.getHeaderField("x-caldazo-signature"));
			byte[] body = read(get.getInputStream());
			assertEquals(body.length, get.getContentLength());

			byte[] url = ("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/download/webstart?file=").getBytes(StandardCharsets.US_ASCII);
			// The body is the executable, then the ASCII URL ending in ?file=, then 10 more bytes;
			// only the first two of those bytes are checked.
			assertEquals(exe.length + url.length + 10, body.length);
			assertArrayEquals(exe, Arrays.copyOf(body, exe.length));
			assertArrayEquals(url, Arrays.copyOfRange(body, exe.length, exe.length + url.length));
			// Those two bytes hold the URL length, high byte first; & 0xFF undoes Java's signed
			// bytes.
			assertEquals(url.length, ((body[exe.length + url.length] & 0xFF) << 8) | (body[exe.length + url.length + 1] & 0xFF));

			HttpURLConnection plainSig = (HttpURLConnection) new URL(base + "?file=setup.exe.sig").openConnection();
			assertArrayEquals(sig, read(plainSig.getInputStream()));

			assertEquals(404, ((HttpURLConnection) new URL(base + "?file=unsigned.txt").openConnection()).getResponseCode());
			assertEquals(404, ((HttpURLConnection) new URL(base + "?file=none.exe").openConnection()).getResponseCode());
			// %2F decodes to a slash, so this names a file one level up; it is rejected with 400
			// rather than 404.
			assertEquals(400, ((HttpURLConnection) new URL(base + "?file=..%2Fsetup.exe").openConnection()).getResponseCode());
		}
		finally
		{
			// Stopped and destroyed in finally so a failed assertion does not leave the connector
			// bound.
			tomcat.stop();
			tomcat.destroy();
		}
	}

	private static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream stream = in)
		{
			stream.transferTo(out);
		}
		return out.toByteArray();
	}
}
