#!/usr/bin/env bash
# Starts PostgreSQL on 127.0.0.1 (port $DB_PORT, default 5432) and creates the decision builder's
# database and user (name and password: decisionbuilder). Installs Debian's package if missing.
set -euo pipefail
DB_PORT="${DB_PORT:-5432}"
DB_DATA="${DB_DATA:-/var/tmp/decisionbuilder-pgdata}"

bindir=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1 || true)
if [ -z "$bindir" ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
	# The package may start its own cluster on 5432; this script runs its own.
	service postgresql stop >/dev/null 2>&1 || true
	bindir=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
fi

as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

if [ ! -f "$DB_DATA/PG_VERSION" ]; then
	mkdir -p "$DB_DATA"
	[ "$(id -u)" = 0 ] && chown postgres: "$DB_DATA"
	as_postgres "$bindir/initdb" -D "$DB_DATA" -U postgres --auth=trust --no-locale -E UTF8 >/dev/null
fi
if ! as_postgres "$bindir/pg_ctl" -D "$DB_DATA" status >/dev/null 2>&1; then
	as_postgres "$bindir/pg_ctl" -D "$DB_DATA" -w -l "$DB_DATA/server.log" \
		-o "-c listen_addresses=127.0.0.1 -p $DB_PORT -k /tmp" start >/dev/null
fi

psql_admin() { "$bindir/psql" -h 127.0.0.1 -p "$DB_PORT" -U postgres -qtA "$@"; }
if [ -z "$(psql_admin -c "select 1 from pg_roles where rolname = 'decisionbuilder'")" ]; then
	psql_admin -c "create role decisionbuilder login password 'decisionbuilder'"
fi
if [ -z "$(psql_admin -c "select 1 from pg_database where datname = 'decisionbuilder'")" ]; then
	psql_admin -c "create database decisionbuilder owner decisionbuilder"
fi
echo "PostgreSQL is up on 127.0.0.1:$DB_PORT"
