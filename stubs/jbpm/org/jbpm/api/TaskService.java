/* Stand-in for the jBPM 4 API (org.jbpm.jbpm4 is not on Maven Central): only the members this project calls. */
package org.jbpm.api;

import java.util.List;
import java.util.Map;

import org.jbpm.api.task.Task;

public interface TaskService {
	List<Task> findPersonalTasks(String userId);

	List<Task> findGroupTasks(String userId);

	TaskQuery createTaskQuery();

	void completeTask(String taskId, String outcome, Map<String, ?> variables);
}
