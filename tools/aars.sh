#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with aapt (Maven puts no AAR on a class path).
# $1: the folder where maven-dependency-plugin wrote runtime.txt and test.txt (ordered AAR lists).
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
mkdir -p "$target/classes" "$out/test-classes" "$target/generated-sources/r"
res=(); packages=()
unpack() { # aar, folder for its classes
    local dir=$out/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip says 11 when a jar has no META-INF to leave out
        [ ! -f "$jar" ] || unzip -qqo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}
IFS=: read -r -a runtime < "$out/runtime.txt" || true
IFS=: read -r -a all < "$out/test.txt" || true
for aar in "${runtime[@]}"; do unpack "$aar" "$target/classes"; done
for aar in "${all[@]}"; do
    [[ " ${runtime[*]} " == *" $aar "* ]] || unpack "$aar" "$out/test-classes"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=pl.com.fenvovex.pcs533
PROPS
