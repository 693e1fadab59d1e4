#!/usr/bin/env bash
# Unpacks each AAR that Maven resolved (target/classpath.txt), puts its classes into target/classes
# so that javac and the tests see them, and has Debian's aapt build R for the app and for every
# library package, plus the resources file that Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/aar" "$target/classes/com/android/tools" "$target/generated-sources/r"
res=()
packages=()
for aar in $(tr ':' '\n' < "$target/classpath.txt" | grep '\.aar$'); do
    # group/artifact/version path of the local repository, so that like-named artifacts stay apart
    dir="$target/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
    case "$aar" in */repository/*) dir="$target/aar/$(dirname "${aar#*/repository/}" | tr / _)";; esac
    if [ ! -e "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
        touch "$dir/.done"
    fi
    # androidx resources clash with the support library's of the same names: their code alone is used
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ] && [[ "$dir" != */androidx_* ]]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=co.ixnotor.quran
PROPS
