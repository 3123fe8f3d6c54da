#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the classpath, res/ for aapt) and runs Debian's aapt
# once to package the resources and generate every R class with final ids.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aars/unpacked
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

packages="com.moqi.sdk:com.dalvoro:com.kc.openset"
resdirs=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -d "$out/$name" ] && continue
    mkdir -p "$out/$name"
    unzip -qo "$aar" -d "$out/$name"
    [ -f "$out/$name/classes.jar" ] && unzip -qo "$out/$name/classes.jar" -d "$classes"
    [ "$scope" = main ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    if [ -d "$out/$name/res" ] && [ -n "$(ls -A "$out/$name/res")" ]; then
      # aapt v1 reads <id name="x"/> in values only as an item.
      find "$out/$name/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      resdirs+=(-S "$out/$name/res")
    fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$packages"
