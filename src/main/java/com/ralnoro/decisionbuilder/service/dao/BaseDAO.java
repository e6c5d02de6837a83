package com.ralnoro.decisionbuilder.service.dao;

/**
 * The interface for the Generic Crud DAO.
 */
public interface BaseDAO<T> {
	
	/**
	 * Add an object
	 * 
	 * @param entity
	 * 		The object to add
	 */
	void add(final T entity);
	
	/**
	 * Retrieve an object that was previously persisted to the database using
	 * the indicated id as the primary key
	 * 
	 * @param id
	 * 		The id of the object to be retrieved
	 * 
	 * @return The object with the given id. null if the object doesn't exist
	 */
	T get(final String id);
	
	/**
	 * Save changes made to a persistent object.
	 * 
	 * @param entity 
	 *          The object
	 */
	void update(final T entity);
	
	/**
	 * Remove an object from the persistent data store
	 * 
	 * @param id
	 * 		The id of the object to be removed
	 */
	void delete(final String id);
	
	/**
	 * Removes the given object. The implementations here pass only its id to delete(String), so a
	 * detached instance with its id set is enough.
	 */
	void delete(final T entity);
}
