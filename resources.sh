#!/bin/bash
# Build step, run by Maven before compiling: installs Debian's aapt when it is missing, unpacks the AARs
# that copy-dependencies put in target/aar, puts their classes on the class path, and makes R and the
# resource APK that Robolectric loads (named in test_config.properties).
set -e
fw=/usr/share/android-framework-res/framework-res.apk
[ -f $fw ] && command -v aapt >/dev/null && command -v unzip >/dev/null ||
  { apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip; }
root=$PWD
cd target
rm -rf aars r && mkdir aars
S=(-S $root/src/main/res) pkgs=
for a in aar/*.aar; do
  d=aars/$(basename $a .aar)
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  [ -d $d/res ] && S+=(-S $d/res)
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
# aapt v1 reads neither <id name="x"/> nor the platform's newer android:lStar attribute
find aars -path '*/res/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' \
  -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' {} +
mkdir r
aapt package -f -m --auto-add-overlay -M $root/src/main/AndroidManifest.xml -I $fw "${S[@]}" \
  --extra-packages ${pkgs#:} -J r -F resources.apk
javac -nowarn -d classes $(find r -name R.java)
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $root/src/main/AndroidManifest.xml $PWD/resources.apk com.yashtutorialphysics.schoolmanagementsystem \
  > test-classes/com/android/tools/test_config.properties
