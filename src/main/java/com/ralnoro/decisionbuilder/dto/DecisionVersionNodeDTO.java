/*
 * Abstract base for decision nodes; each subclass reports its kind.
 */
package com.ralnoro.decisionbuilder.dto;

import com.ralnoro.decisionbuilder.client.NodeType;

public abstract class DecisionVersionNodeDTO extends BaseDTO {

	public abstract NodeType getType();
}
