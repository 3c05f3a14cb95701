#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend) on 127.0.0.1:80, runs the given command, then stops it.
# Usage: bash stubs/with-backend.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
java stubs/backend/Backend.java > /tmp/backend-stand-in.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for i in $(seq 100); do
	(exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
	kill -0 $pid 2>/dev/null || { cat /tmp/backend-stand-in.log; exit 1; }
	sleep 0.2
done
"$@"
