#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/,
# puts their classes on the class path and makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages of this code that read an R of their own (beside the manifest's com.talnemex.smartphone).
OWN_PACKAGES="com.talnemex.lib com.talnemex.baselib com.talnemex.libtvdeeplink com.talnemex.switchlocale
com.talnemex.phoneformat com.talnemex.googleanalytics com.talnemex.utils com.talnemex.tv.guide.smartphone
com.norvolin.tv.vote com.norvolin.tv.push.v2.interfaces com.norvolin.tv.push.v2.gcm com.talnemex.couch"

unpack() { # $1 = folder of AARs, $2 = where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    fi
    mkdir -p "$2"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack $T/aar-files $T/classes
unpack $T/aar-test $T/test-classes

res_args=()
packages=""
for dir in $T/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
for p in $OWN_PACKAGES; do packages="$packages:$p"; done

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
# The package holds the application id, as in the app built for a device: the resource table is
# named after it (getIdentifier(name, type, getPackageName()) finds the app's resources), and R
# stays in com.talnemex.smartphone.
sed 's/package="com.talnemex.smartphone"/package="com.talnemex.couch"/' src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r -M $T/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "${packages#:}" -I "$FRAMEWORK" \
  --custom-package com.talnemex.smartphone -F $T/resources.ap_
# The source tree holds com.talnemex.couch's Manifest class itself.
rm -f $T/generated-sources/r/com/talnemex/couch/Manifest.java
