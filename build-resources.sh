#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven copied into target/aar (and Robolectric's into
# target/test-aar), puts their classes on the class path, and runs aapt over the app's and the
# AARs' resources to make R (target/generated-sources/r) and target/app.ap_.
set -e
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
unpack() {  # AAR file, folder its classes go to
  local dir="$T/aar-unpacked/$(basename "$1" .aar)"
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' || true
  done
  if [ -d "$dir/res" ] && [ "$2" = "$T/classes" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$T"/aar/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aar/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -0 png -0 jpg \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
