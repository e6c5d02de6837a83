package com.ralnoro.decisionbuilder.client;

/**
 * 
 * Node types on decision.
 * 
 */
public enum NodeType {
	/**
	 * ruleFlow and condition are the fixed values returned by the node DTOs' getType.
	 */
	ruleFlow,
	model,
	condition;
}
