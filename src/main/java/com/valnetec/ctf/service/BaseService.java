/*
 * Declares an empty service interface with no methods to implement.
 */
package com.valnetec.ctf.service;

public interface BaseService {
	
}
