#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR, puts its classes into target/classes,
# makes R (the app's and each library's) and the resource table with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds the app.
set -euo pipefail
base=$1
target=$2
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/assets"

# the API 31 resource table that androidx.core 1.9 links against (Debian's framework-res is API 29)
if [ ! -f "$target/framework/fw.apk" ]; then
    (cd "$target/framework" && unzip -o -q framework-12.jar resources.arsc AndroidManifest.xml \
        && jar cfM0 fw.apk resources.arsc AndroidManifest.xml)
fi

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

manifest="$base/src/main/AndroidManifest.xml"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$target/framework/fw.apk" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.jalrera.travelizepremiumplusbeta
EOF
