#!/usr/bin/env bash
# Builds Leaderboard and starts it in MicroEmulator's window.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
java -cp "$(cat target/classpath.txt)" org.microemu.app.Main --appclassloader relaxed \
	--appclasspath target/leaderboard-1.0.0.jar com.lanlenia.apps.leaderboard.common.LeaderboardMidlet \
	--propertiesjad src/main/jad/Leaderboard.jad
