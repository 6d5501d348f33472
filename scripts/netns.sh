#!/bin/bash
# Runs a command inside a private network namespace: loopback only, up, with multicast on and a
# route for 224.0.0.0/4, so mDNS works and nothing leaves the machine. Prosody (stubs/prosody)
# runs there too while the command runs.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ -z "${AUCMA_NETNS:-}" ]; then
	exec env AUCMA_NETNS=1 unshare -n bash "$0" "$@"
fi
ip link set lo up
ip link set lo multicast on
ip route add 224.0.0.0/4 dev lo
if [ -x stubs/prosody/run.sh ]; then
	stubs/prosody/run.sh start
	trap 'stubs/prosody/run.sh stop' EXIT
fi
"$@"
