package com.ralnoro.decisionbuilder.service.dao;

/**
 * Decision relationship DAO interface
 */
public interface DecisionRelationshipDAO {	
	/**
	 * adds dependencies for the decision resource
	 * @param decisionId decision id -  the decision resource id
	 */
	public void add(final String decisionId);
		
	/**
	 * updates dependencies for the decision resource
	 * @param decisionId decision id -  the decision resource id
	 */
	public void update(final String decisionId);

	/**
	 * removes dependencies for the decision resource
	 * @param decisionId decision id -  the decision resource id
	 */
	public void remove(final String decisionId);
}
