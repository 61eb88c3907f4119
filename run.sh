#!/bin/sh
# Starts the app under Robolectric, its host here: the stub server from stubs/server runs on
# 127.0.0.1:8787 (the settings' defaults point there), the launcher activity is launched and run
# until the game screen is up; what the screens showed is printed as "[start] ..." lines.
set -e
cd "$(dirname "$0")"
PID=$(sh stubs/server/start.sh 8787)
trap 'kill $PID' EXIT
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false | grep -E '^\[start\]'
echo "stub server log:"; cat "${TMPDIR:-/tmp}/stub-server-8787.log"
