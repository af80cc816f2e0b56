/*
 * Builds one KeyValue per row from columns 1 and 2 and ignores any further columns; queryForMap
 * collects these into a map.
 */
package com.valnetec.ctf.dao.jdbc.mapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * 将ResultSet映射到KeyValue
 */
public class KeyValueMapper implements RowMapper {
	public Object mapRow(ResultSet rs, int row) throws SQLException {
		KeyValue keyValue = new KeyValue();
		// 向Key写入值
		keyValue.setKey(rs.getObject(1));
		// 向Value写入值
		keyValue.setValue(rs.getObject(2));
		return keyValue;
	}
}
