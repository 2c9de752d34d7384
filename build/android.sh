#!/bin/bash
# Android build step run by Maven (generate-sources) with the build directory (default target):
# unpacks the AARs that Maven copied to target/aars, merges their classes into target/aar-classes (javac and surefire read them there),
# pins the ids that R2 numbers (public.xml), runs Debian's aapt to generate R and the resource apk,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$(pwd)
T=${1:-$BASE/target}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.iflytek.voiceshow24
EXTRA_PKGS=com.iflytek.phresanduser:com.handmark.pulltorefresh.library

mkdir -p "$T/aar-classes" "$T/generated-sources/r" "$T/robolectric-config/com/android/tools"
RES_ARGS=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/aar-classes"
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/aar-classes"
    done
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    EXTRA_PKGS=$EXTRA_PKGS:$pkg
  fi
  # androidx.core's resources hold all of support-compat's (aapt 1 rejects the same enum attrs twice)
  [ "$name" = com.android.support.support-compat ] && [ -f "$T/aars/androidx.core.core.aar" ] && continue
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
done

rm -rf "$T/aar-classes/META-INF"

# The app's resources, plus public.xml pinning each resource that R2 numbers to that number.
rm -rf "$T/res-app" "$T/symbols"; mkdir -p "$T/symbols"
cp -r src/main/res "$T/res-app"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S "$T/res-app" "${RES_ARGS[@]}" --auto-add-overlay \
  -I "$FRAMEWORK" --output-text-symbols "$T/symbols" -m -J "$T/symbols" >/dev/null
python3 build/public_ids.py src/main/java/com/iflytek/phresanduser/R2.java "$T/symbols/R.txt" \
  > "$T/res-app/values/public.xml"

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S "$T/res-app" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" --auto-add-overlay -I "$FRAMEWORK" \
  --extra-packages "$EXTRA_PKGS" -F "$T/resources.ap_"

cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$APP_PKG
PROPS
