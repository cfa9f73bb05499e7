package com.ai.bmg.usage_log.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 服务使用情况扩展
 * 
 *
 */
@Repository
public interface UsageLogRepositoryCustom {
	/**
	 * 查询一段时间内每天每个ability的使用量
	 * 
	 * @return
	 */
	public List<Map> findUsageCountByAbilityIdAndRTenantIdGroupByDonedate(String abilityId, String tenantId,
			String isFail);

	/**
	 * 
	 * 描述：根据时间查询时间段内查询分析能力调用情况
	 * 
	 */
	public Map findAbilityInvokeCountInfoBetweenDate(String dateStart, String dateEnd);

	/**
	 * 统计时间内服务目录调用比例
	 * 
	 * @param dateStart
	 * @param dateEnd
	 * @return
	 */
	public List<Map> findAbilityServiceCatalogRatioBetweenDate(String dateStart, String dateEnd);
}
