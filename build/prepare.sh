#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class path, their
# res to aapt) and links the app's resources: R classes for the app and each library, and the
# resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r $T/aar-unpacked
RES_ARGS=()
PACKAGES=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    out=$T/classes
    case "$name" in *monitor-*) out=$T/test-aar-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out" && unzip -q -o "$OLDPWD/$dir/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        PACKAGES+=("$pkg")
    fi
done
EXTRA=com.lanvezo.sh.live.mini.library
for p in "${PACKAGES[@]}"; do EXTRA="$EXTRA:$p"; done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$EXTRA"
