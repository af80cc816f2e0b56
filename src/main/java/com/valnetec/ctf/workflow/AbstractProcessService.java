package com.valnetec.ctf.workflow;

import com.valnetec.ctf.service.EntityManager;

import java.io.Serializable;
import java.util.List;

/**
 * Subclasses tie business records to workflow instances, so both can be removed together by
 * dataId.
 */
public abstract class AbstractProcessService<T, PK extends Serializable> extends EntityManager<T, PK>{
	/**
	 * 按dataId取流程ID集合
	 * @param strDataId 业务BoId
	 * @return List
	 */
	public abstract List getProcessInstanceIdList(String strDataId);
	
	/**
	 * 按dataId删除业务数据
	 * @param strDataId 业务BoId
	 */
	public abstract void deleteAllData(String strDataId);
}
