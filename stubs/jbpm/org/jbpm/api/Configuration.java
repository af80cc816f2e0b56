/* Stand-in for the jBPM 4 API (org.jbpm.jbpm4 is not on Maven Central): only the members this project calls. */
package org.jbpm.api;

/**
 * Builds the in-memory process engine of this stand-in.
 */
public class Configuration {
	public ProcessEngine buildProcessEngine() {
		return new InMemoryProcessEngine();
	}
}
