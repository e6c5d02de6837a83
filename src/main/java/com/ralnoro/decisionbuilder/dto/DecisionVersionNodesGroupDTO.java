/*
 * Groups an ordered list of nodes that forms one branch; it may hold any node subclass.
 */
package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;
import java.util.List;

public class DecisionVersionNodesGroupDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 327775665783422818L;

	/**
	 * Null until set, so readers must handle a missing list separately from an empty one.
	 */
	private List<DecisionVersionNodeDTO> nodes;

	public List<DecisionVersionNodeDTO> getNodes() {
		return nodes;
	}

	public void setNodes(List<DecisionVersionNodeDTO> nodes) {
		this.nodes = nodes;
	}

}
