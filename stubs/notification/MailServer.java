package notification;

import java.nio.charset.StandardCharsets;

import org.subethamail.smtp.server.SMTPServer;

/**
 * Stands in for the mail server that the mail gateway delivers the SLA e-mail notifications to:
 * an SMTP server (subethasmtp) on 127.0.0.1 that prints each mail it receives.
 */
public final class MailServer
{
    private final SMTPServer server;

    public MailServer (int port)
    {
        server = SMTPServer.port (port).hostName ("localhost").messageHandler ((context, from, to, data) -> {
            System.out.println ("MAIL SERVER received from " + from + " to " + to + ":\n" + new String (data, StandardCharsets.UTF_8));
        }).build ();
    }

    public MailServer start ()
    {
        server.start ();
        return this;
    }

    public void stop ()
    {
        server.stop ();
    }

    public static void main (String[] args)
    {
        new MailServer (args.length > 0 ? Integer.parseInt (args[0]) : 2525).start ();
    }
}
