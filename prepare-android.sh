#!/bin/sh
# Run by Maven at generate-sources: unzips the AARs that copy-dependencies put in target/aar
# (and target/test-aar), puts their classes on the class path, and lets Debian's aapt make R and
# the resource package that Robolectric loads.
set -e
mkdir -p target/classes target/test-classes target/generated-sources/r
for a in target/aar/*.aar target/test-aar/*.aar; do
  [ -f "$a" ] || continue
  d="${a%.aar}"; out=target/classes
  case "$a" in target/test-aar/*) out=target/test-classes;; esac
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S target/aar/recyclerview-v7/res -I "$1" -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages android.support.v7.recyclerview
