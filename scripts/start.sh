#!/bin/bash
# The start command: the app under Robolectric with the stand-ins up, inside a private network
# namespace. With user steps on standard input (or -Dapp.script=FILE) it follows them (see
# stubs/hosts/stubs/AppSession.java); without, it shows the login screen and writes target/app.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
if [ ! -t 0 ]; then
	cat > target/app-steps.txt
	set -- -Dapp.script=target/app-steps.txt "$@"
fi
mvn -B -q test-compile < /dev/null
exec bash scripts/netns.sh mvn -B -q -o exec:java@run-app "$@" < /dev/null
