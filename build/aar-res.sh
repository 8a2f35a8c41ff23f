#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their res is
# fixed up for aapt v1; then one aapt run makes every R class and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res=$1
aars=target/aars
gen=target/generated-sources/r
mkdir -p target/classes "$gen"
res_args=()
packages=(com.lansadex.android.framework com.lansadex.textile.common com.lansadex.player)
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 does not read three aapt2-only forms
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# AARs that only the tests use (Robolectric's androidx.test): classes only
mkdir -p target/test-classes
for aar in target/test-aars/*.aar; do
    [ -e "$aars/$(basename "$aar")" ] && continue
    unzip -qo -p "$aar" classes.jar > target/test-aars/classes.jar
    unzip -qo target/test-aars/classes.jar -d target/test-classes
done
rm -f target/classes/module-info.class target/test-classes/module-info.class
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework_res" -J "$gen" --extra-packages "$extra" -F target/resources.ap_
