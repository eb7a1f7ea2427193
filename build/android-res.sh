#!/usr/bin/env bash
# Puts the AARs' classes on the class path and runs Debian's aapt over the app's and the AARs' resources:
# R.java (final ids) for the app and each AAR package, and the resource apk that Robolectric loads.
# $1 = main: compile-scope AARs into target/classes; test: test AARs into target/test-classes.
# $2 = the build directory (target unless given).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${2:-target}")
# a jar's classes into a folder
unjar() { [ ! -f "$1" ] || unzip -qo "$1" -d "$2"; }
if [ "$1" = test ]; then
    mkdir -p $T/test-classes
    for aar in $(find $T/aars/test -name '*.aar' 2>/dev/null); do
        d=$T/aar/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
        unjar "$d/classes.jar" $T/test-classes
    done
    exit 0
fi
mkdir -p $T/classes $T/generated-sources/r
res=() pkgs=()
for aar in $(find $T/aars/main -name '*.aar' | sort); do
    d=$T/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do unjar "$j" $T/classes; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F $T/resources.apk
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.obtanex.yuexiangzhongyou
PROPS
