#!/usr/bin/env bash
# Run by Maven (pom.xml): android-build.sh AARS_FOLDER CLASSES_FOLDER [aapt]
# Maven puts no AAR on a classpath, so each AAR that dependency:copy-dependencies put in a folder of
# its own is unpacked there and its classes go into CLASSES_FOLDER. With "aapt", Debian's aapt then
# builds R (the app's and each library's, with one set of ids) and the resource APK from the app's
# and the AARs' resources, and tells Robolectric where they are.
set -euo pipefail
aars=$1 classes=$2
package=com.bramevia.my.photo.keyboard.themes.emoji.myphotokeyboard
mkdir -p "$classes"
res=() packages=()
for dir in "$aars"/*/; do
    dir=$(cd "$dir" && pwd)
    (cd "$dir" && jar xf ./*.aar)
    (cd "$classes" && jar xf "$dir/classes.jar" && for lib in "$dir"/libs/*.jar; do [ ! -e "$lib" ] || jar xf "$lib"; done)
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
[ "${3:-}" = aapt ] || exit 0

mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=$package
EOF
