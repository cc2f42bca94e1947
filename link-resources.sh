#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes; aapt links all resources into target/resources.ap_.
set -e
cap=node_modules/@capacitor/android/capacitor/src/main
res=(-S src/main/res) packages=com.getcapacitor.android
mkdir -p target/classes target/r
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir "$dir" && (cd "$dir" && jar xf "../${aar##*/}")
  [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "../../$dir/classes.jar")
  [ -d "$dir/res" ] || continue
  # aapt takes <item type="id"> but not <id>.
  find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -S $cap/res -A $cap/assets \
  -I target/android-all-14-robolectric-10818077.jar -J target/r --extra-packages "$packages" -F target/resources.ap_
rm target/r/com/brinonex/mina/R.java # the checked-in R.java is the app's R
