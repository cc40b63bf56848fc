#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources (pom.xml):
#  1. copies the sources (src/main/java and stubs/java) less build/excluded.txt to target/src,
#  2. unpacks the libraries' AARs: their classes into target/classes, their res/ compiled by aapt2,
#  3. links the app's and the libraries' resources against Debian's framework-res.apk into
#     target/resources.ap_, with R for the app and for each library package, pinning the ids
#     build/stable-ids.txt names,
#  4. tells Robolectric where the linked resources and the manifest are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/src && mkdir -p $T/src $T/classes $T/aar $T/generated-sources/r
cp -r src/main/java/. $T/src/
[ -d stubs/java ] && cp -r stubs/java/. $T/src/
{ grep -v '^\s*\(#\|$\)' build/excluded.txt || true; } | while read -r f; do rm -f "$T/src/$f"; done

libs=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then aapt2 compile --dir "$dir/res" -o "$dir/res.zip"; fi
  fi
  if [ -f "$dir/res.zip" ]; then
    libs+=(-R "$dir/res.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

rm -f $T/app-res.zip
aapt2 compile --dir src/main/res -o $T/app-res.zip
extra=$(IFS=:; echo "${packages[*]}")
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
grep -v '^\s*\(#\|$\)' build/stable-ids.txt | sed "s/^/$app:/" > $T/stable-ids.txt
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${libs[@]}" $T/app-res.zip "${assets[@]}" --java $T/generated-sources/r --extra-packages "$extra" \
  --stable-ids $T/stable-ids.txt

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
