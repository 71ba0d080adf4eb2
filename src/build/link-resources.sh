#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to TARGET/aars: its classes go to TARGET/classes, and its
# res/ is linked with src/main/res through Debian's aapt against the framework-res.apk of API 29,
# giving R.java for the app's package and each library's package, and the resource APK that
# Robolectric reads. Usage: link-resources.sh TARGET_DIR
set -euo pipefail
target=$(cd "$1" && pwd)
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  # support-compat 28 is here only for the classes that compact-calendar-view names.
  case "$dir" in */support-compat-*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$target/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
