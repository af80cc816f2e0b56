/*
 * Holds one JdbcTemplateWrapping that Spring builds from the injected DataSource through an
 * overridable factory method, or that a caller replaces with setJdbcTemplateWrapping.
 * getDataSource reads back through that template, so it returns null until either setter has run.
 */
package com.valnetec.ctf.dao;

import com.valnetec.ctf.dao.impl.HibernateTemplateWrapping;
import com.valnetec.ctf.dao.impl.JdbcTemplateWrapping;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CommonDao {

	/**
	 * 基于Jdbc的Template
	 */
	private JdbcTemplateWrapping jdbcTemplate;

	private HibernateTemplateWrapping hibernateTemplate;

	/**
	 * Spring注入
	 * @param dataSource 数据源
	 */
	@Autowired
	public final void setDataSource(DataSource dataSource) {
		jdbcTemplate = createJdbcTemplateWrapping(dataSource);
	}
	
	/**
	 * setDataSource is final, so overriding this method is the way to change how the wrapper is
	 * built from the DataSource.
	 */
	protected JdbcTemplateWrapping createJdbcTemplateWrapping(DataSource dataSource){
		return new JdbcTemplateWrapping(dataSource);
	}

	/**
	 * 取得DataSource
	 * @return DataSource
	 */
	public final DataSource getDataSource() {
		// Delegates to the template, so after setJdbcTemplateWrapping this returns the replacement
		// template's DataSource, not the one injected earlier.
		return (this.jdbcTemplate != null ? this.jdbcTemplate.getDataSource() : null);
	}

	/**
	 * 外部注入JdbcTemplateWrapping
	 * @param jdbcTemplate JdbcTemplateWrapping对象
	 */
	public final void setJdbcTemplateWrapping(JdbcTemplateWrapping jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 获得JdbcTemplate
	 * @return JdbcTemplate
	 */
	public final JdbcTemplateWrapping getJdbcTemplate() {
		return this.jdbcTemplate;
	}
}
