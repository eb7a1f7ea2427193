#!/usr/bin/env bash
# The start command: builds the app, then runs it on Robolectric with the backend replacement,
# reading the user's commands from standard input (see StartApp).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore com.obtanex.yuexiangzhongyou.StartApp
