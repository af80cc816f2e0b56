package com.valnetec.ctf.dao;

import com.valnetec.ctf.dao.impl.HibernateTemplateWrapping;

import java.io.Serializable;

/**
 * Entity DAO that EntityManager.getEntityDao() hands out: the Hibernate wrapper, typed by entity
 * and primary key.
 * @param <T> 实体类型
 * @param <PK> 主键类型
 */
public class HibernateDao<T, PK extends Serializable> extends HibernateTemplateWrapping {
}
