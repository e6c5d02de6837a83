/*
 * Lists eight capabilities: create/update, delete and read for decisions and decision tests, plus
 * deploying decisions and running tests.
 */
package com.ralnoro.decisionbuilder.client;

/**
 * 
 * Decision capabilities.
 * 
 *
 */
public enum Capability {
	DCBCreateUpdateDecision,
	DCBDeleteDecision,
	DCBReadDecision,
	DCBDeployDecision,
	DCBReadDecisionTest,
	DCBDeleteDecisionTest,
	DCBCreateUpdateDecisionTest,
	DCBRunDecisionTest;
}
