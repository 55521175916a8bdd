package com.caldazo.usermgmt.ws;

import com.caldazo.web.config.ConfigurationManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Refreshes the SAI WS Login Cache, locally, by running the specified
 * shell script (from the specified shell directory) and avoiding blocking
 * the servlet's main normal execution path.
 */

public class WSLoginCacheRefreshThread extends Thread {
    
    private String userName;
    private ServletContext servletContext;

    public WSLoginCacheRefreshThread(String userName, ServletContext servletContext) {
        this.userName = userName;
        this.servletContext = servletContext;
    }
    
    public void run() {
        try {
            Properties props = ConfigurationManager.getInstance().lookup("auth", "usermgmt");
            String shellDirectory = (String)props.get("com.caldazo.usermgmt.refreshwslogincache.shelldirectory");
            String shellScript = (String)props.get("com.caldazo.usermgmt.refreshwslogincache.shellscript");
    
            Runtime rt = Runtime.getRuntime();

            // Runs the script with the shell directory as working directory and the user name as
            // its only argument. A null environment means the script inherits this process's
            // environment.
            final Process proc = rt.exec(new String[] {shellDirectory + "/" + shellScript, userName}, null, new File(shellDirectory));
            // The script's output is read while it runs, stderr on a thread of its own, so that it
            // never waits on a full pipe; waitFor follows.
            Thread errorReader = new Thread() {
                public void run() {
                    try {
                        // if there is anything on the error stream, handle it 
                        handleOutputFromInputStream(proc.getErrorStream());
                    } catch (IOException ex) {
                        servletContext.log(ex.getMessage(), ex);
                    }
                }
            };
            errorReader.start();

            // Output stdout and stderr from the running process
            
            handleOutputFromInputStream(proc.getInputStream());  
            errorReader.join();
            proc.waitFor();
                        
        } catch (InterruptedException ex) {
            // Failures are only logged; nothing propagates to the servlet that started the thread.
            servletContext.log(ex.getMessage(), ex);
        } catch (IOException ex) {
            servletContext.log(ex.getMessage(), ex);
        }
    }
        
    public void handleOutputFromInputStream(InputStream inputStream) throws IOException {
        String inputStreamOutput = getOutputFromInputStream(inputStream);
        // A stream that produced no lines gives an empty string and is not logged.
        if (!inputStreamOutput.equals("")) {
            servletContext.log(inputStreamOutput);
        }                
    }

    public String getOutputFromInputStream (InputStream inputStream)
            throws IOException {
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        StringBuffer sb = new StringBuffer();

        String line = reader.readLine();
        while (null != line) {
            sb.append(line);
            // Every line, including the last, is followed by "\n". For example, lines "a" and "b"
            // give "a\nb\n".
            sb.append("\n");
            line = reader.readLine();
        }               
               
        // Closing the reader also closes the process stream it wraps.
        reader.close();
               
        return sb.toString();
       
    }
    
}
