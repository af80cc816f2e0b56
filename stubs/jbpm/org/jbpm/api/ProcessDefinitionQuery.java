/* Stand-in for the jBPM 4 API (org.jbpm.jbpm4 is not on Maven Central): only the members this project calls. */
package org.jbpm.api;

import java.util.List;

public interface ProcessDefinitionQuery {
	ProcessDefinitionQuery processDefinitionName(String name);

	ProcessDefinitionQuery orderDesc(String property);

	List<ProcessDefinition> list();
}
