#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar-files, target/aar-test-files): their classes onto the
# class path (target/classes, target/test-classes), their res/ and manifests under target/aar/, then
# runs aapt (tools/aapt.sh) to make R and the resource APK.
set -euo pipefail
base=${1:-$(pwd)}
t=$base/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes"
# unzip: 1 = warnings only, 11 = no file matched (both fine)
ok_unzip() { [ "$1" -eq 1 ] || [ "$1" -eq 11 ]; }
unpack() { # $1 dir of .aar files, $2 classes dir
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    d=$t/aar/$name
    if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qq -o "$f" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt 'assets/*' -d "$d" || ok_unzip $?
      touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qq -o "$j" -d "$2" -x META-INF/MANIFEST.MF 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || ok_unzip $?
    done
  done
}
unpack "$t/aar-files" "$t/classes"
unpack "$t/aar-test-files" "$t/test-classes"
exec bash "$base/tools/aapt.sh" "$base"
