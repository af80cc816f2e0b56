/*
 * Runs the library end to end on applicationContext.xml and prints each result. It creates
 * LEAVE_SEQ, draws padded ids from it and saves three Leave rows under those ids, then queries the
 * rows through the JDBC wrapper, the Hibernate DAO and a transactional queryList. Next it deploys
 * leave.jpdl.xml and walks the instance keyed by ids[0] through apply, audit, approve and archive
 * until a finish signal. The instance keyed by ids[1] is ended directly, and the third record is
 * linked to a new instance and removed with it by the delete service. Each step relies on the ones
 * before it, so the calls cannot be reordered.
 */
package com.valnetec.ctf.example;

import com.valnetec.ctf.dao.CommonDao;
import com.valnetec.ctf.dao.HibernateDao;
import com.valnetec.ctf.dao.impl.JdbcTemplateWrapping;
import com.valnetec.ctf.workflow.BaseWorkFlow;
import com.valnetec.ctf.workflow.DeleteService;

import java.util.Arrays;

import org.apache.commons.beanutils.DynaBean;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.task.Task;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs each job of the library on the example context and prints what it returns.
 */
public class Example {
	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		JdbcTemplateWrapping jdbc = ((CommonDao) context.getBean("commonDao")).getJdbcTemplate();
		final HibernateDao<Leave, String> leaveDao = (HibernateDao<Leave, String>) context.getBean("leaveDao");
		// getID and getIDs below draw from this sequence, so it must be created first.
		jdbc.execute("create sequence LEAVE_SEQ");
		// As DataAccessTest shows, the value is zero-padded to the given length, so a first value
		// of 1 prints as 000001. This call uses up one value, so the three ids drawn next are the
		// following ones.
		System.out.println("getID(LEAVE_SEQ, 6): " + jdbc.getID("LEAVE_SEQ", 6));
		String[] ids = jdbc.getIDs("LEAVE_SEQ", 6, 3);
		System.out.println("getIDs(LEAVE_SEQ, 6, 3): " + Arrays.toString(ids));
		// With days 2, 5 and 9, the days >= 5 query below returns only the second and third rows.
		leaveDao.save(new Leave(ids[0], "zhang", 2));
		leaveDao.save(new Leave(ids[1], "zhangsan", 5));
		leaveDao.save(new Leave(ids[2], "li", 9));

		for (Object row : jdbc.queryForBeans("select id, applicant from Leave where days >= ?", 5)) {
			DynaBean bean = (DynaBean) row;
			System.out.println("queryForBeans(days >= 5): " + bean.get("id") + " " + bean.get("applicant"));
		}
		// Each row becomes a map entry, with the first column as key and the second as value. The
		// ids are unique, so no entry is overwritten.
		System.out.println("queryForMap(id, applicant): " + jdbc.queryForMap("select id, applicant from Leave", null));
		// Null fields of the example do not restrict the match. DataAccessTest shows that
		// applicant is matched exactly, so zhangsan is not returned.
		System.out.println("findByExample(applicant zhang): "
				+ leaveDao.findByExample(Leave.class, new Leave(null, "zhang", null)));
		TransactionTemplate transaction = new TransactionTemplate(
				(HibernateTransactionManager) context.getBean("transactionManager"));
		System.out.println("queryList(applicant ~ zhang, minDays 3), descending: "
				+ transaction.execute(new TransactionCallback() {
					public Object doInTransaction(TransactionStatus status) {
						Leave filter = new Leave(null, "zhang", null);
						// minDays is not mapped; queryList reads it as a lower bound on days,
						// which excludes the 2-day zhang row.
						filter.setMinDays(3);
						// first 0 and max 10 ask for the first page of up to ten rows.
						return leaveDao.queryList(filter, 0, 10, false);
					}
				}));

		BaseWorkFlow<Leave> workFlow = (BaseWorkFlow<Leave>) context.getBean("leaveWorkFlow");
		ExecutionService executionService = (ExecutionService) context.getBean("executionService");
		((RepositoryService) context.getBean("repositoryService")).createDeployment()
				.addResourceFromClasspath("leave.jpdl.xml").deploy();
		// leave.jpdl.xml must be deployed before this call. The returned id is the process key, a
		// dot and the business key, as WorkFlowTest asserts.
		String instanceId = workFlow.createProcessInstance("leave", ids[0], null);
		System.out.println("createProcessInstance(leave, " + ids[0] + "): " + instanceId);
		// The new instance's first task is apply; the Task is kept so that it can be completed by
		// its id after the variable is set.
		Task apply = workFlow.getTaskList("00000002", "apply").get(0);
		workFlow.setVariables(apply, "reason", "rest");
		System.out.println("getVariables(reason): " + workFlow.getVariables(instanceId, "reason"));
		System.out.println("getTaskList(00000002): " + workFlow.getTaskList("00000002", null));
		// Completing apply with no outcome moves the instance on to audit.
		workFlow.completeTask(apply.getId(), null);
		System.out.println("completeTask(apply), getTaskList(00000002): " + workFlow.getTaskList("00000002", null));
		System.out.println("findCandidateTasks(00000001): " + workFlow.findCandidateTasks("00000001", null));
		System.out.println("findTasks(00000001, audit): " + workFlow.findTasks("00000001", "audit"));
		System.out.println("getLastProcessDefinition: " + workFlow.getLastProcessDefinition().getId());
		// The agree transition leads from audit to the approve task, which getTasks lists next.
		workFlow.completeTask(workFlow.findTasks("00000001", "audit").get(0).getId(), "agree");
		System.out.println("completeTask(audit, agree), getTasks: " + workFlow.getTasks());
		workFlow.completeTask(workFlow.getTasks().get(0).getId(), null);
		System.out.println("completeTask(approve), in archive: "
				+ (executionService.findProcessInstanceById(instanceId).findActiveExecutionIn("archive") != null));
		// The instance now waits in archive, which is left by a named signal rather than by
		// completing a task.
		workFlow.signal(instanceId, "archive", "finish");
		System.out.println("signal(archive, finish), instance found: " + (executionService.findProcessInstanceById(instanceId) != null));
		String endedId = workFlow.createProcessInstance("leave", ids[1], null);
		// Ends an instance while it is still at its first task; WorkFlowTest expects
		// findExecutionById to give null afterwards.
		workFlow.endProcessInstance(endedId);
		System.out.println("endProcessInstance(" + endedId + "), instance found: " + (executionService.findExecutionById(endedId) != null));
		Leave leave = (Leave) leaveDao.get(Leave.class, ids[2]);
		// LeaveService.getProcessInstanceIdList reads processInstanceId from the row. The id must
		// therefore be stored and updated before deleteData can find the instance to remove.
		leave.setProcessInstanceId(workFlow.createProcessInstance("leave", ids[2], null));
		leaveDao.update(leave);
		((DeleteService) context.getBean("deleteService")).deleteData(ids[2]);
		System.out.println("deleteData(" + ids[2] + "), record found: " + (leaveDao.get(Leave.class, ids[2]) != null)
				+ ", instance found: " + (executionService.findProcessInstanceById(leave.getProcessInstanceId()) != null));
		context.close();
	}
}
