create table if not exists bp_usage_log (
	id bigint auto_increment primary key,
	ability_id varchar(64),
	ability_instance_id varchar(64),
	tenant_id varchar(64),
	service_id varchar(64),
	is_success boolean,
	done_date datetime
);

create table if not exists bp_service_catalog (
	service_catalog_id varchar(64),
	name varchar(255)
);

create table if not exists bp_catalog_services (
	service_catalog_id varchar(64),
	domain_service_id varchar(64)
);
