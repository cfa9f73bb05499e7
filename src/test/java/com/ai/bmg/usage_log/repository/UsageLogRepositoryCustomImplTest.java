/*
 * Integration tests that seed usage logs through the JPA repository and catalog rows through
 * JdbcTemplate, then check the maps returned by the three custom report queries. Each test first
 * empties the three tables so only its own seed rows count, and the class-level transaction rolls
 * the deletes and inserts back afterward. Expected rows are maps keyed by upper-case column names,
 * with Long counts and string dates.
 */
package com.ai.bmg.usage_log.repository;

import static org.assertj.core.api.Assertions.assertThat;

import com.ai.bmg.usage_log.model.UsageLog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 调用情况查询，针对 MariaDB；每个测试在回滚的事务中运行
 * 
 *
 */
@SpringBootTest
@Transactional
class UsageLogRepositoryCustomImplTest {
	/**
	 * Fixed time inside the month-long window that the second and third tests query, so their
	 * expectations do not depend on the clock.
	 */
	private static final LocalDateTime JANUARY = LocalDateTime.of(2026, 1, 5, 10, 0);

	@Autowired
	private UsageLogRepository usageLogRepository;

	@Autowired
	private UsageLogRepositoryCustom usageLogRepositoryCustom;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * These deletes run inside each test's transaction, so they hide existing data only for that
	 * test and are rolled back with it.
	 */
	@BeforeEach
	void emptyTables() {
		jdbcTemplate.update("delete from bp_usage_log");
		jdbcTemplate.update("delete from bp_service_catalog");
		jdbcTemplate.update("delete from bp_catalog_services");
	}

	@Test
	void countsInstancesPerDayAbilityAndTenantOverLastTenDays() {
		// The per-day report takes no date range, so this test uses the current time; the row
		// twenty days old is expected to be left out.
		LocalDateTime now = LocalDateTime.now();
		log("a1", "i1", "t1", "s1", true, now);
		log("a1", "i1", "t1", "s1", false, now);
		log("a2", "i2", "t2", "s1", true, now);
		log("a1", "i3", "t1", "s1", false, now.minusDays(20));
		// Count is 1 for a1 although two rows exist: both share instance i1, giving one distinct
		// instance per day, ability and tenant.
		Map<String, Object> a1 = Map.of("COUNT", 1L, "DONE_DATE", LocalDate.now().toString(), "ABILITY_ID", "a1",
				"TENANT_ID", "t1");
		Map<String, Object> a2 = Map.of("COUNT", 1L, "DONE_DATE", LocalDate.now().toString(), "ABILITY_ID", "a2",
				"TENANT_ID", "t2");

		assertThat(usageLogRepositoryCustom.findUsageCountByAbilityIdAndRTenantIdGroupByDonedate(null, null, null))
				.containsExactlyInAnyOrder(a1, a2);
		// With "Y" only a1 remains, because only a1 has a failed row.
		assertThat(usageLogRepositoryCustom.findUsageCountByAbilityIdAndRTenantIdGroupByDonedate(null, null, "Y"))
				.containsExactly(a1);
		assertThat(usageLogRepositoryCustom.findUsageCountByAbilityIdAndRTenantIdGroupByDonedate("a2", "t2", null))
				.containsExactly(a2);
		// With an empty tenant the test expects no filtering at all, even though an ability is
		// given.
		assertThat(usageLogRepositoryCustom.findUsageCountByAbilityIdAndRTenantIdGroupByDonedate("a2", "", null))
				.containsExactlyInAnyOrder(a1, a2);
	}

	@Test
	void countsDistinctInstancesAsSuccessfulOrFailedBetweenDates() {
		log("a1", "i1", "t1", "s1", true, JANUARY);
		log("a1", "i1", "t1", "s1", false, JANUARY);
		log("a1", "i2", "t1", "s1", true, JANUARY);

		// Instance i1 has a success and a failure, i2 one success: two distinct instances, with i1
		// counted only as failed and i2 as successful.
		assertThat(usageLogRepositoryCustom.findAbilityInvokeCountInfoBetweenDate("2026-01-01", "2026-01-31"))
				.isEqualTo(Map.of("ABI_EXE_COUNT", 2L, "ABI_EXE_SUCCESS_COUNT", 1L, "ABI_EXE_FAIL_COUNT", 1L));
		// A range with no rows still yields one map of zero counts rather than an empty result.
		assertThat(usageLogRepositoryCustom.findAbilityInvokeCountInfoBetweenDate("2025-01-01", "2025-01-31"))
				.isEqualTo(Map.of("ABI_EXE_COUNT", 0L, "ABI_EXE_SUCCESS_COUNT", 0L, "ABI_EXE_FAIL_COUNT", 0L));
	}

	@Test
	void countsDistinctUsedServicesPerCatalogNameBetweenDates() {
		// Cat1 holds services s1 and s2, Cat2 holds s2 and s3, so s2 belongs to both catalogs.
		jdbcTemplate.update("insert into bp_service_catalog (service_catalog_id, name) values (?, ?), (?, ?)", "c1",
				"Cat1", "c2", "Cat2");
		jdbcTemplate.update(
				"insert into bp_catalog_services (service_catalog_id, domain_service_id) values (?, ?), (?, ?), (?, ?), (?, ?)",
				"c1", "s1", "c1", "s2", "c2", "s2", "c2", "s3");
		log("a1", "i1", "t1", "s1", true, JANUARY);
		log("a1", "i2", "t1", "s1", true, JANUARY);
		log("a1", "i3", "t1", "s2", true, JANUARY);
		log("a1", "i4", "t1", "s3", true, JANUARY.minusYears(1));

		// Cat1 counts 2 because s1 and s2 were used in range, s1 twice but counted once; Cat2
		// counts 1 for s2 alone, since the s3 log falls a year earlier.
		assertThat(usageLogRepositoryCustom.findAbilityServiceCatalogRatioBetweenDate("2026-01-01", "2026-01-31"))
				.containsExactlyInAnyOrder(Map.of("NAME", "Cat1", "COUNT", 2L), Map.of("NAME", "Cat2", "COUNT", 1L));
	}

	/**
	 * Persists one log through the repository, leaving id unset so the database assigns it.
	 */
	private void log(String abilityId, String abilityInstanceId, String tenantId, String serviceId, Boolean isSuccess,
			LocalDateTime doneDate) {
		UsageLog usageLog = new UsageLog();
		usageLog.setAbilityId(abilityId);
		usageLog.setAbilityInstanceId(abilityInstanceId);
		usageLog.setTenantId(tenantId);
		usageLog.setServiceId(serviceId);
		usageLog.setIsSuccess(isSuccess);
		usageLog.setDoneDate(doneDate);
		usageLogRepository.save(usageLog);
	}
}
