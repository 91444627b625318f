#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied into target/aar/{main,test}.
# Unpacks each AAR's classes onto the class path (target/classes, target/test-classes), links the
# libraries' and the app's resources with aapt2 into target/aapt/resources.ap_, writes the R
# classes (the app's, and each library's from its own R.txt with the final ids), and points
# Robolectric at the manifest and the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=pelririo.sensortest.bubble.leveler
rm -rf "$T/aapt" "$T/generated-sources/aapt"
mkdir -p "$T/aapt/compiled" "$T/aapt/lib" "$T/aapt/rtxt" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes"

unpack_classes() { # aar dir, destination
    local jar
    for jar in "$1/classes.jar" "$1"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'module-info.class' 'META-INF/versions/*' -d "$2"
    done
    return 0
}

links=()
for aar in "$T"/aar/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aapt/lib/$name"
    unzip -qo "$aar" -d "$dir"
    unpack_classes "$dir" "$T/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/aapt/compiled/$name.zip"
        links+=(-R "$T/aapt/compiled/$name.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        cat "$dir/R.txt" >> "$T/aapt/rtxt/$pkg.txt"
    fi
done
for aar in "$T"/aar/test/*.aar; do
    dir="$T/aapt/lib/test-$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    unpack_classes "$dir" "$T/test-classes"
done

aapt2 compile --dir src/main/res -o "$T/aapt/compiled/app.zip"
aapt2 link -o "$T/aapt/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay "${links[@]}" -R "$T/aapt/compiled/app.zip" \
    --java "$T/generated-sources/aapt" --output-text-symbols "$T/aapt/R.txt"

# A library's R holds the entries of its own R.txt, with the ids of the linked app.
for rtxt in "$T"/aapt/rtxt/*.txt; do
    pkg=$(basename "$rtxt" .txt)
    [ "$pkg" = "$APP_PACKAGE" ] && continue
    out="$T/generated-sources/aapt/${pkg//.//}"
    mkdir -p "$out"
    awk -v pkg="$pkg" '
        FNR == NR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; kind[key] = $1; next }
        { key = $2 " " $3
          if ((key in val) && !(key in seen)) {
              seen[key] = 1
              if (!($2 in body)) order[n++] = $2
              body[$2] = body[$2] "        public static " kind[key] " " $3 " = " val[key] ";\n"
          } }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (i = 0; i < n; i++) print "    public static final class " order[i] " {\n" body[order[i]] "    }"
            print "}"
        }' "$T/aapt/R.txt" "$rtxt" > "$out/R.java"
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
