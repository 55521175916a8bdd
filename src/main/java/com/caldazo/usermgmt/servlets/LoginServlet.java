package com.caldazo.usermgmt.servlets;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface to the usermgmt system with http.
 * 
 */
public class LoginServlet extends BaseServlet {

    private static final long serialVersionUID = -5007452110948662044L;
    private final static String CA_CERT_ATTRIBUTE = "caCert";
    private File caCert = null;

    public LoginServlet() {
        super();
    }

    public void init() throws ServletException {
        super.init();
        String path = getInitParameter(CA_CERT_ATTRIBUTE);
        File certFile = new File(System.getProperty("catalina.home"), path);
        if (certFile.exists()) {
            getServletContext().setAttribute(CA_CERT_ATTRIBUTE, path);
            caCert = certFile;
        } else {
            getServletContext().log(
                    "LoginServlet: The " + CA_CERT_ATTRIBUTE
                            + " init parameter refers to non-existant file.",
                    new FileNotFoundException(path));
        }
        getServletContext().log("LoginServlet: running");
    }

    public void doGet(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        if (caCert != null && CA_CERT_ATTRIBUTE.equals(request.getQueryString())) {
            writeCert(response);
        } else {
            super.doGet(request, response);
        }
    }

    public void doPost(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        super.doPost(request, response);
        forward("login.jsp", request, response);
    }

    /**
     * Sends the binary certificate to the output stream of this response. The filename of the
     * certificate will be used as the filename in the Content-Disposition header, thus sending the
     * certificate for download to the client.
     * <p>
     * If the certificate file cannot be found, a <code>SC_NOT_FOUND</code> HTTP error will be sent
     * back to the client.
     * 
     * @param response The servlet response to write to.
     * @throws IOException If the certificate cannot be written to the response.
     * @throws ServletException If another error occurs.
     */
    private void writeCert(final HttpServletResponse response) throws IOException, ServletException {
        if (!caCert.exists()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "Certificate Authority certificate");
            return;
        }
        response.setHeader("Pragma", "public");
        response.setHeader("Cache-Control", "max-age=0");
        response.setContentType("application/x-x509-ca-certificate");
        response
                .setHeader("Content-Disposition", "attachment; filename=" + caCert.getName());
        response.setHeader("x-caldazo-server", "ServiceAssure");
        if (caCert.exists()) {
            response.setDateHeader("last-modified", caCert.lastModified());
        }
        response.setContentLength((int) caCert.length());
        write(response, caCert);
    }

    /**
     * Writes the content of <code>input</code> to the output stream of this response.
     * 
     * @param response The servlet response to write to.
     * @param input The file to write.
     * @throws IOException If the content cannot be written to the response.
     */
    private void write(final HttpServletResponse response, final File input) throws IOException {
        FileInputStream in = null;
        OutputStream out = null;
        final byte buffer[] = new byte[1024];
        try {
            out = response.getOutputStream();
            in = new FileInputStream(input);
            try {
                while (true) {
                    final int n = in.read(buffer, 0, buffer.length);
                    if (n == -1) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            } catch (final EOFException e) {
                // Ignore this, this should not happen.
                log("end of file");
            }
            out.flush();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final Exception e) {
                    // Ignore this.
                }
            }
        }
    }
}
