#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the support AARs, puts their classes.jar on the
# class path (target/classes; androidx.test AARs into target/test-classes), and runs Debian's aapt
# to make R for the app and every library package, the binary resource apk, and the
# test_config.properties through which Robolectric finds the manifest and that apk.
set -euo pipefail
B="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
res_args=() packages=()
for aar in "$B"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$B/aar/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        case "$name" in
            com.android.support.*|android.arch.*) out="$B/classes" ;;
            *) out="$B/test-classes" ;;
        esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
        touch "$dir/.done"
    fi
    case "$name" in com.android.support.*|android.arch.*) ;; *) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" "${asset_args[@]}" --extra-packages "$extra" \
    -J "$B/generated-sources/r" -F "$B/resources.ap_"
# The first commit holds com.syladex.saydilse.Manifest; aapt's copy would be a second one.
rm -f "$B/generated-sources/r/com/syladex/saydilse/Manifest.java"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.syladex.saydilse
PROPS
