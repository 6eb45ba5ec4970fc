#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path,
# links their resources with src/main/res into R and target/resources.ap_ (Debian's aapt against
# framework-res.apk), and tells Robolectric where the linked resources are.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/ids/values"
res_args=()
packages=()
for scope in main test; do
    out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
    for aar in "$t/aar/$scope"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then
            # Old aapt rejects a few forms that aapt2 writes into AAR values.
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
                -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
                -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" \(name="android:\)/<attr \1/g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
# Library layouts use ids before they define them: declare every id up front.
{
    echo '<resources>'
    cat "$t"/aar/main/*/R.txt | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > "$t/ids/values/ids.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -S "$t/ids" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.evmeria.speedmeter
EOF
