#!/usr/bin/env bash
# Run by exec-maven-plugin in the generate-sources phase.
#   android-res.sh AARS_TXT SRC_MAIN TARGET R_PACKAGE [EXTRA_PACKAGES]
# AARS_TXT : ':'-separated .aar paths, in pom order (maven-dependency-plugin build-classpath)
# SRC_MAIN : dir with AndroidManifest.xml, res/ and optionally assets/
# TARGET   : ${project.build.directory}
# R_PACKAGE: package of the app's generated R (aapt --custom-package)
# EXTRA_PACKAGES: ':'-separated own packages that get the same R (besides the libraries')
# Produces:
#   TARGET/classes/**                       classes of every aar (classes.jar + libs/*.jar)
#   TARGET/generated-sources/android-r/**   R.java for R_PACKAGE and every aar package
#   TARGET/android/resources.ap_            compiled resources + binary manifest (Robolectric)
set -euo pipefail

AARS_TXT=$1 SRC_MAIN=$2 TARGET=$3 RPKG=$4 OWN_EXTRA=${5:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "android-res.sh: 'aapt' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: 'unzip' not found" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

OUT=$TARGET/android
GEN=$TARGET/generated-sources/android-r
CLASSES=$TARGET/classes
rm -rf "$OUT/aar" "$GEN"
mkdir -p "$OUT/aar" "$GEN" "$CLASSES"

res_args=()
pkgs=()
IFS=: read -r -a pkgs <<< "$OWN_EXTRA"
i=0
aar_line=$(tr -d '\r\n' < "$AARS_TXT")
IFS=: read -r -a aars <<< "$aar_line"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i + 1))
  dir=$OUT/aar/$(printf '%03d' $i)-$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES"; fi
  done
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

rm -f "$CLASSES/module-info.class" "$CLASSES/META-INF/MANIFEST.MF"

extra=$(printf '%s\n' "${pkgs[@]}" | { grep -vxF "$RPKG" || true; } | sort -u | paste -sd: -)
asset_args=()
if [ -d "$SRC_MAIN/assets" ]; then asset_args=(-A "$SRC_MAIN/assets"); fi

# -S order = precedence: app first, then the aars dependents-first (pom order).
set -x
aapt package -f -m --auto-add-overlay \
  -M "$SRC_MAIN/AndroidManifest.xml" \
  -S "$SRC_MAIN/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --custom-package "$RPKG" --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
