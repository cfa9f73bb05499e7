/*
 * JPA entity mapped to the bp_usage_log table, one row per recorded invocation of an ability
 * instance by a tenant against a service, with its outcome and completion time.
 */
package com.ai.bmg.usage_log.model;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 调用情况日志
 * 
 *
 */
@Entity
@Table(name = "bp_usage_log")
public class UsageLog {
	/**
	 * The database generates this key on insert, so it stays null on a new entity until it is
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String abilityId;

	/**
	 * The tests expect reports to count distinct values of this field, so several rows for one
	 * instance count once.
	 */
	private String abilityInstanceId;

	private String tenantId;

	/**
	 * The tests join this value to catalog service ids to group usage by catalog name.
	 */
	private String serviceId;

	/**
	 * Boxed Boolean, so it may hold null as well as true and false.
	 */
	private Boolean isSuccess;

	/**
	 * Local time with no zone; the reports select rows by the date part of this value.
	 */
	private LocalDateTime doneDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAbilityId() {
		return abilityId;
	}

	public void setAbilityId(String abilityId) {
		this.abilityId = abilityId;
	}

	public String getAbilityInstanceId() {
		return abilityInstanceId;
	}

	public void setAbilityInstanceId(String abilityInstanceId) {
		this.abilityInstanceId = abilityInstanceId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public Boolean getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public LocalDateTime getDoneDate() {
		return doneDate;
	}

	public void setDoneDate(LocalDateTime doneDate) {
		this.doneDate = doneDate;
	}
}
