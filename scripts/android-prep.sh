#!/usr/bin/env bash
# Android part of the Maven build (generate-sources), run by exec-maven-plugin:
# unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes on the
# class path (target/classes), makes R for the app and every library package with Debian's aapt,
# writes BuildConfig and Robolectric's test_config.properties, and copies the sources that compile into
# target/ready-src (src/main/java less the files named in the pom's notYetBuilt).
# Usage: android-prep.sh <target dir> "<files not yet built, relative to src/main/java>"
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
not_yet_built=${2:-}
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar
mkdir -p "$target/classes" "$target/test-classes"

unpack() { # <aar> <classes dir>
  local aar=$1 dir=$work/$(basename "$1" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
  done
  # aapt 1 does not read <id name="x"/>, which newer libraries write.
  if grep -rqs '<id name=' "$dir"/res/values*; then
    grep -rl '<id name=' "$dir"/res/values* | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g'
  fi
}

if [ ! -f "$work/.done" ]; then
  rm -rf "$work"
  for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
  for aar in "$target"/test-aars/*.aar; do unpack "$aar" "$target/test-classes"; done
  touch "$work/.done"
fi

res_args=(-S "$base/src/main/res")
packages=de.cyvonor.swr3.app_implementation.common
for aar in "$target"/aars/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"

# BuildConfig of both packages, as for a release build.
build_config() { # <package> <fields>
  local dir=$target/generated-sources/r/${1//.//}
  mkdir -p "$dir"
  printf 'package %s;\n\npublic final class BuildConfig {\n%s}\n' "$1" "$2" > "$dir/BuildConfig.java"
}
build_config de.briritra.dasding '  public static final boolean IS_ALPHA = false;
  public static final boolean IS_RELEASE = true;
'
build_config de.cyvonor.swr3.app_implementation.common '  public static final boolean TEST_MODE = false;
  public static final Boolean STRICT_CHECKS = false;
  public static final boolean IS_HUAWEI = false;
'

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=de.briritra.dasding
EOF

rm -rf "$target/ready-src"
cp -r "$base/src/main/java" "$target/ready-src"
for file in $not_yet_built; do
  rm "$target/ready-src/$file"
done
