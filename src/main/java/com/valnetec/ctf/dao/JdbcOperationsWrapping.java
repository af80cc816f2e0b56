package com.valnetec.ctf.dao;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Row-set query whose parameters are bound in order, one to each "?".
 */
public interface JdbcOperationsWrapping {
	/**
	 * 查询List<RowSetDynaClass>
	 * @param pstmtStr 含? 的sql
	 * @param paramObjects ?对应参数
	 * @return List<RowSetDynaClass>
	 * @throws DataAccessException Exception
	 */
	@SuppressWarnings("unchecked")
	public List queryForBeans(String pstmtStr, Object... paramObjects) throws DataAccessException;
}
