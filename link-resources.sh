#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR libraries that the dependency plugin
# copied to target/aar (main/ for the app, test/ for the tests), puts their classes on the class
# path and links the app's and the libraries' resources with aapt into one R and one resource apk.
set -euo pipefail
cd "$(dirname "$0")"
framework_res=$1
out=target/aar/unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r

res_args=()
packages=()
unpack() {
    local aar=$1 classes=$2 dir
    dir=$out/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects three forms that aapt2 takes
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}

for aar in target/aar/main/*.aar; do
    unpack "$aar" target/classes
done
for aar in target/aar/test/*.aar; do
    [ -f "target/aar/main/$(basename "$aar")" ] || unpack "$aar" target/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework_res" --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
