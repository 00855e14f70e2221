#!/usr/bin/env bash
# Unzips every AAR that maven-dependency-plugin copied, then compiles the app's resources
# together with the res/ of every main AAR into one resources apk and the R.java files
# (com.obmemex and every library package, same ids). Called by maven-antrun-plugin:
#   build-res.sh <basedir> <project.build.directory> <path to the JDK's jar tool>
set -euo pipefail
base=$1 out=$2 jar=$3
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$out/aars"
for scope in main test; do
  for aar in "$out/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/aars/$scope/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && "$jar" xf "$aar")
  done
done

# the app's res first (the first -S wins), then every library's res
res_args=(-S "$base/src/main/res")
pkgs=()
for lib in "$out"/aars/main/*/; do
  lib=${lib%/}
  if [ -d "$lib/res" ]; then res_args+=(-S "$lib/res"); fi
  if [ -s "$lib/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args=(-A "$base/src/main/assets"); fi

gen="$out/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$out/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/aapt/resources.ap_"
