#!/bin/bash
# The start command: builds the app, then runs it (StartApp, src/test/java/.../start) under
# Robolectric from its launcher, with the backend stand-in on 127.0.0.1:8765; it prints each screen
# the app reaches and saves its screenshot in target/start.
#   ./start.sh                                   the launcher: splash, then the kiosk
#   ./start.sh purple://kiosk/issue/<id>/open    a deep link, followed to its screen
# Extra Maven arguments (e.g. -o for offline) go in MAVEN_ARGS.
set -e
cd "$(dirname "$0")"
mvn -B -q $MAVEN_ARGS test-compile
mvn -B -q $MAVEN_ARGS dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.lang=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" \
    com.raltalor.purple.android.start.StartApp "$@"
