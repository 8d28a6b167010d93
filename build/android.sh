#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (run by the pom at generate-sources):
#  1. put the classes of the AAR libraries (fetched to $T/aar) on the class path;
#  2. package the app's resources and assets with the libraries' own resources through Debian's aapt,
#     and generate the R classes of the libraries that look up their resources at run time
#     (the app's own R classes are hand-written; res/values/public.xml keeps their ids);
#  3. tell Robolectric where the packaged resources and the manifest are.
set -euo pipefail
T=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/r"
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    stamp="$T/aar-res/$name.done"
    [ "$stamp" -nt "$aar" ] && continue
    dest="$T/classes"
    case "$name" in monitor-*) dest="$T/test-classes" ;; esac
    tmp=$(mktemp -d)
    unzip -q -o "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    rm -rf "$T/aar-res/$name"
    [ -d "$tmp/res" ] && mv "$tmp/res" "$T/aar-res/$name"
    # framework-res.apk (API 29) lacks android:lStar (API 31), which androidx.core declares.
    [ -d "$T/aar-res/$name/values" ] && sed -i '/<attr name="android:lStar"\/>/d' "$T/aar-res/$name"/values*/*.xml
    rm -rf "$tmp"
    touch "$stamp"
done
[ -f "$top/src/main/AndroidManifest.xml" ] || exit 0
# Libraries whose code reads its own R at run time.
libs="media3-session-1.4.1 media-1.7.0 core-1.13.1 startup-runtime-1.1.1 work-runtime-2.9.1"
packages="androidx.media3.session androidx.media androidx.core androidx.startup androidx.work"
res_args=(-S "$top/src/main/res")
for lib in $libs; do res_args+=(-S "$T/aar-res/$lib"); done
common=(-f --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}"
    -I /usr/share/android-framework-res/framework-res.apk)
aapt package "${common[@]}" -A "$top/src/main/assets" -F "$T/app.ap_"
# aapt writes one flat R.java per run: one run for each library package.
rm -rf "$T/generated-sources/r"
for package in $packages; do
    dir="$T/generated-sources/r/${package//.//}"
    mkdir -p "$dir"
    aapt package "${common[@]}" --custom-package "$package" --non-constant-id -J "$dir"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=app.velveto
PROPS
