#!/bin/sh
# The start command: builds the app, starts the content-server stand-in and runs the app under Robolectric in the
# phone's place (stubs/host). Commands come from standard input; arguments are Java options (-Dstub.playServices=false
# for a phone without Play services); see README.md.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java "$@" -cp "target/test-classes:target/classes:target/aar/classes.jar:$(cat target/classpath.txt)" host.Start
