/* Stand-in for the jBPM 4 API (org.jbpm.jbpm4 is not on Maven Central): only the members this project calls. */
package org.jbpm.api;

import java.util.List;

import org.jbpm.api.task.Task;

public interface TaskQuery {
	TaskQuery candidate(String userId);

	TaskQuery activityName(String activityName);

	TaskQuery processDefinitionId(String processDefinitionId);

	TaskQuery orderDesc(String property);

	List<Task> list();
}
