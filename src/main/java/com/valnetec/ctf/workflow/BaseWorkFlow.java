package com.valnetec.ctf.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.HistoryService;
import org.jbpm.api.ManagementService;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskQuery;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Task;

/**
 * 流程basic操作.
 * @param <T> 类型
 */
public class BaseWorkFlow<T> {
	
	/**
	 * Engine services are injected by bean name, so beans with exactly these names must exist.
	 */
	@Resource(name="processEngine")
	protected ProcessEngine processEngine;
	
	@Resource(name="taskService")
	protected TaskService taskService;
	
	@Resource(name="executionService")
	protected ExecutionService executionService;
	
	@Resource(name="repositoryService")
	protected RepositoryService repositoryService;
	
	@Resource(name="historyService")
	private HistoryService historyService;
	
	@Resource(name="managementService")
	private ManagementService managementService;

	/**
	 * 流程名称
	 */
	private String processName = "";

	public BaseWorkFlow(String processName) {	
		this.setProcessName(processName);
	}

	/**
	 * @return processEngine
	 */
	public ProcessEngine getProcessEngine() {
		return processEngine;
	}

	public void setProcessEngine(ProcessEngine processEngine) {
		this.processEngine = processEngine;
	}

	/**
	 * @return processName
	 */
	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * 建立流程实例.
	 * @param workflowName 流程名称
	 * @param objectId 注册ID
	 * @param variables 变量
	 * @return 流程ID
	 */
	public String createProcessInstance(String workflowName, String objectId, Map<String, ?> variables) {
		// objectId becomes the process instance key, which links the instance to the business
		// record.
		ProcessInstance processInstance = executionService.startProcessInstanceByKey(workflowName, variables, objectId);
		return processInstance.getId();
	}
	
	/**
	 * 放入办件流程变量.
	 * @param task 办件
	 * @param varId 变量关键字
	 * @param variableObj 变量
	 */
	public void setVariables(Task task,String varId,Object variableObj){
		// The entry is stored on the task's execution, so a later completeTask or signal of that
		// execution sees it without passing it again.
		Map<String, Object> variables = new HashMap<String,Object>();
		variables.put(varId, variableObj);
		executionService.setVariables(task.getExecutionId(), variables);
	}
	
	/**
	 * 取得流程变量.
	 * @param executionId 流程实例ID
	 * @param varId 变量关键字
	 * @return 变量
	 */
	public Object getVariables(String executionId,String varId){
		return executionService.getVariable(executionId, varId);
	}
	
	/**
	 * 取得办件.
	 * @param userId userId
	 * @return 办件
	 */
	public List<Task> getTaskList(String userId, String taskName) {
		// Personal tasks take precedence; group tasks are read only when the user has none.
		// Returns null, not an empty list, when both are empty.
		List<Task> taskList = taskService.findPersonalTasks(userId);
		if (taskList != null && taskList.size() >= 1) {
		} else {
			taskList = taskService.findGroupTasks(userId);
			if (taskList != null && taskList.size() >= 1) {
			} else {
				return null;
			}
		}
		if (taskName != null && !taskName.trim().equals("")) {
            List<Task> list = new ArrayList<Task>();
            for (int i = 0; taskList != null && i < taskList.size(); i++) {
                Task task = taskList.get(i);
                // The name match is exact and case-sensitive. A task with a null name throws
                // NullPointerException.
                if (task != null && task.getName().equals(taskName))
                    list.add(task);
            }
            return list;
        } else {
            return taskList;
        }
	}
	
	/**
	 * 根据候选人取得你的办件。
	 * @param candidate 任务候选者
	 * @return Task
	 */
	public List<Task> findCandidateTasks(String candidate, String taskName) {
		TaskQuery query = taskService.createTaskQuery().candidate(candidate);
		if (taskName!=null&&!"".equals(taskName)) {
			query.activityName(taskName);
		}
		// Results are sorted by task name, descending.
		query.orderDesc("name");
		return query.list();
	}
	
	/**
	 * 取得办件列表
	 * @param assignee 取得对象
	 * @param taskName 活动名
	 */
	public List<Task> findTasks(String assignee,String taskName) {
		// Uses the newest deployed version of this workflow, so tasks of older versions are not
		// found.
		String processDefinitionId = getLastProcessDefinition().getId();
		return findTasks(processDefinitionId,assignee,taskName);
	}
	
	/**
	 * 取得办件列表
	 * @param processDefinitionId 流程定义ID
	 * @param assignee 取得对象ID
	 * @param taskName 活动名
	 */
	public List<Task> findTasks(String processDefinitionId,String assignee,String taskName) {
		TaskQuery taskQuery = taskService.createTaskQuery().
									processDefinitionId(processDefinitionId).candidate(assignee);
		// Only the empty string turns the activity filter off; null is passed on as a filter
		// value.
		if(!"".equals(taskName)){
			taskQuery.activityName(taskName);
		}
		return taskQuery.list();
	}
	
	/**
	 * 取得最新流程定义版本.
	 * @return ProcessDefinition流程
	 */
	public ProcessDefinition getLastProcessDefinition(){
		return getLastProcessDefinition(processName);
	}
	
	/**
	 * 取得最新流程定义版本.
	 * @param processName 流程名
	 * @return ProcessDefinition流程
	 */
	public ProcessDefinition getLastProcessDefinition(String processName){
		 // Sorted by version descending, so element 0 is the newest. Throws
		 // IndexOutOfBoundsException when no definition has this name.
		 List<ProcessDefinition> processDefinitions = 
			 repositoryService.createProcessDefinitionQuery().orderDesc("versionProperty.longValue").
			                   processDefinitionName(processName).list();
		 return processDefinitions.get(0);		
	}
	
	/**
	 * 完成任务.
	 * @param taskId 任务ID
	 * @param transition 转移
	 */
	public void completeTask(String taskId, String transition) {
		taskService.completeTask(taskId, transition, null);
	}
	
	/**
	 * 换路.
	 * @param processInstanceId 流程实例ID
	 * @param stateName 状态名
	 * @param transition 转移
	 */
	public void signal(String processInstanceId, String stateName, String transition){
		ProcessInstance processInstance = executionService.findProcessInstanceById(processInstanceId);
		// Throws NullPointerException when the instance id is unknown or no execution is active in
		// stateName.
		Execution execution = processInstance.findActiveExecutionIn(stateName);
		executionService.signalExecutionById(execution.getId(), transition, null);
	}
	
	/**
	 * 结束流程实例.
	 * @param processInstanceId 流程实例ID
	 */
	public void endProcessInstance(String processInstanceId){
		Execution execution = executionService.findExecutionById(processInstanceId);
		// Instances that are unknown or already ended are left alone, so repeated calls are
		// harmless.
		if (execution!=null && !execution.isEnded()){
			executionService.endProcessInstance(processInstanceId, "ended");	
		}
	}

	/**
	 * 取得组内用户的办件.
	 * @return 办件list
	 */
	public List<Task> getTasks() {
		// The candidate id is fixed; results are sorted by name, descending.
		return taskService.createTaskQuery().
					candidate("00000001").orderDesc("name").list();
	}
}
