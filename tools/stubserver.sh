#!/bin/bash
# Starts the backend stand-in (stubs/stubserver) on 127.0.0.1, port $1 (default 8088).
# Needs only a JDK and gson from the local Maven repository (fetched by the first mvn build).
set -e
root="$(cd "$(dirname "$0")/.." && pwd)"
gson="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar}"
[ -f "$gson" ] || mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.6 >/dev/null
out="$root/target/stubserver"
mkdir -p "$out"
javac -nowarn -d "$out" -cp "$gson" "$root"/stubs/stubserver/*.java
exec java -cp "$out:$gson" stubserver.StubServer "${1:-8088}"
