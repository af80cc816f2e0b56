/* Stand-in for jBPM 4 (org.jbpm.jbpm4 is not on Maven Central): an in-memory process engine
 * that runs a jPDL subset (start, state, task, end). One object serves every service. */
package org.jbpm.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jbpm.api.task.Task;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class InMemoryProcessEngine implements ProcessEngine, RepositoryService, ExecutionService, TaskService,
		HistoryService, ManagementService {

	/** Deployed definitions, oldest first. */
	private final List<Definition> definitions = new ArrayList<Definition>();

	/** Running process instances by id. */
	private final Map<String, Instance> instances = new HashMap<String, Instance>();

	/** Open tasks by id. */
	private final Map<String, TaskImpl> tasks = new LinkedHashMap<String, TaskImpl>();

	private int taskCount;

	public RepositoryService getRepositoryService() {
		return this;
	}

	public ExecutionService getExecutionService() {
		return this;
	}

	public TaskService getTaskService() {
		return this;
	}

	public HistoryService getHistoryService() {
		return this;
	}

	public ManagementService getManagementService() {
		return this;
	}

	public NewDeployment createDeployment() {
		return new NewDeployment() {
			private final List<String> resources = new ArrayList<String>();

			public NewDeployment addResourceFromClasspath(String resourceName) {
				resources.add(resourceName);
				return this;
			}

			public String deploy() {
				for (String resource : resources) {
					parse(resource);
				}
				return String.valueOf(definitions.size());
			}
		};
	}

	/** Reads a jPDL resource as a new version of its process key. */
	private void parse(String resource) {
		Element process;
		try {
			process = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(getClass().getClassLoader().getResourceAsStream(resource)).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read " + resource, e);
		}
		Definition definition = new Definition();
		definition.name = process.getAttribute("name");
		definition.key = process.hasAttribute("key") ? process.getAttribute("key") : definition.name;
		int version = 1;
		for (Definition other : definitions) {
			if (other.key.equals(definition.key)) {
				version++;
			}
		}
		definition.id = definition.key + "-" + version;
		NodeList nodes = process.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				Element activity = (Element) nodes.item(i);
				definition.activities.put(activity.getAttribute("name"), activity);
				if ("start".equals(activity.getTagName())) {
					definition.start = activity;
				}
			}
		}
		definitions.add(definition);
	}

	public ProcessDefinitionQuery createProcessDefinitionQuery() {
		return new ProcessDefinitionQuery() {
			private String name;

			private boolean desc;

			public ProcessDefinitionQuery processDefinitionName(String name) {
				this.name = name;
				return this;
			}

			/** Orders by version, the only order this stand-in knows. */
			public ProcessDefinitionQuery orderDesc(String property) {
				// The property is ignored here; jBPM 4 sorts by whichever property it is given.
				desc = true;
				return this;
			}

			public List<ProcessDefinition> list() {
				List<ProcessDefinition> list = new ArrayList<ProcessDefinition>();
				for (Definition definition : definitions) {
					if (name == null || name.equals(definition.name)) {
						list.add(desc ? 0 : list.size(), definition);
					}
				}
				return list;
			}
		};
	}

	public ProcessInstance startProcessInstanceByKey(String key, Map<String, ?> variables, String processInstanceKey) {
		Instance instance = new Instance();
		for (Definition definition : definitions) {
			if (definition.key.equals(key)) {
				instance.definition = definition;
			}
		}
		instance.id = key + "." + processInstanceKey;
		instances.put(instance.id, instance);
		setVariables(instance.id, variables);
		take(instance, instance.definition.start, null);
		return instance;
	}

	public void setVariables(String executionId, Map<String, ?> variables) {
		if (variables != null) {
			instances.get(executionId).variables.putAll(variables);
		}
	}

	public Object getVariable(String executionId, String variableName) {
		return instances.get(executionId).variables.get(variableName);
	}

	public ProcessInstance findProcessInstanceById(String processInstanceId) {
		return instances.get(processInstanceId);
	}

	public Execution findExecutionById(String executionId) {
		return instances.get(executionId);
	}

	public ProcessInstance signalExecutionById(String executionId, String signalName, Map<String, ?> parameters) {
		Instance instance = instances.get(executionId);
		setVariables(executionId, parameters);
		take(instance, instance.definition.activities.get(instance.activity), signalName);
		return instance;
	}

	public void endProcessInstance(String processInstanceId, String state) {
		instances.get(processInstanceId).ended = true;
		deleteProcessInstance(processInstanceId);
	}

	public void deleteProcessInstance(String processInstanceId) {
		instances.remove(processInstanceId);
		for (TaskImpl task : new ArrayList<TaskImpl>(tasks.values())) {
			if (task.instance.id.equals(processInstanceId)) {
				tasks.remove(task.id);
			}
		}
	}

	/** Leaves the activity by the named transition, or by the first one when the name is null. */
	private void take(Instance instance, Element activity, String transitionName) {
		NodeList transitions = activity.getElementsByTagName("transition");
		for (int i = 0; i < transitions.getLength(); i++) {
			Element transition = (Element) transitions.item(i);
			if (transitionName == null || transitionName.equals(transition.getAttribute("name"))) {
				enter(instance, transition.getAttribute("to"));
				return;
			}
		}
		throw new IllegalArgumentException("no transition " + transitionName + " from " + activity.getAttribute("name"));
	}

	/** A task waits for completeTask, a state for a signal; an end ends the instance. */
	private void enter(Instance instance, String activityName) {
		Element activity = instance.definition.activities.get(activityName);
		instance.activity = activityName;
		// Any other tag, such as state, leaves the instance waiting here. This stub never moves on
		// by itself, whereas jBPM 4 runs activities such as decision or fork without waiting.
		if ("end".equals(activity.getTagName())) {
			endProcessInstance(instance.id, "ended");
		} else if ("task".equals(activity.getTagName())) {
			TaskImpl task = new TaskImpl();
			task.id = String.valueOf(++taskCount);
			task.name = activityName;
			task.assignee = activity.hasAttribute("assignee") ? activity.getAttribute("assignee") : null;
			task.candidates = Arrays.asList(activity.getAttribute("candidate-users").split(","));
			task.instance = instance;
			tasks.put(task.id, task);
		}
	}

	public List<Task> findPersonalTasks(String userId) {
		List<Task> list = new ArrayList<Task>();
		for (TaskImpl task : tasks.values()) {
			if (userId.equals(task.assignee)) {
				list.add(task);
			}
		}
		return list;
	}

	public List<Task> findGroupTasks(String userId) {
		return createTaskQuery().candidate(userId).list();
	}

	public void completeTask(String taskId, String outcome, Map<String, ?> variables) {
		TaskImpl task = tasks.remove(taskId);
		setVariables(task.instance.id, variables);
		take(task.instance, task.instance.definition.activities.get(task.name), outcome);
	}

	public TaskQuery createTaskQuery() {
		return new TaskQuery() {
			private String candidate, activityName, processDefinitionId;

			private boolean desc;

			/** Unassigned tasks that list the user as a candidate. */
			public TaskQuery candidate(String userId) {
				candidate = userId;
				return this;
			}

			public TaskQuery activityName(String activityName) {
				this.activityName = activityName;
				return this;
			}

			public TaskQuery processDefinitionId(String processDefinitionId) {
				this.processDefinitionId = processDefinitionId;
				return this;
			}

			/** Orders by task name, the only order this stand-in knows. */
			public TaskQuery orderDesc(String property) {
				// The property is ignored here; jBPM 4 sorts by whichever property it is given.
				desc = true;
				return this;
			}

			public List<Task> list() {
				List<Task> list = new ArrayList<Task>();
				for (TaskImpl task : tasks.values()) {
					// Candidates match only the user ids listed in candidate-users. jBPM 4 also
					// matches tasks offered to the user's groups.
					if ((candidate == null || task.assignee == null && task.candidates.contains(candidate))
							&& (activityName == null || activityName.equals(task.name))
							&& (processDefinitionId == null || processDefinitionId.equals(task.instance.definition.id))) {
						list.add(task);
					}
				}
				if (desc) {
					Collections.sort(list, new Comparator<Task>() {
						public int compare(Task a, Task b) {
							return b.getName().compareTo(a.getName());
						}
					});
				}
				return list;
			}
		};
	}

	private static class Definition implements ProcessDefinition {
		String id, name, key;

		Element start;

		final Map<String, Element> activities = new HashMap<String, Element>();

		public String getId() {
			return id;
		}
	}

	private static class Instance implements ProcessInstance {
		String id, activity;

		Definition definition;

		boolean ended;

		final Map<String, Object> variables = new HashMap<String, Object>();

		public String getId() {
			return id;
		}

		public boolean isEnded() {
			return ended;
		}

		public Execution findActiveExecutionIn(String activityName) {
			// Only the instance itself is checked, since this stub creates no child executions;
			// jBPM 4 also searches the child executions of a fork.
			return !ended && activityName.equals(activity) ? this : null;
		}
	}

	private static class TaskImpl implements Task {
		String id, name, assignee;

		List<String> candidates;

		Instance instance;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getAssignee() {
			return assignee;
		}

		public String getExecutionId() {
			return instance.id;
		}

		public String toString() {
			return name + "#" + id;
		}
	}
}
