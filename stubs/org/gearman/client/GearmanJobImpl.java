/*
 * Stand-in for the gearman-java client (org.gearman:gearman-java): a job to submit.
 */
package org.gearman.client;

public class GearmanJobImpl implements GearmanJob {

	private final String functionName;
	private final byte[] data;
	private final String uniqueId;

	private GearmanJobImpl(String functionName, byte[] data, String uniqueId) {
		this.functionName = functionName;
		this.data = data;
		this.uniqueId = uniqueId == null ? "" : uniqueId;
	}

	public static GearmanJob createJob(String functionName, byte[] data, String uniqueId) {
		return new GearmanJobImpl(functionName, data, uniqueId);
	}

	public String getFunctionName() {
		return functionName;
	}

	public byte[] getData() {
		return data;
	}

	public String getUniqueId() {
		return uniqueId;
	}
}
