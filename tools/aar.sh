#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar-files, target/aar-test-files): their classes onto the
# class path (target/classes, target/test-classes), their res/ and manifests under target/aar/, then
# runs aapt (tools/aapt.sh) to make R and the resource APK. uCrop, built on the old support library,
# is first rewritten to AndroidX names by Jetifier (tools/Jetify.java; $2 is Jetifier's class path).
set -euo pipefail
base=${1:-$(pwd)}
jetifier_cp=${2:-}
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
    if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ] || [ "$base/tools/aar.sh" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      src=$f
      case $name in com.yalantis.ucrop-*) java -cp "$jetifier_cp" "$base/tools/Jetify.java" "$f" "$d/jetified.aar"; src=$d/jetified.aar ;; esac
      unzip -qq -o "$src" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt 'assets/*' -d "$d" || ok_unzip $?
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
