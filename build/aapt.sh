#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes to target/classes) and target/test-aar
# (classes to target/test-classes), and links the app's resources with those of the AARs: writes
# R.java for the app and each AAR package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
res=(-S src/main/res); pk=()
unpack() { # AAR, classes dir
  local d=${1%.aar}; rm -rf "$d"; unzip -qo "$1" -d "$d"; mkdir -p "$2"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$2"
  return 0
}
for a in target/test-aar/*.aar; do [ -f "$a" ] && unpack "$a" target/test-classes; done
for a in target/aar/*.aar; do
  unpack "$a" target/classes; d=${a%.aar}
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p target/generated-sources/r
pk+=(com.afollestad.materialcamera); extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -A src/main/assets --extra-packages "$extra" -F target/resources.ap_
