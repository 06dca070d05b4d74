#!/usr/bin/env bash
# Installs (when missing), starts and stops the servers the library runs on, all on 127.0.0.1:
# searchd (SphinxQL 9306), MariaDB (3306), Redis (6379), gearmand (4730), the updateIndex worker
# and the word-segmentation stand-in (8765). Loads the schemas and the sample data.
#   bash scripts/servers.sh start | stop
# Running start twice does no harm: what already answers is left as it is, the data is reloaded.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
run=${SERVERS_DIR:-/tmp/book-search-servers}
mkdir -p "$run"

up() { (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null; }
wait_for() { # port name
	for _ in $(seq 1 60); do
		up "$1" && return 0
		sleep 0.5
	done
	echo "$2 did not start on port $1" >&2
	return 1
}

install() {
	local missing=()
	command -v searchd >/dev/null || missing+=(sphinxsearch)
	command -v mariadbd >/dev/null || missing+=(mariadb-server)
	command -v redis-server >/dev/null || missing+=(redis-server)
	command -v gearmand >/dev/null || missing+=(gearman-job-server)
	command -v gearman >/dev/null || missing+=(gearman-tools)
	if [ ${#missing[@]} -gt 0 ]; then
		apt-get update -q
		DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}"
	fi
}

start() {
	install

	if ! up 3306; then
		if [ ! -d "$run/mysql/mysql" ]; then
			mariadb-install-db --no-defaults --user=root --datadir="$run/mysql" --auth-root-authentication-method=socket >/dev/null
		fi
		nohup mariadbd --no-defaults --user=root --datadir="$run/mysql" --socket="$run/mysql.sock" \
			--bind-address=127.0.0.1 --port=3306 --pid-file="$run/mysql.pid" >"$run/mysql.log" 2>&1 &
		wait_for 3306 MariaDB
	fi
	# a MariaDB that the package's own service started answers on its default socket
	sock="$run/mysql.sock"
	[ -S "$sock" ] || sock=/run/mysqld/mysqld.sock
	mariadb --no-defaults -uroot --socket="$sock" <src/main/sql/shop-schema.sql
	mariadb --no-defaults -uroot --socket="$sock" <sample/shop-data.sql

	if ! up 9306; then
		mkdir -p "$run/sphinx/data"
		(cd "$run/sphinx" && searchd --config "$top/src/main/sphinx/sphinx.conf" >searchd.out 2>&1)
		wait_for 9306 searchd
	fi
	mariadb --no-defaults -h127.0.0.1 -P9306 <sample/index-data.sql

	if ! up 6379; then
		redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --dir "$run" \
			--pidfile "$run/redis.pid" --logfile "$run/redis.log" --save ''
		wait_for 6379 Redis
	fi

	if ! up 4730; then
		gearmand -d --listen=127.0.0.1 --port=4730 --pid-file="$run/gearmand.pid" --log-file="$run/gearmand.log"
		wait_for 4730 gearmand
	fi
	if ! { [ -f "$run/worker.pid" ] && kill -0 "$(cat "$run/worker.pid")" 2>/dev/null; }; then
		UPDATE_INDEX_LOG="$run/update-index.log" nohup gearman -h 127.0.0.1 -p 4730 -w -f updateIndex -- \
			sh "$top/stubs/update-index-worker.sh" >"$run/worker.log" 2>&1 &
		echo $! >"$run/worker.pid"
	fi

	if ! up 8765; then
		mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
		nohup java -cp "target/classes:$(cat target/classpath.txt)" segmentation.SegmentationService 8765 \
			>"$run/segmentation.log" 2>&1 &
		echo $! >"$run/segmentation.pid"
		wait_for 8765 "segmentation service"
	fi
	echo "servers up (state in $run)"
}

stop() {
	for pid in worker segmentation; do
		[ -f "$run/$pid.pid" ] && kill "$(cat "$run/$pid.pid")" 2>/dev/null || true
		rm -f "$run/$pid.pid"
	done
	[ -f "$run/sphinx/searchd.pid" ] && (cd "$run/sphinx" && searchd --config "$top/src/main/sphinx/sphinx.conf" --stopwait >/dev/null 2>&1) || true
	for pid in gearmand redis mysql; do
		[ -f "$run/$pid.pid" ] && kill "$(cat "$run/$pid.pid")" 2>/dev/null || true
	done
	echo "servers stopped"
}

case "${1:-}" in
	start) start ;;
	stop) stop ;;
	*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
