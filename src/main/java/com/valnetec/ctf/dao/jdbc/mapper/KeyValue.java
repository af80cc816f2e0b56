/*
 * Mutable pair holding one row's key and value, both untyped and null until set.
 */
package com.valnetec.ctf.dao.jdbc.mapper;

/**
 * 一行的Key和Value
 */
public class KeyValue {
	private Object key;

	private Object value;

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
