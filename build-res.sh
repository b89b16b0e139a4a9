#!/usr/bin/env bash
# Unpacks every AAR copied by maven-dependency-plugin, puts their classes on the
# classpath (target/classes), runs aapt (v1) once for R.java + packaged resources,
# and writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
BASE="$(cd "${1:-.}" && pwd)"
APP_PKG="${2:-com.obvenex}"
T="$BASE/target"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

# Order matters for resource overrides (first -S wins): these artifactIds come
# first, highest priority first; anything not listed goes after, sorted.
declare -a RES_ARGS=() PKGS=()
ordered() {
  local listed=(material appcompat appcompat-resources glide)
  for a in "${listed[@]}"; do ls "$T"/aars/*."$a"-[0-9]*.aar 2>/dev/null || true; done
  for f in "$T"/aars/*.aar; do
    local skip=0
    for a in "${listed[@]}"; do [[ "$f" == *."$a"-[0-9]*.aar ]] && skip=1; done
    [[ $skip == 0 ]] && echo "$f"
  done
}
for aar in $(ordered | awk '!seen[$0]++'); do
  name="$(basename "$aar" .aar)"
  d="$T/aar/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  # classes.jar (+ any libs/*.jar) -> target/classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [[ -f "$j" ]] && unzip -q -o "$j" -d "$T/classes"
  done
  rm -f "$T/classes/module-info.class"
  if [[ -d "$d/res" ]] && [[ -n "$(ls -A "$d/res")" ]]; then
    RES_ARGS+=(-S "$d/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    [[ -n "$pkg" && "$pkg" != "$APP_PKG" ]] && PKGS+=("$pkg")
  fi
done
EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
set +x

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
