/*
 * Deletes a business record together with its workflow process instances. deleteData asks the
 * configured AbstractProcessService for the instance IDs tied to a data ID, deletes each through
 * the inherited execution service, and then deletes the data itself, so deleteDataBo must be set
 * first.
 */
package com.valnetec.ctf.workflow;

import com.valnetec.ctf.dao.HibernateDao;
import com.valnetec.ctf.service.EntityManager;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DeleteService extends EntityManager{
	private AbstractProcessService deleteDataBo;
	
	/**
	 * 删除流程实例.
	 * @param processInstanceId 流程实例ID
	 */
	public void deleteProcessInstance(String processInstanceId){
		super.getExecutionService().deleteProcessInstance(processInstanceId);
	}
	
	/**
	 * 删除业务数据
	 * @param dataId 业务BoID
	 */
	public void deleteData(String dataId){
		List processInstanceIdList = deleteDataBo.getProcessInstanceIdList(dataId);
		String processInstanceId = "";
		// A null or empty ID list skips the loop, but the business data is still deleted.
		for(int i=0;processInstanceIdList != null && i < processInstanceIdList.size();i++){
			processInstanceId = (String)processInstanceIdList.get(i);
			deleteProcessInstance(processInstanceId);
		}
		// Runs after every process instance has been deleted.
		deleteDataBo.deleteAllData(dataId);
	}
	
	public AbstractProcessService getDeleteDataBo() {
		return deleteDataBo;
	}

	public void setDeleteDataBo(AbstractProcessService deleteDataBo) {
		this.deleteDataBo = deleteDataBo;
	}

	@Override
	protected HibernateDao getEntityDao() {
		return null;
	}
}
