/*
 * Runs native SQL over the usage log through the injected EntityManager and reshapes each raw
 * Object[] result row into a Map with upper-case keys. One query counts distinct ability instances
 * per day, ability and tenant over a recent window; one tallies instance success and failure
 * between two dates; one counts distinct logged services per catalog name. No state is kept
 * between calls apart from the shared EntityManager.
 */
package com.ai.bmg.usage_log.repository;

import com.ai.bmg.usage_log.model.UsageLog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class UsageLogRepositoryCustomImpl implements UsageLogRepositoryCustom {
	@PersistenceContext
	private EntityManager entityManager;

	@SuppressWarnings("unchecked")
	@Override
	public List<Map> findUsageCountByAbilityIdAndRTenantIdGroupByDonedate(String abilityId, String tenantId,
			String isFail) {
		// The inner query keeps one row per instance, day, ability and tenant, so the outer
		// count(*) counts distinct instances per day: instance A logged three times and B once on
		// one day gives COUNT 2.
		StringBuilder stringBuilder = new StringBuilder(
				"select count(*),m.done_date, m.ability_id,m.tenant_id from (");
		stringBuilder.append(
				" select date_format(su.done_date, '%Y-%m-%d') as done_date, su.ability_instance_id, su.ability_id, su.tenant_id")
				.append(" from bp_usage_log su ")
				.append(" where DATE_SUB(CURDATE(), INTERVAL 10 DAY) < date(done_date) ");
		// Only the exact string "Y" limits rows to failures; null or any other value keeps every
		// outcome.
		if ("Y".equals(isFail)) {
			stringBuilder.append(" and su.is_success = false");
		}
		// Both ids must be non-empty to filter; if either is empty, all abilities and tenants are
		// returned. The same flag guards the parameter binding below, so bound positions always
		// match the appended placeholders.
		boolean filterByAbilityAndTenant = StringUtils.isNotEmpty(abilityId) && StringUtils.isNotEmpty(tenantId);
		if (filterByAbilityAndTenant) {
			stringBuilder.append(" and su.ability_id = ?1")
					.append(" and su.tenant_id = ?2");
		}
		stringBuilder
				.append(" group by su.ability_instance_id, date_format(su.done_date, '%Y-%m-%d'), su.ability_id, su.tenant_id")
				.append(" order by su.done_date").append(" )m")
				.append(" group by m.done_date, m.tenant_id, m.ability_id");
		Query query = entityManager.createNativeQuery(stringBuilder.toString());
		if (filterByAbilityAndTenant) {
			query.setParameter(1, abilityId);
			query.setParameter(2, tenantId);
		}
		List list = query.getResultList();
		List<Map> retList = new ArrayList<Map>();
		if (null != list && list.size() > 0) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object obj = iterator.next();
				if (obj instanceof Object[]) {
					Object[] arr = (Object[]) obj;
					Map map = new HashMap();
					// A null column leaves its key out of the map rather than storing null; the
					// count column is cast to BigInteger and stored as a long.
					if (arr[0] != null) {
						map.put("COUNT", ((BigInteger) arr[0]).longValue());

					}
					if (arr[1] != null) {
						map.put("DONE_DATE", arr[1].toString());

					}
					if (arr[2] != null) {
						map.put("ABILITY_ID", arr[2].toString());

					}
					if (arr[3] != null) {
						map.put("TENANT_ID", arr[3].toString());

					}
					retList.add(map);
				}

			}
		}
		return retList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map findAbilityInvokeCountInfoBetweenDate(String dateStart, String dateEnd) {
		// BETWEEN includes both ends, and the date strings are passed to the database as given.
		String sql = "select t.ability_id,t.is_success,t.ability_instance_id from bp_usage_log t where t.done_date between ?1 and ?2";
		List list = entityManager.createNativeQuery(sql).setParameter(1, dateStart).setParameter(2, dateEnd)
				.getResultList();
		Map map = new HashMap();
		// Zero defaults mean an empty result still returns all three keys.
		map.put("ABI_EXE_COUNT", 0L);
		map.put("ABI_EXE_SUCCESS_COUNT", 0L);
		map.put("ABI_EXE_FAIL_COUNT", 0L);
		if (null != list && list.size() > 0) {
			long totalCount = 0; // 总的执行次数
			long successCount = 0;
			long failCount = 0;
			// countSet gives the total of distinct instance ids, while successMap holds one
			// outcome per instance.
			Set<String> countSet = new HashSet<String>();// 计算能力执行记录的总次数
			Map<String, Boolean> successMap = new HashMap<>();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object obj = iterator.next();
				if (obj instanceof Object[]) {
					Object[] arr = (Object[]) obj;
					UsageLog usageLog = new UsageLog();
					usageLog.setAbilityId((String) arr[0]);
					usageLog.setIsSuccess((Boolean) arr[1]);
					usageLog.setAbilityInstanceId((String) arr[2]);
					countSet.add(usageLog.getAbilityInstanceId());
					// Once an instance has a false row it stays failed: rows true, false, true for
					// one instance leave false, counting one failure and no success.
					if (successMap.containsKey(usageLog.getAbilityInstanceId())
							&& !successMap.get(usageLog.getAbilityInstanceId())) {
						continue;
					} else {
						successMap.put(usageLog.getAbilityInstanceId(), usageLog.getIsSuccess());
					}
				}

			}
			totalCount = countSet.size();
			// Every instance id in countSet is also a key here, so success and failure counts add
			// up to the total.
			for (String ab_ins_id : successMap.keySet()) {
				if (successMap.get(ab_ins_id)) {
					successCount++;
				} else {
					failCount++;
				}
			}
			map.put("ABI_EXE_COUNT", totalCount);
			map.put("ABI_EXE_SUCCESS_COUNT", successCount);
			map.put("ABI_EXE_FAIL_COUNT", failCount);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map> findAbilityServiceCatalogRatioBetweenDate(String dateStart, String dateEnd) {
		String sql = "select t.ability_id,t.is_success,t.ability_instance_id from bp_usage_log t where t.done_date between '"
				+ dateStart + "' and '" + dateEnd + "'";

		// The inner query collapses log rows to one per service_id, then joins through the mapping
		// table to catalog names, so a service mapped to two catalogs counts once in each.
		sql = "select c.`name`, count(*) as service_num"
                + " from (select t.service_id from bp_usage_log t "
                + "where t.done_date between ?1 and ?2"
                + " group by t.service_id) a "
                + "join  bp_catalog_services b "
                + "on a.service_id = b.domain_service_id join bp_service_catalog c "
                + "on b.service_catalog_id = c.service_catalog_id"
                + " group by c.`name`";
		List list = entityManager.createNativeQuery(sql).setParameter(1, dateStart).setParameter(2, dateEnd)
				.getResultList();
		List<Map> listMap = new ArrayList<Map>();
		Map map = null;
		if (null != list && list.size() > 0) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object obj = iterator.next();
				if (obj instanceof Object[]) {
					Object[] arr = (Object[]) obj;
					map = new HashMap();
                    map.put("NAME", arr[0]);
					// NAME keeps the raw column object, while the count is cast to BigInteger and
					// stored as a long.
					map.put("COUNT", ((BigInteger) arr[1]).longValue());

					listMap.add(map);
				}

			}
		}
		return listMap;
	}

}
