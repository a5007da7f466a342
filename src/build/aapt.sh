#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put the AARs in target/aars.
# 1. unzips each AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
# 2. aapt (v1) links src/main/res + every AAR's res against Debian's framework-res.apk (API 29) into
#    target/resources.ap_ and writes R.java for the app package and every AAR package with resources
# 3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes
# Needs: apt-get install -y aapt android-framework-res unzip
# Usage: aapt.sh <basedir> <build-dir>
set -euo pipefail
base=$1 out=$2
manifest=$base/src/main/AndroidManifest.xml
apk=$out/resources.ap_
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
res=(-S "$base/src/main/res") pkgs=()
mkdir -p "$out/classes" "$out/generated-sources/r"
for aar in "$out"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 knows <item type="id"/> but not the <id/> tag (lifecycle-viewmodel, savedstate)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id /<item type="id" /g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(pkg "$d/AndroidManifest.xml")")
  fi
done
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out/generated-sources/r" -F "$apk"
mkdir -p "$out/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$apk" "$(pkg "$manifest")" > "$out/test-classes/com/android/tools/test_config.properties"
