/*
 * Command-line entry point that starts the Spring context, fetches the two usage-log repository
 * beans and prints the total log count plus three reports. The first two arguments bound the date
 * range of the second and third reports, while the optional third to fifth arguments only feed the
 * per-day report.
 */
package com.ai.bmg;

import com.ai.bmg.usage_log.repository.UsageLogRepository;
import com.ai.bmg.usage_log.repository.UsageLogRepositoryCustom;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 启动：按命令行给出的时间段打印调用情况
 * 
 *
 */
@SpringBootApplication
public class Application {
	public static void main(String[] args) {
		// Both date bounds are required because the last two reports read args[0] and args[1]
		// directly; with fewer arguments the usage line prints and the context is never started.
		if (args.length < 2) {
			System.out.println("usage: dateStart dateEnd [abilityId tenantId isFail]");
			return;
		}
		// Try-with-resources closes the context once the reports are printed.
		try (ConfigurableApplicationContext context = SpringApplication.run(Application.class, args)) {
			UsageLogRepository usageLogRepository = context.getBean(UsageLogRepository.class);
			UsageLogRepositoryCustom usageLogRepositoryCustom = context.getBean(UsageLogRepositoryCustom.class);
			System.out.println("usage logs: " + usageLogRepository.count());
			// Optional arguments that are absent reach the query as null, which the tests use to
			// mean no filter.
			System.out.println("usage count per day: " + usageLogRepositoryCustom
					.findUsageCountByAbilityIdAndRTenantIdGroupByDonedate(arg(args, 2), arg(args, 3), arg(args, 4)));
			System.out.println("ability invoke count: "
					+ usageLogRepositoryCustom.findAbilityInvokeCountInfoBetweenDate(args[0], args[1]));
			System.out.println("service catalog ratio: "
					+ usageLogRepositoryCustom.findAbilityServiceCatalogRatioBetweenDate(args[0], args[1]));
		}
	}

	/**
	 * Returns null instead of throwing for an absent argument; with three arguments, arg(args, 3)
	 * gives null.
	 */
	private static String arg(String[] args, int index) {
		return args.length > index ? args[index] : null;
	}
}
