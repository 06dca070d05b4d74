/*
 * Stand-in for the gearman-java client (org.gearman:gearman-java): a job to submit.
 */
package org.gearman.client;

public interface GearmanJob {

	String getFunctionName();

	byte[] getData();

	String getUniqueId();
}
