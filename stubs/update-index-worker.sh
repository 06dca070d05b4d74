#!/bin/sh
# Stand-in for the index-update program of the larger system. gearman-tools' worker
# (gearman -w -f updateIndex -- sh stubs/update-index-worker.sh) runs it once per job, with the
# request JSON that EchoClients sends on standard input; what it prints is the job's result.
# It logs each request and answers {"status":"true"} when the request carries an action and a
# non-empty id list, else {"status":"false"}.
request=$(cat)
echo "$(date '+%Y-%m-%d %H:%M:%S') $request" >> "${UPDATE_INDEX_LOG:-update-index.log}"
if echo "$request" | grep -q '"action":"[^"]\+"' && echo "$request" | grep -q '"id":\[[^]]'; then
	echo '{"status":"true"}'
else
	echo '{"status":"false"}'
fi
