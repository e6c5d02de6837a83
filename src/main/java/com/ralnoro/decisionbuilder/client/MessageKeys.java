/*
 * Constant bundle keys passed to Messages.getMessage and DecisionBuilderException. Only the string
 * value matters for lookup, so each value must match a key in the property bundle exactly;
 * changing a value without the bundle makes the lookup fail. Values ending in fmt.txt are
 * formatted with arguments when arguments are passed.
 */
package com.ralnoro.decisionbuilder.client;

/**
 * 
 * Message keys for error messages in bundle.
 * 
 */
public final class MessageKeys {

	/**
	 * General request keys: a bad path variable, and a generic invalid request.
	 */
	public static final String INVALID_PATH_VARIABLE_ERROR_FMT_TXT = "invalidPathVariable.error.fmt.txt";
	public static final String INVALID_REQUEST_ERROR_TXT = "invalidRequest.error.txt";

	/**
	 * Validation keys for headers, query parameters and body properties: a missing required
	 * property, a bad value, or a string outside a length or value range.
	 */
	public static final String INVALID_REQUEST_HEADER_INVALID_VALUE_ERROR_FMT_TXT = "invalidRequestHeaderInvalidValue.error.fmt.txt";
	public static final String INVALID_REQUEST_PARAMETER_INVALID_VALUE_ERROR_FMT_TXT = "invalidRequestParameterInvalidValue.error.fmt.txt";
	public static final String INVALID_REQUEST_REQUIRED_PROPERTY_MISSING_FMT_TXT = "invalidRequestRequiredPropertyMissing.error.fmt.txt";
	public static final String INVALID_REQUEST_INVALID_PROPERTY_VALUE_FMT_TXT = "invalidRequestInvalidPropertyValue.error.fmt.txt";
	public static final String INVALID_REQUEST_INVALID_STRING_PROPERTY_VALUE_LENGTH_RANGE_FMT_TXT = "invalidRequestInvalidStringPropertyValueLengthRange.error.fmt.txt";
	public static final String INVALID_REQUEST_INVALID_STRING_PROPERTY_VALUE_RANGE_FMT_TXT = "invalidRequestInvalidStringPropertyValueRange.error.fmt.txt";

	/**
	 * These two values use dotted segments, unlike their camel-case neighbours, and must be
	 * matched in the bundle exactly as written.
	 */
	public static final String INVALID_REQUEST_INVALID_START_CHARACTER_ERROR_FMT_TXT = "invalidRequest.invalidStartCharacter.error.fmt.txt";
	public static final String INVALID_REQUEST_INVALID_CHARACTERS_ERROR_FMT_TXT = "invalidRequest.invalidCharacters.error.fmt.txt";
	/**
	 * Keys for decision content rules: a bad condition expression, a condition combined with an
	 * expression, a right-hand term combined with a constant, an unknown vocabulary and a repeated
	 * decision test name.
	 */
	public static final String INVALID_REQUEST_INVALID_CONDITION_EXPRESSION_FMT_TXT = "invalidRequestInvalidConditionExpression.error.fmt.txt";
	public static final String INVALID_REQUEST_BOTH_CONDITION_AND_EXPRESSION_EXISTS_FMT_TXT = "invalidRequestBothConditionAndExpressionExists.error.fmt.txt";
	public static final String INVALID_REQUEST_BOTH_RHSTERM_AND_RHSCONSTANT_EXISTS_FMT_TXT = "invalidRequestBothRHSTermAndRHSConstantExists.error.fmt.txt";
	public static final String INVALID_REQUEST_VOCABULARY_DOESNT_EXISTS_FMT_TXT = "invalidRequestVocabularyDoesntExists.error.fmt.txt";
	public static final String INVALID_REQUEST_DUPLICATE_DECISIONTESTNAME_ERROR_FMT_TXT = "invalidRequest.duplicateDecisionTestName.error.fmt.txt";
	
	/**
	 * Server, data-access, identifier, concurrent-modification, publish, permission, object-type,
	 * directory, test-run, code-generation and signature failures.
	 */
	public static final String INTERNAL_SERVER_ERROR_TXT = "internalServer.error.txt";
	public static final String DATA_ACCESS_ERROR_TXT = "dataAccess.error.txt";
	public static final String INVALID_IDENTIFIER_ERROR_FMT_TXT = "invalidIdentifier.error.fmt.txt";
    public static final String OBJECT_ALREADY_MODIFIED_TXT = "objectAlreadyModified.txt";
    /**
     * The value, not the constant name, decides formatting: this one ends in fmt.txt though the
     * name ends in TXT.
     */
    public static final String DECISION_PUBLISH_ERROR_TXT = "errorPublishingDecision.fmt.txt";
	public static final String FORBIDDEN_TXT = "forbidden.txt";
	public static final String UNSUPPORTED_OBJECT_TYPE = "unsupportedObjectType.fmt.txt";
	public static final String UNABLE_TO_CREATE_DIR = "unable.to.create.dir.fmt.txt";
	public static final String ERROR_RUNNING_DECISION_TEST = "errorRunningDecision.fmt.txt";
    public static final String CODEGEN_ERROR_MAPPING_MISSING = "codegenError.fmt.txt";
    public static final String INVALID_TERM_IN_SIGNATURE_ERROR_FMT_TXT = "invalidTermInSignature.error.fmt.txt";

}
