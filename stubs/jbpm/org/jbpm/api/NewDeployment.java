/* Stand-in for the jBPM 4 API (org.jbpm.jbpm4 is not on Maven Central): only the members this project calls. */
package org.jbpm.api;

public interface NewDeployment {
	NewDeployment addResourceFromClasspath(String resourceName);

	String deploy();
}
