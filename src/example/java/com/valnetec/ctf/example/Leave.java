/*
 * Carries one leave request as a JavaBean. The three-argument constructor fills only id, applicant
 * and days, so processInstanceId and the two bounds stay null until they are set.
 */
package com.valnetec.ctf.example;

/**
 * 请假单: the example entity, with the id of its process instance. minDays and maxDays are not
 * mapped; queryList reads them as bounds on days.
 */
public class Leave {
	private String id;

	private String applicant;

	/**
	 * Integer rather than int, so an unset value is null and does not restrict findByExample or
	 * queryList.
	 */
	private Integer days;

	private String processInstanceId;

	private Integer minDays;

	private Integer maxDays;

	public Leave() {
	}

	public Leave(String id, String applicant, Integer days) {
		this.id = id;
		this.applicant = applicant;
		this.days = days;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public Integer getDays() {
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public Integer getMinDays() {
		return minDays;
	}

	public void setMinDays(Integer minDays) {
		this.minDays = minDays;
	}

	public Integer getMaxDays() {
		return maxDays;
	}

	public void setMaxDays(Integer maxDays) {
		this.maxDays = maxDays;
	}

	/**
	 * Joins id, applicant and days with spaces, e.g. a3 zhang 7, which DataAccessTest compares as
	 * text; a null field prints as null.
	 */
	public String toString() {
		return id + " " + applicant + " " + days;
	}
}
