package com.ralnoro.decisionbuilder.dto;

import java.io.Serializable;

/**
 * A decision holds only its id; its name and content live in its versions.
 */
public class DecisionDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = -2417452127431355627L;

}
