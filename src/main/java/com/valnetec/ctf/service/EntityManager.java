package com.valnetec.ctf.service;

import com.valnetec.ctf.dao.HibernateDao;

import java.io.Serializable;

import javax.annotation.Resource;

import org.jbpm.api.ExecutionService;

/**
 * Base of the entity services: holds the injected jBPM execution service, and subclasses supply
 * the entity DAO.
 * @param <T> 实体类型
 * @param <PK> 主键类型
 */
public abstract class EntityManager<T, PK extends Serializable> implements BaseService {

	@Resource(name="executionService")
	private ExecutionService executionService;

	/**
	 * @return executionService
	 */
	public ExecutionService getExecutionService() {
		return executionService;
	}

	/**
	 * 取得实体DAO
	 * @return HibernateDao
	 */
	protected abstract HibernateDao<T, PK> getEntityDao();
}
