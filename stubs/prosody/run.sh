#!/bin/bash
# Stands in for the appliance cloud's XMPP server: starts (in the background) or stops Debian's
# prosody with stubs/prosody/prosody.cfg.lua; data, pid and log in target/prosody (data wiped at
# each start). Run only inside the private network namespace (scripts/netns.sh calls it).
set -eu
cd "$(dirname "$0")/../.."
export PROSODY_DIR="$PWD/target/prosody"
pidfile="$PROSODY_DIR/prosody.pid"
case "${1:-}" in
start)
	rm -rf "$PROSODY_DIR/data"
	mkdir -p "$PROSODY_DIR/data" "$PROSODY_DIR/certs"
	prosody --config "$PWD/stubs/prosody/prosody.cfg.lua" -F >>"$PROSODY_DIR/stdout.log" 2>&1 &
	pid=$!
	for _ in $(seq 100); do
		if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then exit 0; fi
		kill -0 "$pid" 2>/dev/null || break
		sleep 0.1
	done
	echo "prosody did not start; see $PROSODY_DIR/prosody.log and stdout.log" >&2
	kill "$pid" 2>/dev/null || true
	exit 1
	;;
stop)
	[ -f "$pidfile" ] || exit 0
	pid=$(cat "$pidfile")
	kill "$pid" 2>/dev/null || exit 0
	for _ in $(seq 50); do
		kill -0 "$pid" 2>/dev/null || exit 0
		sleep 0.1
	done
	kill -9 "$pid" 2>/dev/null || true
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
