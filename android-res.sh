#!/usr/bin/env bash
# Android's part of the build, run by Maven (pom.xml) in generate-sources (arguments: the target
# folder and the android-all jar):
# puts the AARs' classes on the class paths (target/aar-classes and target/classes,
# target/test-aar-classes),
# and links src/main/res with the AARs' res/ through Debian's aapt against Android 10's
# framework-res.apk, writing R for every package that the code names and the resource
# APK that Robolectric loads (target/resources.ap_), and BuildConfig as Android's build writes it
# for the build type (the third argument: debug or release).
set -euo pipefail
target=$1
build_type=${3:-debug}
# android-all's classes whose hidden members hide the app's extensions from Kotlin, without them
java sdk-public.java "$2" "$target/sdk-public"
framework=/usr/share/android-framework-res/framework-res.apk
# the R packages that the code names beside the manifest's own (com.wwgps.puche)
packages=(com.talmedor.anetu com.talmedor.anetu.customer com.talmedor.anetu.common
  com.talmedor.anetu.share com.talmedor.anetu.login com.garrolia com.garrolia.ocr
  com.garrolia.statustv com.mitavex.ocr com.jieli.stream.dv com.kf5.sdk com.tx.crash)

unpack_classes() { # aars-dir classes-dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -d "${aar%.aar}" ] && continue
    unzip -qqo "$aar" -d "${aar%.aar}"
    # aapt (v1) knows an id declared as <item type="id">, not as <id>
    find "${aar%.aar}" -path '*/res/values*/*.xml' -exec \
      sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
  done
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
  done
  return 0
}
# kotlinc reads them from aar-classes (see pom.xml); javac and the tests from classes
unpack_classes "$target/aars" "$target/aar-classes"
unpack_classes "$target/aars" "$target/classes"
unpack_classes "$target/test-aars" "$target/test-aar-classes"

res=()
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
# the build type (as BuildConfig.DEBUG below): a debug build's manifest is marked debuggable
case "$build_type" in debug) debug=true ;; release) debug=false ;; *) echo "build.type is debug or release, not $build_type" >&2; exit 1 ;; esac
mkdir -p "$target/generated-sources/r"
# the manifest that the APK and Robolectric read (test_config.properties): the debug build's is
# marked android:debuggable, as Android's build marks it
if $debug; then
  sed 's#<application#<application android:debuggable="true"#' src/main/AndroidManifest.xml > "$target/AndroidManifest.xml"
else
  cp src/main/AndroidManifest.xml "$target/AndroidManifest.xml"
fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$target/AndroidManifest.xml" -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# the view properties of kotlinx.android.synthetic, which the Kotlin Android Extensions plugin gave
java synthetic.java src/main/res/layout "$target/generated-sources/r" com.wwgps.puche src/main/java
# BuildConfig.DEBUG, which share/AppBuildConfig reads from com.talmedor.anetu
mkdir -p "$target/generated-sources/r/com/talmedor/anetu"
cat > "$target/generated-sources/r/com/talmedor/anetu/BuildConfig.java" <<EOF
/** Written by android-res.sh for the $build_type build. */
package com.talmedor.anetu;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("$debug");
}
EOF
