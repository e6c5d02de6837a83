package com.ralnoro.decisionbuilder.client;

/**
 * 
 * Error codes carried by DecisionBuilderException.
 * 
 */
public enum ErrorCodes {
	INVALID_REQUEST,
	NOT_FOUND;
}
