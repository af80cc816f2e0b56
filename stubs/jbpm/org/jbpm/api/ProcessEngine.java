/* Stand-in for the jBPM 4 API (org.jbpm.jbpm4 is not on Maven Central): only the members this project calls. */
package org.jbpm.api;

public interface ProcessEngine {
	RepositoryService getRepositoryService();

	ExecutionService getExecutionService();

	TaskService getTaskService();

	HistoryService getHistoryService();

	ManagementService getManagementService();
}
