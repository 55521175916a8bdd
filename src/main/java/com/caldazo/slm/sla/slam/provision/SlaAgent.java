package com.caldazo.slm.sla.slam.provision;

import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.slm.sla.slam.provision.processor.SLAServiceProcessor;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The SLA provisioning agent of the SLA server: an XML provisioning request POSTed to
 * {@code /provision} (on the host of the SLA server and the port of the setting
 * com.caldazo.provision.port, default 9099) is processed by an SLAServiceProcessor on the server's
 * SLA manager, one request at a time, and answered with its XML response.
 */
public class SlaAgent implements HttpHandler
{
    public static final String PORT_PROPERTY = "com.caldazo.provision.port";

    private final SlaManagerRemote slaManager;
    private HttpServer             server;

    public SlaAgent (SlaManagerRemote slaManager)
    {
        this.slaManager = slaManager;
    }

    /**
     * @return the port the agent listens on.
     */
    public int start () throws IOException
    {
        int port = Integer.parseInt (System.getProperty (PORT_PROPERTY, "9099"));
        server = HttpServer.create (new InetSocketAddress (SessionRegistrar.getHost (), port), 0);
        server.createContext ("/provision", this);
        server.start ();
        return server.getAddress ().getPort ();
    }

    public void stop ()
    {
        server.stop (0);
    }

    public void handle (HttpExchange exchange) throws IOException
    {
        try
        {
            if (!"POST".equals (exchange.getRequestMethod ()))
            {
                exchange.sendResponseHeaders (405, -1);
                return;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream ();
            Writer writer = new OutputStreamWriter (response, StandardCharsets.UTF_8);
            new SLAServiceProcessor (new ProvisioningRequest (exchange.getRequestBody (), writer), slaManager).process ();
            writer.flush ();
            exchange.getResponseHeaders ().set ("Content-Type", "application/xml; charset=UTF-8");
            exchange.sendResponseHeaders (200, response.size ());
            OutputStream out = exchange.getResponseBody ();
            response.writeTo (out);
            out.close ();
        }
        finally
        {
            exchange.close ();
        }
    }
}
