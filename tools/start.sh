#!/usr/bin/env bash
# Starts the app under Robolectric and plays the caller's part from standard input:
#   tools/start.sh rn < calls.txt      (see src/test/java/com/drabeza/playkids/Start.java)
set -e
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false -Dstart="${1:-rn}" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.drabeza.playkids.Start
