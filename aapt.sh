#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes in target/classes, and makes R and target/resources.ap_ (the
# resources apk Robolectric reads) with Debian's aapt.
# Usage: aapt.sh <framework-res.apk>
set -e
cd "$(dirname "$0")"
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
packages=()
# Sorted, so that the com.android.support copies of classes that androidx also holds are unzipped last.
for aar in $(ls "$out"/aars/*.aar | sort); do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages+=("$package")
    # The attributes of androidx appcompat and core clash with the support library's.
    case "$name" in
        androidx.appcompat.appcompat-*|androidx.core.core-*) continue ;;
    esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" \
    -A src/main/assets -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
