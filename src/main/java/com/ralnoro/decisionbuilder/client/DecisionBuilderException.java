/*
 * Unchecked exception whose message is resolved from the message bundle at construction, using the
 * caller's current locale, together with an error code and an optional remediation text set
 * afterwards.
 */
package com.ralnoro.decisionbuilder.client;

public class DecisionBuilderException extends RuntimeException {

	private static final long serialVersionUID = -3107992422702568525L;

	private ErrorCodes errorCode;

    private String remediation;

    /**
     * Wraps another failure without a bundle lookup; errorCode stays null here, unlike the
     * key-based constructors.
     */
    public DecisionBuilderException(Throwable cause) {
        super(cause);
    }
    
    /**
     * The key is looked up immediately, so an unknown key fails here instead of producing this
     * exception; the code defaults to INVALID_REQUEST.
     */
    public DecisionBuilderException(String messageKey, Object... arguments) {
        super(Messages.getInstance().getMessage(messageKey, arguments));
        errorCode = ErrorCodes.INVALID_REQUEST;
    }

    public DecisionBuilderException(String messageKey, ErrorCodes errorCode, Object... arguments) {
        super(Messages.getInstance().getMessage(messageKey, arguments));
        this.errorCode = errorCode;
    }

    public ErrorCodes getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCodes errorCode) {
        this.errorCode = errorCode;
    }

    public String getRemediation() {
        return remediation;
    }

    public void setRemediation(String remediation) {
        this.remediation = remediation;
    }
    
}
