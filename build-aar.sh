#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path and cannot unpack one, so this
# takes the AARs that copy-dependencies left in AAR_DIR apart: their classes go to target/classes
# (test-scope ones to target/test-classes), their resources join the app's and the stand-ins' in one
# aapt run, which writes R for the app and every library into GEN_DIR and the resource APK for
# Robolectric.
set -euo pipefail
AAR_DIR=$1 GEN_DIR=$2 TARGET=$3
BASE=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack SCOPE CLASSES_DIR
    mkdir -p "$2"
    for aar in "$AAR_DIR/$1"/*.aar; do
        [ -e "$aar" ] || continue
        out="$AAR_DIR/$1/$(basename "$aar" .aar)"
        rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
    rm -rf "$2/META-INF"
}
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"

res_args=() packages=()
for dir in "$AAR_DIR"/main/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
mkdir -p "$GEN_DIR"
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" -S "$BASE/stubs/res" "${res_args[@]}" \
    -A "$BASE/src/main/assets" -I "$FRAMEWORK" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$GEN_DIR" -F "$TARGET/resources.ap_"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.quavidor.smartcamera
EOF
