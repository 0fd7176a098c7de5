#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths,
# patches their resources where aapt v1 rejects aapt2 syntax, and runs aapt to make R and
# target/resources.ap_ (which Robolectric reads).
set -e
T=target
RES=(-S src/main/res)
PKGS=()
for kind in main test; do
    [ "$kind" = main ] && classes=$T/classes || classes=$T/test-classes
    mkdir -p "$classes"
    for aar in $T/aar/$kind/*.aar; do
        d=$T/aar/unpacked/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d"
            unzip -qo "$aar" -d "$d"
            for jar in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$classes"
            done
            if [ -d "$d/res" ]; then
                find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
                find "$d/res" -path '*/values*/*.xml' -exec sed -i -E '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
                find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
            fi
        fi
        if [ "$kind" = main ] && [ -d "$d/res" ]; then
            RES+=(-S "$d/res")
            if [ -s "$d/R.txt" ]; then
                PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
done
mkdir -p $T/generated-sources/r
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" -A src/main/assets \
    -J $T/generated-sources/r ${EXTRA:+--extra-packages "$EXTRA"} -F $T/resources.ap_
