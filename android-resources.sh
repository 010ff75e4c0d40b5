#!/bin/bash
# Unpacks AARs copied by maven-dependency-plugin, puts their classes in target/(test-)classes,
# gathers the assets, runs Debian's aapt, writes Robolectric's test_config.properties. Args: <basedir> <build dir>
set -euo pipefail
BASE=$1 T=$2 FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
res_args=(-S "$BASE/src/main/res") extra_pkgs=() assets_args=()
unpack() {  # $1 = aar, $2 = directory receiving its classes
  local d=$T/aar/$(basename "$1" .aar) pkg jar
  mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkg=$(pkg_of "$d/AndroidManifest.xml")
  # library needs its own R only if its bytecode names <pkg>/R$ (grep -c: -q + pipefail misfires)
  if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" '*.class' | grep -acF "${pkg//.//}/R\$" || true)" != 0 ]; then
    case " ${extra_pkgs[*]-} " in *" $pkg "*) ;; *) extra_pkgs+=("$pkg") ;; esac
  fi
}
for aar in "$T"/aar-main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar-all/*.aar; do   # test-only AARs, e.g. androidx.test:monitor
  [ -e "$T/aar-main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
# assets: the committed ones plus the slider script from the npm package jssor-slider (not committed)
rm -rf "$T/assets" && mkdir -p "$T/assets/js" "$T/npm" && cp -r "$BASE/src/main/assets/." "$T/assets/"
if [ ! -f "$T/npm/package/js/jssor.slider.min.js" ]; then
  (cd "$T/npm" && tar xzf "$(npm pack --silent jssor-slider@28.0.0 | tail -1)")
fi
cp "$T/npm/package/js/jssor.slider.min.js" "$T/assets/js/"
assets_args=(-A "$T/assets")
extra=$(IFS=:; echo "${extra_pkgs[*]-}")
set -x
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" "${res_args[@]}" "${assets_args[@]}" \
  -J "$T/generated-sources/aapt" ${extra:+--extra-packages "$extra"} -F "$T/resources.ap_"
{ set +x; } 2>/dev/null
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$T/resources.ap_" "$(pkg_of "$MANIFEST")" > "$T/test-classes/com/android/tools/test_config.properties"
