package com.ai.bmg.usage_log.repository;

import com.ai.bmg.usage_log.model.UsageLog;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * 调用情况
 * 
 *
 */
public interface UsageLogRepository extends JpaRepository<UsageLog, Serializable> {}
