#!/usr/bin/env bash
# Android build steps for the plain-Maven build (run by exec-maven-plugin in generate-sources).
#  1. unzips every AAR that maven-dependency-plugin copied to target/aars/{main,test}
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test AARs), so kotlinc, javac and surefire see them
#  3. runs aapt: compiles the app's res/ + all main AARs' res/ + assets into target/app-resources.ap_
#     and generates R.java for com.chuanqu.gametdxxl and for every library package (--extra-packages)
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# AARs are built with aapt2; rewrite the few aapt2-only constructs that Debian's aapt (v1) rejects
aapt1_compat() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
}

unpack_aars() { # $1 = dir with *.aar, $2 = where the classes go
  mkdir -p "$2"
  local aar dir jar
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    aapt1_compat "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$2"
      fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

unpack_aars "$TARGET/aars/main" "$TARGET/classes"
unpack_aars "$TARGET/aars/test" "$TARGET/test-classes"

# resource dirs and R packages of the main AARs
res_args=()
packages=()
for dir in "$TARGET"/aars/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra_packages=$(IFS=:; echo "${packages[*]}")

R_DIR="$TARGET/generated-sources/r"
rm -rf "$R_DIR"
mkdir -p "$R_DIR"

filter_aapt_noise() {
  grep -v -e 'ResourceType W .*beyond type entryCount' -e 'ResTable_typeSpec entry count inconsistent' "$1" >&2 || true
}

# app res first: with several -S the first match wins, later dirs are overlays (--auto-add-overlay)
aapt_cmd=(aapt package -f -m
  --auto-add-overlay
  -M "$BASEDIR/src/main/AndroidManifest.xml"
  -I "$FRAMEWORK_RES"
  -S "$BASEDIR/src/main/res" "${res_args[@]}"
  --extra-packages "$extra_packages"
  -J "$R_DIR"
  -F "$TARGET/app-resources.ap_")
if [ -d "$BASEDIR/src/main/assets" ]; then
  aapt_cmd+=(-A "$BASEDIR/src/main/assets")
fi
printf '%q ' "${aapt_cmd[@]}" > "$TARGET/aapt-command.txt"
if ! "${aapt_cmd[@]}" 2> "$TARGET/aapt.stderr"; then
  filter_aapt_noise "$TARGET/aapt.stderr"
  echo "aapt failed; command in $TARGET/aapt-command.txt" >&2
  exit 1
fi
filter_aapt_noise "$TARGET/aapt.stderr"
