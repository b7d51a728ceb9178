#!/bin/bash
# Takes the AARs that Maven copied to target/aar apart (classes onto the class path, res/ to aapt)
# and runs aapt once: the resource table, both R classes and Robolectric's test_config.properties.
set -e
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
GEN=$T/generated-sources/r
CONF=$T/generated-test-resources/com/android/tools
mkdir -p "$T/aar-x" "$T/classes" "$GEN" "$CONF" "$B/src/main/assets"
RES=()
PKGS=com.galnelor.run
for a in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$T/classes" -x 'META-INF/*' >/dev/null
    done
  fi
  if [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    PKGS=$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  -A "$B/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$T/resources.ap_" --extra-packages "$PKGS"
cat > "$CONF/test_config.properties" <<CONF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.platform.dai
CONF
