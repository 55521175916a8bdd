package com.caldazo.slm.sla.slam.provision;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.xml.FormattingConstants;

import java.io.IOException;

/**
 * Generates an XML response of a service.
 */
public class SLAServiceResponseGenerator extends ServiceResponseGenerator {

    /**
     * Construct a new instance for formatting responses.
     * 
     * @param searchManager the manager used to store details on a mapped call.
     */
    public SLAServiceResponseGenerator(SearchResponseManager searchManager) {
        // Responses are written through the writer, wrapper and errorCodeWriter held by the
        // superclass.
        super(searchManager);
    }
    
    /**
     * This will write the red or black responses for SLA activations when resolved.
     * This includes both message validation errors and activation errors.
     * <pre>
     * <activationResult>
     *     <target>...</target>
     *     <message> optional</message>
     * </activationResult>
     * <pre>
     * @param   service   the red or black service being executed.
     * @param   sla   the contract to be validated in the recipient system.
     * @param   validationResult   the result from the recipient system, null if this object is
     *                             unavailable.
     * @throws  Error   if an I/O error occurs.
     */
    public void writeValidateSLAResponse(ProvisioningService service, Provisionable sla, Provisionable validationResult) {
        // Output order: success header, target block, optional validation result, footer. The
        // target element is always written, and stays empty when sla is null.
        try {
            super.writer.write(service.getSuccessHeader("    "));
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            super.writer.write("        ");
            super.writer.write("<target>");
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            if (sla!=null) {
                super.writer.write("        ");
                super.writer.flush();
                super.wrapper.toXML(super.writer, sla);
                super.writer.write(FormattingConstants.LINE_SEPARATOR);
            }

            super.writer.write("        ");
            super.writer.write("</target>");
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            if (validationResult!=null) {
                super.writer.write("        ");
                super.writer.flush();
                super.wrapper.toXML(super.writer, validationResult);
                super.writer.write(FormattingConstants.LINE_SEPARATOR);
            }

            super.writer.write(service.getServiceFooter("    "));
            super.writer.write(FormattingConstants.LINE_SEPARATOR);
            super.writer.flush();
            
        } catch (IOException ioException) {
            // The IOException is rethrown as an Error, so callers need no throws clause. A write
            // failure then passes through handlers that only catch Exception.
            throw new Error(ioException);
        }
    }
    /**
     * This will write the red or black responses for SLA activations when an exception occurs when applying
     * mappings to the original message.
     * <br> There are two types of errors that will be handled, the first occurs during the searches 
     * <b>(mapping errors)</b> the second occurs at a slightly later stage <b>(application errors)</b>.
     * <pre>
     * <activationResult>
     *     <failure />
     *     <target> search failed so target not available</target>
     *     <failure-message>
     *         <code category="mapping-errors" id="">code decription and mapping id should be given</code>
     *         <severity level ="error">state the severity level for the exception, typically error</severity>
     *         <exception>XML of the exception</exception>
     *     </failure-message>
     *     <failure />
     *     <target>
     *         target that has been found but not applied.
     *     </target>
     *     <failure-message>
     *         <code category="application-errors" id="1"/>
     *         <severity level ="error"/>
     *     </failure-message>
     *     <message>serial exception</message>
     * </activationResult>
     * <pre>
     * 
     * @param service the service being executed.
     * @param sla the contract being applied, if available.
     * @param validationResult the result from the recipient system, null if unavailable.
     * @param category the type of error that has occurred.
     * @param exception the exception relating to the problem.
     */
    public void writeActivateSLAFailure(ProvisioningService service, Provisionable sla, Provisionable validationResult, String category, Exception exception) {
        // Same layout as the success response, but with a failure header and the formatted error
        // code placed between the target block and the validation result.
        try {
            super.writer.write(service.getFailureHeader("    "));
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            super.writer.write("        ");
            super.writer.write("<target>");
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            if (sla!=null) {
                super.writer.write("        ");
                super.writer.flush();
                super.wrapper.toXML(super.writer, sla);
                super.writer.write(FormattingConstants.LINE_SEPARATOR);
            }

            super.writer.write("        ");
            super.writer.write("</target>");
            super.writer.write(FormattingConstants.LINE_SEPARATOR);
            
            super.writer.write("        ");
            // The same eight-space indent as the other nested elements is passed in for the error
            // code block.
            String response = super.errorCodeWriter.formatErrorCode(category, exception, "        ");
            super.writer.write(response);
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            if (validationResult!=null) {
                super.writer.write("        ");
                super.writer.flush();
                super.wrapper.toXML(super.writer, validationResult);
                super.writer.write(FormattingConstants.LINE_SEPARATOR);
            }
            
            super.writer.write(service.getServiceFooter("    "));
            super.writer.write(FormattingConstants.LINE_SEPARATOR);
            super.writer.flush();
            
        } catch (IOException ioException) {
            // As above, write failures surface as an Error, not as an IOException.
            throw new Error(ioException);
        }
    }
}
