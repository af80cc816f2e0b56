/* Stand-in for the jBPM 4 API (org.jbpm.jbpm4 is not on Maven Central): only the members this project calls. */
package org.jbpm.api;

import java.util.Map;

public interface ExecutionService {
	ProcessInstance startProcessInstanceByKey(String processDefinitionKey, Map<String, ?> variables, String processInstanceKey);

	void setVariables(String executionId, Map<String, ?> variables);

	Object getVariable(String executionId, String variableName);

	ProcessInstance findProcessInstanceById(String processInstanceId);

	Execution findExecutionById(String executionId);

	ProcessInstance signalExecutionById(String executionId, String signalName, Map<String, ?> parameters);

	void endProcessInstance(String processInstanceId, String state);

	void deleteProcessInstance(String processInstanceId);
}
