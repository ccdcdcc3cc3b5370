#!/usr/bin/env bash
# Builds Leaderboard and starts it in MicroEmulator's window, beside the course manager stand-in
# (stubs/coursemanager) on a free loopback port; the stand-in stops when the emulator ends.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
rm -f target/server.port
java -cp target/classes coursemanager.CourseManagerServer 0 stubs/coursemanager/courses > target/server.port &
trap "kill $!" EXIT
until [ -s target/server.port ]; do sleep 0.2; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$(cat target/server.port)" \
	-cp "$(cat target/classpath.txt)" org.microemu.app.Main --appclassloader relaxed \
	--appclasspath target/leaderboard-1.0.0.jar com.lanlenia.apps.leaderboard.common.LeaderboardMidlet \
	--propertiesjad src/main/jad/Leaderboard.jad
