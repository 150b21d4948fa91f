#!/usr/bin/env bash
# Links the app's resources with Debian's aapt, as an APK build would. It unpacks each AAR that
# maven-dependency-plugin copied to target/aar (target/test-aar for the tests), merges their classes
# into target/classes (target/test-classes), writes R for the app and for each library with
# resources, and writes target/resources.apk, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
mkdir -p "$out/generated-sources/r"
unpack() { # unpack AAR_DIR CLASSES_DIR
    mkdir -p "$2"
    for aar in $(find "$out/$1" -name '*.aar' 2>/dev/null | sort); do
        rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
        if [ -f "${aar%.aar}/classes.jar" ]; then
            unzip -qo "${aar%.aar}/classes.jar" -d "$2"
        fi
    done
}
unpack test-aar "$out/test-classes"
unpack aar "$out/classes"
res=(-S src/main/res)
packages=()
for lib in $(find "$out/aar" -name AndroidManifest.xml -printf '%h\n' | sort); do
    if [ -n "$(ls -A "$lib/res" 2>/dev/null)" ]; then
        res+=(-S "$lib/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.apk"
# The first commit keeps its own Manifest.java; aapt's copy would clash with it.
rm -f "$out/generated-sources/r/com/velnera/tornadofoods/Manifest.java"
