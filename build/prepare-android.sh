#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar/{main,test}, puts their classes on the class path
# (main AARs into target/classes, test-only AARs into target/test-classes) and runs aapt once:
# R classes into target/generated-sources/r, the resource apk into target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES="" PKGS=""
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  case "$aar" in
    */test/*) [ -f "$T/aar/main/$name.aar" ] && continue; out="$T/test-classes" ;;
    *) out="$T/classes" ;;
  esac
  dir="$T/aar/x/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  if [ -d "$dir/res" ] && [ "$out" = "$T/classes" ]; then
    # aapt 10 rejects <id name="x"/>
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    RES="$RES -S $dir/res"
  fi
  if [ -s "$dir/R.txt" ] && [ "$out" = "$T/classes" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    PKGS="${PKGS:+$PKGS:}$pkg"
  fi
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $A \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  ${PKGS:+--extra-packages "$PKGS"} -F "$T/resources.ap_"
