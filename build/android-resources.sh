#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks each AAR that Maven copied, puts its
# classes on the class path (main AARs into target/classes, test AARs into target/test-classes),
# has aapt build the resource apk and the R classes, and tells Robolectric where they are.
# Arguments: the build directory, the folder of copied AARs, the framework-res.apk to link against.
set -eu
out=$1 aars=$2 framework=$3
res='' pkgs='' sep=''
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
for kind in main test; do
  for a in "$aars/$kind"/*.aar; do
    d=$aars/unpacked/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    if [ $kind = main ]; then dest=$out/classes; else dest=$out/test-classes; fi
    unzip -qo "$d/classes.jar" -d "$dest"
    if [ $kind = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res="$res -S $d/res"
      pkgs="$pkgs$sep$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
      sep=:
    fi
  done
done
# -m with --extra-packages writes one R.java a package; aapt's Manifest.java is dropped, as the
# app keeps its own.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$framework" --extra-packages "$pkgs" -F "$out/resources.ap_" -J "$out/generated-sources/r"
find "$out/generated-sources/r" -name Manifest.java -delete
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.nordelor.funcast2017\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
