/*
 * Generic contract for inserting, updating, deleting by id and querying records of model type M.
 */
package com.talledex.zjjk.db.base;

import java.io.Serializable;
import java.util.List;

public interface DAO<M> {
	
	public long insert(M m);
	
	public int update(M m);
	
	public int delete(Serializable id);
	
	public List<M> findAll();
	
	public List<M> findByCondition(String condition);

	public M getInstance();

}
