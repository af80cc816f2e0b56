/* Stand-in for the jBPM 4 API (org.jbpm.jbpm4 is not on Maven Central): only the members this project calls. */
package org.jbpm.api.task;

public interface Task {
	String getId();

	String getAssignee();

	String getName();

	String getExecutionId();
}
