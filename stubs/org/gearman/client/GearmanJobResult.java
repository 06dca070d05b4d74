/*
 * Stand-in for the gearman-java client (org.gearman:gearman-java): what a job's worker answered.
 * A failed job (WORK_FAIL, WORK_EXCEPTION) has empty results.
 */
package org.gearman.client;

public class GearmanJobResult {

	private final byte[] results;

	GearmanJobResult(byte[] results) {
		this.results = results;
	}

	public byte[] getResults() {
		return results;
	}
}
