#!/bin/bash
# The start command: the app under Robolectric with the stand-ins up, inside a private network
# namespace. With a script of user steps on standard input (or -Dapp.script=FILE), it follows
# them; see stubs/hosts/stubs/AppSession.java. Without one it shows the login screen and writes
# target/app.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
exec bash scripts/netns.sh mvn -B -q -o exec:java@run-app "$@"
