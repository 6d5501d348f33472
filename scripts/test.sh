#!/bin/bash
# The test command. Maven resolves everything first, outside the namespace (plugins, dependencies,
# surefire's JUnit provider, android-all for Robolectric); then the tests run offline inside a
# private network namespace (scripts/netns.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q dependency:go-offline
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2
mvn -B -q test -DskipTests
exec bash scripts/netns.sh mvn -B -o test "$@"
