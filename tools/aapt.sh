#!/usr/bin/env bash
# Runs Debian's aapt over the app's res/ and every unpacked AAR's res/: writes R.java for the app,
# its own R packages and the AARs' packages (target/aapt/gen), the resource APK, and Robolectric's
# test_config.properties (binary resource mode).
set -euo pipefail
base=${1:-$(pwd)}
t=$base/target
out=$t/aapt
framework=/usr/share/android-framework-res/framework-res.apk
stamp=$out/.stamp
inputs=x
if [ -f "$stamp" ]; then
  inputs=$( (find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$base/tools/aapt.sh" -newer "$stamp"; find "$t/aar" -name .done -newer "$stamp") 2>/dev/null | head -1 || true)
fi
if [ -z "$inputs" ] && [ -f "$out/resources.apk" ]; then
  echo "aapt: up to date"
else
  rm -rf "$out/gen"; mkdir -p "$out/gen" "$out/assets"
  res=(-S "$base/src/main/res")
  pkgs=com.beltavio.android.ui:com.beltavio.android.commons:com.beltavio.android.mirada
  for d in "$t"/aar/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 reads no <id name=".."/> tag in values: write it as an item
      grep -rlE '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
      res+=(-S "$d/res")
    fi
    if [ -f "$d/AndroidManifest.xml" ] && { [ -d "$d/res" ] || [ -s "$d/R.txt" ]; }; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && case ":$pkgs:" in *":$p:"*) ;; *) pkgs=$pkgs:$p ;; esac
    fi
    if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$out/assets/"; fi
  done
  [ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/assets/"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$out/assets" -I "$framework" \
    --extra-packages "$pkgs" -J "$out/gen" -F "$out/resources.apk"
  touch "$stamp"
fi
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.apk
android_custom_package=com.beltavio.android.gps
PROPS
