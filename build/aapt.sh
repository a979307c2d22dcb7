#!/usr/bin/env bash
# Unpacks the AARs, makes R (the app's and each AAR's) and the resources apk with Debian's aapt,
# and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
base=$1; target=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" \
         "$target/test-classes/com/android/tools"
res_args=(); packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/test-aar/*.aar; do
    [ -e "$aar" ] && [ ! -e "$target/aar/$(basename "$aar")" ] || continue
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$target/test-aar-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.lornelia.foldernotes
PROPS
