/*
 * Extends Spring's JdbcTemplate with Oracle sequence IDs, a query that copies rows into in-memory
 * beans, a two-column key/value map query and a way to unwrap the native Oracle connection. getIDs
 * and the one-argument getID both end in getID(keyName, iLength). queryForBeans takes a connection
 * straight from the DataSource and releases it itself instead of using the template's callbacks.
 */
package com.valnetec.ctf.dao.impl;

import com.valnetec.ctf.dao.IDGenerator;
import com.valnetec.ctf.dao.JdbcOperationsWrapping;
import com.valnetec.ctf.dao.jdbc.mapper.KeyValue;
import com.valnetec.ctf.dao.jdbc.mapper.KeyValueMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import oracle.jdbc.driver.OracleConnection;

import org.apache.commons.beanutils.RowSetDynaClass;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.incrementer.OracleSequenceMaxValueIncrementer;

public class JdbcTemplateWrapping extends JdbcTemplate implements IDGenerator, JdbcOperationsWrapping {
	public JdbcTemplateWrapping(DataSource dataSource){
		super(dataSource);
	}
	
	public JdbcTemplateWrapping(DataSource dataSource, boolean lazyInit){
		super(dataSource, lazyInit);
	}
	
	/**
	 * A new incrementer is built on each call, with keyName as the Oracle sequence name, so each
	 * ID costs one database round trip. With iLength 10 and a next sequence value of 42 the result
	 * is "0000000042".
	 */
	public String getID(String keyName, int iLength) {
		// 生成ORACLE ID
		OracleSequenceMaxValueIncrementer incrementer = new OracleSequenceMaxValueIncrementer(
				getDataSource(), keyName);
		incrementer.setPaddingLength(iLength);
		return incrementer.nextStringValue();
	}

	public String getID(String keyName) {
		return getID(keyName, 10);
	}

	/**
	 * Runs one sequence fetch per element, so iTotal 0 gives an empty array and iTotal 3 gives
	 * three ascending IDs from three round trips.
	 */
	public String[] getIDs(String strTable, int iLength, int iTotal) {
		String[] ids = new String[iTotal];
		for (int i = 0; i < iTotal; i++) {
			ids[i] = getID(strTable, iLength);
		}
		return ids;
	}

	/**
	 * 查询List<RowSetDynaClass>
	 * @param pstmtStr 含? 的sql
	 * @param paramObjects ?对应参数
	 * @return List<RowSetDynaClass>
	 * @throws DataAccessException Exception
	 */
	public List queryForBeans(String pstmtStr, Object... paramObjects) {
		Connection  connection =null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			connection = super.getDataSource().getConnection();
			logger.info("QUERY_SQL:" + pstmtStr);
			// Scroll-sensitive and read-only, since the rows are only read to be copied.
			ps = connection.prepareStatement(pstmtStr, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (paramObjects != null) {
				for (int i = 0; i < paramObjects.length; i++) {
					// ps.setXXX,第一个参数是"？"index,从1开始
					ps.setObject(i + 1, paramObjects[i]);
				}
			}
			rs = ps.executeQuery();
			// RowSetDynaClass copies every row into memory, so the returned DynaBeans stay
			// readable after the result set and connection are closed below.
			RowSetDynaClass rsdc = new RowSetDynaClass(rs);
			rs.close();
			ps.close();
			return rsdc.getRows();
		} catch(SQLException ex) {
			// Translates the driver error into Spring's DataAccessException hierarchy with the
			// template's translator, keeping the SQL text in the message.
			throw getExceptionTranslator().translate("", pstmtStr, ex);
		}finally{
			// Runs on success and on failure, so the result set, statement and connection are always
			// released. Errors from closing are swallowed.
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(ps);
			// The connection came straight from the DataSource, so it must be closed here or it
			// would stay open.
			close(connection);
		}
	}
	
	/**
	 * 查询,返回Map
	 */
	@SuppressWarnings("unchecked")
	public Map<Object, Object> queryForMap(String sql,Object args[]) throws DataAccessException {
		// KeyValueMapper turns column 1 into the key and column 2 into the value; if two rows
		// share a key, the later row overwrites the earlier in the map.
		List<KeyValue> keyValues = super.query(sql, args,new KeyValueMapper());  
		logger.debug("JDBC SQL:" + sql);
		Map<Object, Object> kvMap = new HashMap<Object,Object>();
		for(KeyValue kv : keyValues) {
			kvMap.put(kv.getKey(), kv.getValue());
		}
		return kvMap;
	}
	
	/**
	 * Null-safe and silent, so callers can use it in cleanup paths without another try block.
	 */
	public void close(Connection con){
		if(con != null){
			try {
				con.close();
			} catch(SQLException e){
				
			}
		}
	}
	
	/**
	 * Unwraps the pooled connection to the driver's Oracle connection. A native JDBC extractor
	 * must be configured. Returns null on SQLException, after releasing the pooled connection.
	 */
	public OracleConnection getOracleConnection(){
		Connection conn = null;
		try {
			conn = super.getDataSource().getConnection();
			conn = super.getNativeJdbcExtractor().getNativeConnection(conn);
			// On success the connection is not closed here; the caller owns it. A non-Oracle
			// connection fails this cast with ClassCastException.
			return (OracleConnection)conn;
		} catch(SQLException ex) {
			close(conn);
			return null;
		}
	}
}
