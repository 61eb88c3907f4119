#!/bin/sh
# Starts StubServer in the background on port $1 (default 8787) with stubs/server/data,
# waits until it answers, prints its pid. Log: $TMPDIR/stub-server-<port>.log. Stop: kill <pid>
DIR=$(cd "$(dirname "$0")" && pwd)
PORT=${1:-8787}
curl -s -o /dev/null "http://127.0.0.1:$PORT/" && { echo "port $PORT already in use" >&2; exit 1; }
LOG=${TMPDIR:-/tmp}/stub-server-$PORT.log
java "$DIR/StubServer.java" "$DIR/data" "$PORT" >"$LOG" 2>&1 &
PID=$!
for i in $(seq 1 100); do
  if curl -s -o /dev/null "http://127.0.0.1:$PORT/res/game_update.json"; then echo "$PID"; exit 0; fi
  kill -0 "$PID" 2>/dev/null || break
  sleep 0.2
done
echo "stub server did not start, see $LOG" >&2
kill "$PID" 2>/dev/null
exit 1
