package com.caldazo.slm.sla.common.spi.transfer.validation;

/**
 * An SLA refused because it is not valid: the result says why.
 */
public class ValidationException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final SlaValidationResult validationResult;

    public ValidationException (SlaValidationResult validationResult)
    {
        super (validationResult.toString ());
        this.validationResult = validationResult;
    }

    public SlaValidationResult getValidationResult ()
    {
        return validationResult;
    }
}
