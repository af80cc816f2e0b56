/*
 * Drives the leave workflow bean, building a new Spring context and deploying leave.jpdl.xml
 * before each test. The expected task strings are name#id, with ids counting up from 1 in creation
 * order, so they assume numbering starts afresh in each test's context. startInAudit and isIn are
 * the shared steps: the first starts an instance and completes its apply task, the second asks
 * whether an instance waits in a named activity. Instance state is checked through the execution
 * service.
 */
package com.valnetec.ctf.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valnetec.ctf.dao.HibernateDao;
import com.valnetec.ctf.example.Leave;

import org.jbpm.api.ExecutionService;
import org.jbpm.api.RepositoryService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WorkFlowTest {
	private ClassPathXmlApplicationContext context;

	private BaseWorkFlow<Leave> workFlow;

	private ExecutionService executionService;

	@Before
	public void setUp() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		workFlow = (BaseWorkFlow<Leave>) context.getBean("leaveWorkFlow");
		executionService = (ExecutionService) context.getBean("executionService");
		deploy();
	}

	@After
	public void tearDown() {
		context.close();
	}

	private void deploy() {
		((RepositoryService) context.getBean("repositoryService")).createDeployment()
				.addResourceFromClasspath("leave.jpdl.xml").deploy();
	}

	/** Starts an instance for the business key and completes its apply task, so it waits in audit. */
	private String startInAudit(String objectId) {
		String id = workFlow.createProcessInstance("leave", objectId, null);
		// get(0) is this instance's apply task only while no other apply task for 00000002 is
		// open.
		workFlow.completeTask(workFlow.getTaskList("00000002", "apply").get(0).getId(), null);
		return id;
	}

	private boolean isIn(String instanceId, String activityName) {
		// Assumes the instance still exists; findProcessInstanceById gives null once it has ended.
		return executionService.findProcessInstanceById(instanceId).findActiveExecutionIn(activityName) != null;
	}

	@Test
	public void createProcessInstanceReturnsTheIdForTheBusinessKey() {
		String id = workFlow.createProcessInstance("leave", "L1", null);
		// The instance id is the process key, a dot and the business key.
		assertEquals("leave.L1", id);
		// The first task, apply, belongs to the new instance, so its execution id equals the
		// instance id.
		assertEquals(id, workFlow.getTaskList("00000002", null).get(0).getExecutionId());
	}

	@Test
	public void variablesReadBackAndStayWithTheirInstance() {
		String first = workFlow.createProcessInstance("leave", "L1", null);
		String second = workFlow.createProcessInstance("leave", "L2", null);
		// get(0) is L1's apply task, created first; the variable set through it lands on the first
		// instance only.
		workFlow.setVariables(workFlow.getTaskList("00000002", null).get(0), "reason", "rest");
		assertEquals("rest", workFlow.getVariables(first, "reason"));
		assertNull(workFlow.getVariables(second, "reason"));
		// get(1) is L2's apply task; completing it with no variables leaves reason unset on the
		// second instance.
		workFlow.completeTask(workFlow.getTaskList("00000002", null).get(1).getId(), null);
		assertNull(workFlow.getVariables(second, "reason"));
	}

	@Test
	public void getTaskListGivesPersonalThenGroupTasksElseNull() {
		// With nothing running, the result is null rather than an empty list.
		assertNull(workFlow.getTaskList("00000002", null));
		startInAudit("L1");
		// startInAudit finished apply#1 and opened audit#2, which 00000002 sees.
		assertEquals("[audit#2]", workFlow.getTaskList("00000002", null).toString());
		workFlow.createProcessInstance("leave", "L2", null);
		// Once apply#3 exists, only that task is listed, so personal tasks replace the group ones
		// instead of being added to them.
		assertEquals("[apply#3]", workFlow.getTaskList("00000002", null).toString());
		// An activity filter keeps only tasks of that name.
		assertEquals("[audit#2]", workFlow.getTaskList("00000001", "audit").toString());
		// The name match is case-sensitive, and a filtered miss gives an empty list, not null.
		assertEquals(0, workFlow.getTaskList("00000001", "Audit").size());
	}

	@Test
	public void candidateTasksAreSortedByNameDescending() {
		startInAudit("L1");
		// Completing audit#2 with agree creates approve#3.
		workFlow.completeTask(workFlow.getTasks().get(0).getId(), "agree");
		// L2 gets apply#4, which is completed, and then audit#5.
		startInAudit("L2");
		// Sorting is by name, descending, so audit comes before approve whatever the ids.
		assertEquals("[audit#5, approve#3]", workFlow.findCandidateTasks("00000001", null).toString());
		assertEquals("[audit#5, approve#3]", workFlow.getTasks().toString());
		// Filtering on approve keeps only approve#3.
		assertEquals("[approve#3]", workFlow.findCandidateTasks("00000001", "approve").toString());
		// 00000002 is expected to see only audit#5; approve#3 is not among its candidates.
		assertEquals("[audit#5]", workFlow.findCandidateTasks("00000002", "").toString());
	}

	@Test
	public void findTasksUsesTheNewestVersion() {
		startInAudit("L1");
		// Redeploying makes version 2 (leave-2), while L1 keeps running on version 1.
		deploy();
		String second = startInAudit("L2");
		assertEquals("leave-2", workFlow.getLastProcessDefinition().getId());
		// Both instances wait in audit, but only L2's task belongs to the newest version.
		assertEquals(1, workFlow.findTasks("00000001", "audit").size());
		assertEquals(second, workFlow.findTasks("00000001", "").get(0).getExecutionId());
		// getTaskList is not limited by version, so it sees the audit tasks of both L1 and L2.
		assertEquals(2, workFlow.getTaskList("00000001", null).size());
	}

	@Test
	public void completeTaskAndSignalTakeTheNamedTransition() {
		String id = startInAudit("L1");
		// reject leads from audit#2 back to apply, which creates apply#3.
		workFlow.completeTask(workFlow.getTasks().get(0).getId(), "reject");
		assertEquals("[apply#3]", workFlow.getTaskList("00000002", null).toString());
		// Task id 3 is the apply task asserted just above.
		workFlow.completeTask("3", null);
		workFlow.completeTask(workFlow.getTasks().get(0).getId(), "agree");
		// audit#4 was agreed; completing approve#5 with no outcome leaves the instance in archive.
		workFlow.completeTask(workFlow.getTasks().get(0).getId(), null);
		// The reopen signal leads from archive back to apply.
		workFlow.signal(id, "archive", "reopen");
		assertEquals(true, isIn(id, "apply"));
		workFlow.completeTask(workFlow.getTaskList("00000002", "apply").get(0).getId(), null);
		// A reopened instance follows the same path again, from apply to audit.
		assertEquals(true, isIn(id, "audit"));
	}

	@Test
	public void endProcessInstanceEndsOnceAndDropsTasks() {
		String id = workFlow.createProcessInstance("leave", "L1", null);
		// Ends the instance while it still waits at apply.
		workFlow.endProcessInstance(id);
		assertNull(executionService.findExecutionById(id));
		assertNull(workFlow.getTaskList("00000002", null));
		// A second end on the same id is expected to pass without an exception.
		workFlow.endProcessInstance(id);
	}

	@Test
	public void deleteServiceDeletesInstancesThenTheRecord() {
		HibernateDao<Leave, String> leaveDao = (HibernateDao<Leave, String>) context.getBean("leaveDao");
		DeleteService deleteService = (DeleteService) context.getBean("deleteService");
		Leave leave = new Leave("L1", "zhang", 3);
		// The instance id is stored on the record so that deleteData can find it.
		leave.setProcessInstanceId(workFlow.createProcessInstance("leave", "L1", null));
		leaveDao.save(leave);
		String other = workFlow.createProcessInstance("leave", "L2", null);
		// Removes record L1 and instance leave.L1, but leaves L2's instance running.
		deleteService.deleteData("L1");
		assertNull(leaveDao.get(Leave.class, "L1"));
		assertNull(executionService.findProcessInstanceById("leave.L1"));
		assertNotNull(executionService.findProcessInstanceById(other));
		// Deleting the remaining instance also drops its apply task, so getTaskList goes back to
		// null.
		deleteService.deleteProcessInstance(other);
		assertNull(executionService.findProcessInstanceById(other));
		assertNull(workFlow.getTaskList("00000002", null));
	}
}
