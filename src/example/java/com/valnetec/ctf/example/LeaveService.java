/*
 * Adapts the generic process service to Leave records. Both queries go through the injected
 * leaveDao: one reads the processInstanceId stored on the row with the given id, the other
 * bulk-deletes that row in HQL.
 */
package com.valnetec.ctf.example;

import com.valnetec.ctf.dao.HibernateDao;
import com.valnetec.ctf.workflow.AbstractProcessService;

import java.util.List;

import javax.annotation.Resource;

/**
 * 请假单的流程服务: each Leave record holds the id of its process instance.
 */
public class LeaveService extends AbstractProcessService<Leave, String> {

	@Resource(name="leaveDao")
	private HibernateDao<Leave, String> leaveDao;

	@Override
	protected HibernateDao<Leave, String> getEntityDao() {
		return leaveDao;
	}

	@Override
	public List getProcessInstanceIdList(String strDataId) {
		return getEntityDao().find("select processInstanceId from Leave where id = ?", strDataId);
	}

	@Override
	public void deleteAllData(String strDataId) {
		getEntityDao().bulkUpdate("delete from Leave where id = ?", strDataId);
	}
}
